/*
 * Lists the videos in the upload queue with progress, sizes and a thumbnail, and reacts to
 * messages from the upload process. The constructor gives the singleton UploadManager a handler
 * tied to this adapter. It then moves any tasks saved in the database for the current user into
 * UPLOAD_QUEUE and uses that queue as its row list, so rows follow the live queue. obtainMsg turns
 * message codes into toasts, deletes the finished task from the database on completion, and
 * refreshes the list for every message.
 */
package com.daldania.doctor.leshi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.leshi.db.DBHelper;
import com.daldania.doctor.leshi.entity.BUpload;
import com.daldania.doctor.leshi.exception.BException;
import com.daldania.doctor.leshi.manager.HandlerCallBackListener;
import com.daldania.doctor.leshi.manager.HandlerManager;
import com.daldania.doctor.leshi.net.UploadManager;
import com.daldania.doctor.leshi.utils.Utils;
import com.daldania.doctor.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传视频的适配器
 * 
 */
public class AdapterForUpload extends YYBaseAdapter<BUpload> implements HandlerCallBackListener {

    public static class ViewHolder {
        public TextView title;
        public TextView status;
        public TextView speed;
        public ImageView image;
    }

    /**
     * The UploadManager singleton, shared with any other code that uses getInstance.
     */
    public UploadManager uploadManager; // 数据管理
    /**
     * This initial list is replaced in the constructor by the manager's queue itself.
     */
    private List<BUpload> list = new ArrayList<BUpload>();
    private DBHelper dbHelper;
    /**
     * Obtained during field initialization, before the constructor body runs, with this adapter as
     * the callback listener.
     */
    private HandlerManager.DocHandler handler = HandlerManager.getInstance().getHandler(this);
    private List<BUpload> dbList;

    public AdapterForUpload(Context context) {
        super(context);
        uploadManager = UploadManager.getInstance();
        // Hands the manager this handler so that upload events reach obtainMsg here.
        uploadManager.setHandler(handler);
        DoctorApplication application = (DoctorApplication) context.getApplicationContext();
        dbHelper = application.getDBHelper();
        // Without a database helper no saved tasks are restored, and the queue is used as it is.
        if (dbHelper != null) {
            dbList = dbHelper.getAllVideoByUserId(TempConstants.userId);
            // The empty branch means a null or empty result restores nothing.
            if (dbList == null || dbList.size() == 0)
                ;
            else {
                // The saved rows are deleted before being queued, so the same tasks are not
                // restored again by a later construction.
                dbHelper.delAllVideoByUserId(TempConstants.userId);
                uploadManager.UPLOAD_QUEUE.addAll(dbList);
            }
        }
        // From here list and UPLOAD_QUEUE are the same object, so queue changes show up after
        // notifyDataSetChanged.
        list = uploadManager.UPLOAD_QUEUE;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.video_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView
                    .findViewById(R.id.view_item_layout_iv_image_id);
            viewHolder.title = (TextView) convertView.findViewById(R.id.view_item_layout_tv_title_id);
            viewHolder.status = (TextView) convertView
                    .findViewById(R.id.view_item_layout_tv_status_id);
            viewHolder.speed = (TextView) convertView.findViewById(R.id.view_item_layout_tv_speed_id);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();

        Utils.setVideoItemSize(context, viewHolder.image);
        BUpload uploading = list.get(position);
        // 4357 shows a percentage, 4358 paused, and 4359 waiting. Multiplying by 1.0 forces
        // floating-point division: 512 of 2048 gives 0.25 and "25%". With 0 of 0 the result is
        // NaN, which the int cast turns into "0%".
        switch (uploading.status) {
            case 4357:
                viewHolder.status.setText(((int) ((uploading.currentSize * 1.0) / (uploading.totalSize * 1.0) * 100))
                        + "%");
                break;
            case 4358:
                viewHolder.status.setText("暂停");
                break;
            case 4359:
                viewHolder.status.setText("等待");
                break;
            default:
                break;
        }

        // Shows "uploaded/total", each size formatted by Utils.getTrafficData.
        viewHolder.speed.setText((Utils.getTrafficData(uploading.currentSize) + "/")
                + Utils.getTrafficData(uploading.totalSize));
        viewHolder.title.setText(uploading.fileName);
        // The thumbnail is cached on the task, so frame extraction from the file runs once per
        // task rather than on every bind.
        if (uploading.bitmap == null) {
            Bitmap bitmap = Utils.getScreenImg(uploading.path);
            uploading.bitmap = bitmap;
        }
        Drawable bitmapDrawable = new BitmapDrawable(context.getResources(), uploading.bitmap);
        viewHolder.image.setBackgroundDrawable(bitmapDrawable);
        return convertView;
    }

    @Override
    public void obtainMsg(Message msg) {
        // -2 marks completion: the current task is removed from the database before the toast. The
        // list is refreshed here and again at the end.
        if (msg.what == -2) {
            dbHelper.delCurrentTask(UploadManager.getInstance().CURRENT_UPLOAD);
            notifyDataSetChanged();
            ToastUtils.show(context, "上传完成");
        } else if (msg.what == 4608) {
            BException bException = (BException) msg.obj;
            // HTTP failures show a generic commit-failed string, error code 112 shows nothing, and
            // any other error shows its info text URL-decoded as UTF-8.
            if (bException.currentExceptoin instanceof HttpException) {
                ToastUtils.show(context, context.getString(R.string.commitdata_fail));
            } else if (bException.errorCode == 112) {
                // 错误码112时不提示

            } else {
                try {
                    ToastUtils.show(context, URLDecoder.decode(bException.errorInfo, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 4385) {
            // 4385 reports that the video file is missing, and 4386 that it is already in the
            // upload list.
            ToastUtils.show(context, "上传视频不存在");
        } else if (msg.what == 4386) {
            ToastUtils.show(context, "此视频存在于上传列表中");
        }
        // Runs for every message, including codes not matched above.
        notifyDataSetChanged();
    }
}
