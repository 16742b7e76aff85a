package com.daldania.doctor.leshi.net.function.upload;

import com.daldania.doctor.leshi.entity.BUpload;
import com.daldania.doctor.leshi.net.Interaction;
import com.daldania.doctor.leshi.net.RequestInfo;
import com.daldania.doctor.leshi.net.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FunctionUpload extends RequestInfo {

    private File file;

    public FunctionUpload(Interaction interaction, File file) {
        super("upload", interaction);
        this.file = file;
    }

    @Override
    protected void addParams() {
        UploadManager manager = UploadManager.getInstance();
        BUpload currentUpload = manager.CURRENT_UPLOAD;
        long seekTo = currentUpload.resumeSize;
        requestParams.addBodyParameter("file", getInputStream(seekTo),
                file.length() - seekTo);
    }

    private InputStream getInputStream(long seekTo) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            long remaining = seekTo;
            while (remaining > 0L) {
                long skipped = fileInputStream.skip(remaining);
                if (skipped == -1L) {
                    throw new RuntimeException(file + ": unexpected EOF");
                }
                remaining -= skipped;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileInputStream;
    }

    @Override
    public void execute() {
        addParams();
        interaction.upload(requestParams);
    }
}
