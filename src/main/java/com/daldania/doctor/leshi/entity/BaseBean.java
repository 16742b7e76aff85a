/*
 * Serializable base that carries a status code and a description message for beans such as
 * BUpload.
 */
package com.daldania.doctor.leshi.entity;

import java.io.Serializable;

/**
 * 基础bean，也可用来标识
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 8245395712760160753L;
    public int code;// 状态码
    public String message;// 描述信息
}
