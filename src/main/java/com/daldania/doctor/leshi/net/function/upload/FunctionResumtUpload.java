/*
 * Builds the video.upload.resume request from an upload token and overrides execute to assemble
 * and send it itself.
 */
package com.daldania.doctor.leshi.net.function.upload;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.RequestInfo;

/**
 * 断点上传
 * 
 */
public class FunctionResumtUpload extends RequestInfo {
    private String token;

    public FunctionResumtUpload(Interaction interaction, String token) {
        super("video.upload.resume", interaction);
        this.token = token;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("token", token);
    }

    @Override
    public void execute() {
        addParams();
        createApiNameParams();
        addPublicParams();
        interaction.request(requestParams);
    }
}
