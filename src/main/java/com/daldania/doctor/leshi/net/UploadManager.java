/*
 * Keeps one shared queue of video upload tasks and drives the task held in CURRENT_UPLOAD through
 * its requests. A task first sends an init request; a BUpload reply to it starts the file
 * transfer, and message -2 then posts the video details to a separate endpoint. Success or a
 * missing file removes the task and starts the next waiting one; pausing and failures set the task
 * to paused and clear CURRENT_UPLOAD. Outcomes reach the UI as handler messages, so setHandler
 * must be called before prepareUpload or queueDispatcher, since they and the completion paths use
 * the handler without a null check.
 */
package com.daldania.doctor.leshi.net;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.leshi.entity.BUpload;
import com.daldania.doctor.leshi.entity.BaseBean;
import com.daldania.doctor.leshi.exception.BException;
import com.daldania.doctor.leshi.fragment.UploadDescFragment;
import com.daldania.doctor.leshi.manager.HandlerManager;
import com.daldania.doctor.leshi.net.function.upload.FunctionResumeUpload;
import com.daldania.doctor.leshi.net.function.upload.FunctionUpload;
import com.daldania.doctor.leshi.net.function.upload.FunctionUploadInit;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class UploadManager extends HttpInteraction {

    private static UploadManager instance;
    private static final Object syncObj = new Object();

    // task status: 4357 uploading, 4358 paused, 4359 waiting in queue
    public List<BUpload> UPLOAD_QUEUE = new ArrayList<>();
    /**
     * The task whose requests are in flight; null means idle, so the next prepareUpload, dispatch
     * or upload() call may start a task.
     */
    public BUpload CURRENT_UPLOAD;
    private HandlerManager.DocHandler handler;
    /**
     * Set from outside before prepareUpload; copied into the new task only when both are non-null,
     * and a non-empty videoName also stops executeUpload from replacing fileName with the file's
     * name.
     */
    public String videoName;
    public String videoDesc;

    public void setHandler(HandlerManager.DocHandler handler) {
        this.handler = handler;
    }

    /**
     * Lazily creates the shared instance; sendRequestWithVideoDetails reads CURRENT_UPLOAD back
     * through it.
     */
    public static UploadManager getInstance() {
        UploadManager that;
        if (instance == null) {
            synchronized (syncObj) {
                instance = new UploadManager();
            }
            that = instance;
        } else {
            that = instance;
        }
        return that;
    }

    /**
     * Rejects a path already queued with message 4386, as long as that task's fileId is not -1.
     * Otherwise it queues a new task that takes its tag from UploadDescFragment.tagId, and starts
     * it at once if nothing is uploading.
     */
    public void prepareUpload(String videoPath, Bitmap bitmap) {
        if (UPLOAD_QUEUE.size() != 0) {
            Iterator<BUpload> iterator = UPLOAD_QUEUE.iterator();
            while (iterator.hasNext()) {
                BUpload that = iterator.next();
                if (videoPath.equals(that.path)) {
                    if (that.fileId != -1) {
                        handler.sendEmptyMessage(4386);
                        return;
                    }
                }
            }
        }
        BUpload that = new BUpload();
        // An empty path goes through delFile, which sends 4385 and advances the queue.
        if (TextUtils.isEmpty(videoPath)) {
            delFile();
            return;
        }
        that.path = videoPath;
        that.bitmap = bitmap;
        that.status = 4359;
        that.tagId = UploadDescFragment.tagId;
        if (videoName != null && videoDesc != null) {
            that.fileName = videoName;
            that.videoDesc = videoDesc;
        }
        // The cast keeps only the low 32 bits of the UUID's least significant half.
        int fileId = (int) UUID.randomUUID().getLeastSignificantBits();
        that.fileId = fileId;
        UPLOAD_QUEUE.add(that);
        if (CURRENT_UPLOAD == null) {
            this.CURRENT_UPLOAD = that;
            that.status = 4357;
            executeUpload();
        } else {
            that.status = 4359;
        }
    }

    /**
     * Toggles the task at index, which must be a valid queue position. Uploading becomes paused
     * and the next waiting task starts. Paused becomes uploading when idle, otherwise waiting.
     * Waiting becomes uploading when idle, otherwise paused. For example, tapping a waiting task
     * while another uploads sets it to 4358 and sends message -1, because msg is never assigned on
     * that branch.
     */
    public void queueDispatcher(int index) {
        if (UPLOAD_QUEUE.size() == 0) return;
        BUpload task = UPLOAD_QUEUE.get(index);
        String path = task.path;
        // A task whose file is gone is dropped; if it is the current one, delFile also starts the
        // next waiting task.
        if (StringUtil.isEmpty(path) || !new File(path).exists()) {
            if (task != CURRENT_UPLOAD) {
                UPLOAD_QUEUE.remove(task);
                handler.sendEmptyMessage(4385);
            } else {
                delFile();
            }
            return;
        }
        int msg = -1;
        if (task.status == 4357) {
            task.status = 4358;
            cancel();
            // Clearing CURRENT_UPLOAD first lets upload() pick the first waiting task, and the
            // task just paused is skipped because it is no longer 4359.
            CURRENT_UPLOAD = null;
            upload();
            msg = 4358;
        } else if (task.status == 4358) {
            if (CURRENT_UPLOAD == null) {
                task.status = 4357;
                CURRENT_UPLOAD = task;
                msg = 4357;
                // With no token and no uploadURL, the init step never completed, so the task
                // restarts from init; otherwise it resumes with its token.
                if (CURRENT_UPLOAD.token == null && CURRENT_UPLOAD.uploadURL == null) {
                    executeUpload();
                } else {
                    executeResume();
                }
            } else {
                task.status = 4359;
                msg = 4359;
            }
        } else {
            if (CURRENT_UPLOAD == null) {
                task.status = 4357;
                CURRENT_UPLOAD = task;
                msg = 4357;
                if (CURRENT_UPLOAD.token == null && CURRENT_UPLOAD.uploadURL == null) {
                    executeUpload();
                } else {
                    executeResume();
                }
            } else {
                task.status = 4358;
            }
        }
        handler.sendEmptyMessage(msg);
    }

    @Override
    public void obtainMsg(Message msg) {
        if (msg.what < 0) {
            switch (msg.what) {
                case -4:
                    if (handler != null) {
                        handler.sendEmptyMessage(-4);
                    }
                    break;
                case -2:
                    if (CURRENT_UPLOAD != null) {
                        CURRENT_UPLOAD.isFinish = true;
                        sendRequestWithVideoDetails();
                    }
                    break;
                case -1:
                    if (CURRENT_UPLOAD != null) {
                        CURRENT_UPLOAD.status = 4357;
                        if (handler != null) {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                    break;
            }
        } else if (msg.what >= 0) {
            super.obtainMsg(msg);
        }
    }

    /**
     * Checks the file, records it and its length as totalSize, and sends the init request; the
     * reply comes back through response().
     */
    private void executeUpload() {
        BUpload that = CURRENT_UPLOAD;
        File file = viewFileFactory(that.path);
        if (file != null) {
            that.file = file;
            that.totalSize = file.length();
            if (TextUtils.isEmpty(videoName)) {
                that.fileName = file.getName();
            }
        } else {
            delFile();
            return;
        }

        RequestInfo info = new FunctionUploadInit(this, file);
        info.execute();
    }

    /**
     * Skips the transfer when the task is finished or its bytes are all sent, e.g. currentSize
     * 10485760 of totalSize 10485760 goes straight to posting details.
     */
    private void executeResume() {
        if (CURRENT_UPLOAD.isFinish
                || CURRENT_UPLOAD.currentSize >= CURRENT_UPLOAD.totalSize) {
            sendRequestWithVideoDetails();
            return;
        }

        RequestInfo info = new FunctionResumeUpload(this, CURRENT_UPLOAD.token);
        info.execute();
    }

    /**
     * Returns null for a missing path or a directory.
     */
    private File viewFileFactory(String absolutePath) {
        File file = new File(absolutePath);
        if (!file.exists() || !file.isFile()) {
            file = null;
        }
        return file;
    }

    @Override
    public void response(BaseBean resp) {
        if (resp != null) {
            if (resp instanceof BUpload) {
                BUpload u = (BUpload) resp;
                if (u.file == null && !TextUtils.isEmpty(u.path)) u.file = new File(u.path);

                if (u.file.exists()) {
                    RequestInfo info = new FunctionUpload(this, u.file);
                    info.execute();
                } else {
                    delFile();
                }
            } else {
                if (resp.code == 200) {
                    uploadSuccess();
                }
            }
        }
    }

    @Override
    public void requestFail(BException e) {
        Message msg = handler.obtainMessage();
        if (CURRENT_UPLOAD != null) {
            CURRENT_UPLOAD.status = 4358;
            msg.what = 4608;
            msg.obj = e;
            handler.sendMessage(msg);
            CURRENT_UPLOAD = null;
        }
    }

    /**
     * Sends -2 to the UI; delFile below follows the same steps with 4385.
     */
    private void uploadSuccess() {
        UPLOAD_QUEUE.remove(CURRENT_UPLOAD);
        handler.sendEmptyMessage(-2);
        CURRENT_UPLOAD = null;
        upload();
    }

    private void delFile() {
        UPLOAD_QUEUE.remove(CURRENT_UPLOAD);
        handler.sendEmptyMessage(4385);
        CURRENT_UPLOAD = null;
        upload();
    }

    /**
     * Starts only the first task in list order whose status is 4359. It restarts from init when no
     * bytes were sent and resumes otherwise.
     */
    private void upload() {
        for (BUpload bean : UPLOAD_QUEUE) {
            if (!(bean.status == 4359)) continue;
            CURRENT_UPLOAD = bean;
            CURRENT_UPLOAD.status = 4357;

            if (CURRENT_UPLOAD.currentSize == 0)
                executeUpload();
            else
                executeResume();

            break;
        }
    }

    private void sendRequestWithVideoDetails() {
        RequestParams params = new RequestParams();
        UploadManager manager = UploadManager.getInstance();
        BUpload currentUpload = manager.CURRENT_UPLOAD;
        // Name and description are UTF-8 URL-encoded twice, e.g. a space becomes "+" and then
        // "%2B", and "é" becomes "%C3%A9" and then "%25C3%25A9".
        params.addBodyParameter("videoName", encoder(encoder(currentUpload.fileName)));

        params.addBodyParameter("videoDesc", encoder(encoder(currentUpload.videoDesc)));

        params.addBodyParameter("classIds", currentUpload.tagId);
        params.addBodyParameter("userId", TempConstants.userId);
        params.addBodyParameter("token", CommonUtil.getUserToken(TempConstants.userId));
        // The remote video id and unique value come from the task's fields.
        params.addBodyParameter("letvId", currentUpload.videoId);
        params.addBodyParameter("letvUnique", currentUpload.videoUnique);

        HttpUtils client = new HttpUtils();
        client.send(HttpRequest.HttpMethod.POST, "http://xport.example/Api/Ask19/Video/addVideo", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                requestFail(new BException(4608, "视频添加失败，请重试"));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (StringUtil.isNotEmpty(result)) {
                    // Only a result value of 1000 counts as success; any other value or an empty
                    // body fails the task with code 4608.
                    int ret = (Integer) JSONHelper.getField(result, "result", 1);
                    if (ret == 1000) {
                        uploadSuccess();
                    } else {
                        requestFail(new BException(4608, "视频添加失败，请重试"));
                    }
                } else {
                    requestFail(new BException(4608, "视频添加失败，请重试"));
                }
            }
        });
    }

    /**
     * If the charset is unsupported, the input comes back unchanged.
     */
    public static String encoder(String s,
                                 String charset) {
        try {
            s = URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String encoder(String s) {
        return encoder(s, "UTF-8");
    }
}
