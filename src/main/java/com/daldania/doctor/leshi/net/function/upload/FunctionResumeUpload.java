/*
 * Builds the video.upload.resume request, which carries the token from the init step as a query
 * parameter, then adds the API name and public parameters in that order before handing the params
 * to the interaction.
 */
package com.daldania.doctor.leshi.net.function.upload;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.RequestInfo;

public class FunctionResumeUpload extends RequestInfo {

    private String token;

    public FunctionResumeUpload(Interaction interaction, String token) {
        super("video.upload.resume", interaction);
        this.token = token;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("token", this.token);
    }

    @Override
    public void execute() {
        addParams();
        createApiNameParams();
        addPublicParams();
        interaction.request(requestParams);
    }
}
