/*
 * Holds one video record as public fields, plus two static fields that every instance shares:
 * totalPage and adapterData. VideoFragmentRefresh stores totalPage as its per-position page count
 * after a response. It also copies adapterData into its own VideoBean list and clears adapterData
 * when a request fails. toString lists the instance fields except flag and userId.
 */
package com.daldania.doctor.leshi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频实体基类
 */
public class BVideo extends BaseBean {
    /**
     * 视频更新标记, 1为视频更新 0为默认
     */
    public int flag;
    /**
     * @Fields id : id
     */
    public int id;
    /**
     * @Fields videoId : 视频Id
     */
    public int videoId;
    /**
     * @Fields videoNnique : 视频机器唯一标识
     */
    public String videoNnique;
    /**
     * @Fields videoName : 视频名称
     */
    public String videoName;
    /**
     * @Fields status : 审核状态
     */
    public int status;
    /**
     * 视频描述
     */
    public String videoDesc;
    /**
     * 视频标签
     */
    public String tagId;
    /**
     * 付费否
     */
    public boolean isPay;
    /**
     * 封面路径
     */
    public String imgPath;
    /**
     * 加密码
     */
    public String fileMd5;
    /**
     * @Fields addTime : 添加时间
     */
    public String addTime;
    /**
     * 上传完成
     */
    public String completeTime;
    /**
     * 初始大小
     */
    public String initialSize;
    /**
     * 视频时长
     */
    public String videoDuration;
    /**
     * letv唯一标识id
     */
    public String letvId;
    /**
     * VideoFragmentRefresh turns this into a string, together with videoId, when it builds a
     * VideoBean.
     */
    public int userId;
    /**
     * 总页数
     */
    public static int totalPage;

    /**
     * Static, so every fragment reading it sees the same list; VideoFragmentRefresh copies the
     * entries out rather than keeping the list itself.
     */
    public static List<BVideo> adapterData = new ArrayList<>();

    /**
     * The imgUrl argument is stored in imgPath; fields not set here keep their defaults of 0,
     * false or null.
     */
    public BVideo(int videoId, String videoName, int userId, String videoDesc, String letvId, String imgUrl) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.userId = userId;
        this.videoDesc = videoDesc;
        this.letvId = letvId;
        this.imgPath = imgUrl;
    }

    /**
     * Leaves every field at its default, for callers that fill the public fields one by one.
     */
    public BVideo() {
    }

    public BVideo(String videoName) {
        this.videoName = videoName;
    }

    @Override
    public String toString() {
        return "BVideo{" +
                "id=" + id +
                ", videoId=" + videoId +
                ", videoNnique='" + videoNnique + '\'' +
                ", videoName='" + videoName + '\'' +
                ", status=" + status +
                ", videoDesc='" + videoDesc + '\'' +
                ", tagId='" + tagId + '\'' +
                ", isPay=" + isPay +
                ", imgPath='" + imgPath + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", addTime='" + addTime + '\'' +
                ", completeTime='" + completeTime + '\'' +
                ", initialSize='" + initialSize + '\'' +
                ", videoDuration='" + videoDuration + '\'' +
                ", letvId='" + letvId + '\'' +
                '}';
    }
}
