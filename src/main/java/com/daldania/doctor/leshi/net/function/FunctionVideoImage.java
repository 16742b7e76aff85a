/*
 * Builds the image.get request for one video: addParams sends the stored video_id together with a
 * fixed size value of 300_400.
 */
package com.daldania.doctor.leshi.net.function;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.RequestInfo;

public class FunctionVideoImage extends RequestInfo {
    private String videoId;

    public FunctionVideoImage(Interaction interaction, String videoId) {
        super("image.get", interaction);
        this.videoId = videoId;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("size", "300_400");
        requestParams.addQueryStringParameter("video_id", videoId);
    }
}
