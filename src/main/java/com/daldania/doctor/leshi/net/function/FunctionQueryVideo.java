/*
 * Builds the video.get request, whose only own query parameter is video_id, stored by the
 * constructor and added when addParams runs.
 */
package com.daldania.doctor.leshi.net.function;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.RequestInfo;

/**
 * 查询视频的详细信息
 * 
 */
public class FunctionQueryVideo extends RequestInfo {
    private String videoId;

    public FunctionQueryVideo(Interaction interaction, String videoId) {
        super("video.get", interaction);
        this.videoId = videoId;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("video_id", videoId);
    }

}
