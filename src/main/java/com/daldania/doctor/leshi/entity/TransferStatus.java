/*
 * Holds progress figures for a transfer as public fields, with no logic.
 */
package com.daldania.doctor.leshi.entity;

/**
 * @Description: 视频上传返回状态实体
 */
public class TransferStatus {
    public long currentSize;
    public long totalSize;
    public int ratio;
    public boolean isLoading;
}
