/*
 * Builds the video.upload.init request that opens a new upload with the file's name and byte
 * length, e.g. a 5000000-byte clip.mp4 sends video_name=clip.mp4 and file_size=5000000.
 */
package com.daldania.doctor.leshi.net.function.upload;

import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.RequestInfo;

import java.io.File;

public class FunctionUploadInit extends RequestInfo {

    private File file;

    public FunctionUploadInit(Interaction interaction, File file) {
        super("video.upload.init", interaction);
        this.file = file;
    }

    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("video_name", file.getName());
        requestParams.addQueryStringParameter("file_size", String.valueOf(file.length()));
    }
}
