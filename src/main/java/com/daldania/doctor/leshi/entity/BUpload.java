/*
 * Holds the state of one video upload as a Serializable record with public, mutable fields. The
 * fields cover the upload and progress URLs, the server id and token, the file location and
 * description, and the byte counts for progress. It extends BaseBean, so it also carries a status
 * code and message. isUploadFinish compares the current and total sizes. toString prints most
 * fields but leaves out resumeSize, isFinish and userName.
 */
package com.daldania.doctor.leshi.entity;

import android.graphics.Bitmap;

import com.daldania.doctor.constant.TempConstants;

import java.io.File;
import java.io.Serializable;

/**
 * 上传类
 */
public class BUpload extends BaseBean implements Serializable {
    private static final long serialVersionUID = 6480086556747582994L;

    public int id;
    /**
     * Copies TempConstants.userId when the object is created. A later change to that constant does
     * not update records that already exist.
     */
    public String userID = TempConstants.userId;//用户user_id
    public int uploadFlag;//标记状态  0：已提交上传信息到服务器，1：没有提交上传信息到服务器
    public String uploadURL;//  本视频的上传地址url
    public String videoUnique;// 标识
    public String videoId;// 服务器返回id
    public String token;//上传到乐视之后获取的全局通行证token
    public String progressURL;//监听上传进度的url
    public String uploadType;// 上传方式   apply 用户有自己帐号，upload 用户没有自己帐号
    public String path;//文件上传路径
    public String fileName;    //文件上传名称
    public String videoDesc;//视频描述
    public String tagId;//话题id
    /**
     * Starts at -1 until a file id is assigned.
     */
    public int fileId = -1;//旧文件Id
    public long totalSize;//文件总大小
    public long currentSize;//文件当前上传的大小
    /**
     * Kept apart from currentSize, and not included in toString.
     */
    public long resumeSize = 0;
    /**
     * Stored on its own. It is not derived from isUploadFinish or from status, so callers must
     * keep all three in step.
     */
    public boolean isFinish;
    public String userName;

    public int status;//状态    0 上传未完成  1 上传完成

    public File file;
    public Bitmap bitmap;

    //是否上传完成 true 完成  false 没完成
    public boolean isUploadFinish() {
        // Needs an exact byte match. For example, 300 of 1000 gives false and 1000 of 1000 gives
        // true. A fresh record, with both sizes still 0, also counts as finished.
        return this.currentSize == this.totalSize;
    }

    @Override
    public String toString() {
        return "BUpload{" +
                "id=" + id +
                ", userID='" + userID + '\'' +
                ", uploadFlag=" + uploadFlag +
                ", uploadURL='" + uploadURL + '\'' +
                ", videoUnique='" + videoUnique + '\'' +
                ", videoId='" + videoId + '\'' +
                ", token='" + token + '\'' +
                ", progressURL='" + progressURL + '\'' +
                ", uploadType='" + uploadType + '\'' +
                ", path='" + path + '\'' +
                ", fileName='" + fileName + '\'' +
                ", videoDesc='" + videoDesc + '\'' +
                ", tagId='" + tagId + '\'' +
                ", fileId=" + fileId +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", status=" + status +
                ", file=" + file +
                ", bitmap=" + bitmap +
                '}';
    }
}
