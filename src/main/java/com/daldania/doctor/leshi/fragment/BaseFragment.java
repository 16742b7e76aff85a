/*
 * Base for fragments that inflate a layout chosen by the subclass, look up their views and get a
 * spinner dialog for loading. onCreateView inflates the layout; onViewCreated then finds the
 * shared empty-view frame, calls the subclass's findView and builds the progress dialog, in that
 * order. Each instance also gets a handler from the HandlerManager singleton, passing itself as
 * the HandlerCallBackListener.
 */
package com.daldania.doctor.leshi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.manager.HandlerCallBackListener;
import com.daldania.doctor.leshi.manager.HandlerManager;

/**
 * 
 * @Description: 基类Fragment
 * @Filename: BaseFragment
 * @Package com.daldania.doctor.leshi.fragment
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, HandlerCallBackListener {
    /** 当前界面view **/
    protected View currentView;

    /**
     * Assigned during construction, so the handler is requested before any lifecycle callback;
     * obtainMsg below is the listener method and does nothing unless a subclass overrides it.
     */
    protected HandlerManager.DocHandler handler = HandlerManager.getInstance().getHandler(this);

    /** 空视图 **/
    protected FrameLayout nullContent;

    /**
     * 加载视图
     */
    protected ProgressDialog progressBar;

    protected BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        currentView = inflater.inflate(onCreateViewByLayoutId(), null);
        return currentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView runs before initProgressBar, so progressBar is still null while a subclass's
        // findView runs.
        nullContent = (FrameLayout) currentView.findViewById(R.id.null_content_id);
        findView();
        initProgressBar();
    }

    /**
     * 生成显示layout resouce id 由子类实现
     * @return
     */
    protected abstract int onCreateViewByLayoutId();

    /**
     * findView by id
     */
    public abstract void findView();

    /**
     * 设置按钮事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void initProgressBar() {
        // Skipped when the fragment is detached, which leaves progressBar null.
        if (getActivity() != null) {
            progressBar = new ProgressDialog(getActivity());
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setMessage("加载中…");

        }
    }

    /**
     * 开启出加载动画
     */
    protected void show() {
        progressBar.show();
    }

    /**
     * 当加载数据成功 或则失败的时候调用 （隐藏progressBar）
     */
    protected void dismiss() {
        // Guards a null dialog, one already hidden and a detached fragment, so it can be called
        // after either success or failure.
        if (progressBar != null && progressBar.isShowing() && getActivity() != null) {
            progressBar.dismiss();
        }
    }

    /**
     * 拍摄视频
     */
    public void shootVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 控制视频的质量 0---低质量 1---高质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        // 0x110 is the request code that the capture result comes back with.
        startActivityForResult(intent, 0x110);
    }

    @Override
    public void obtainMsg(Message msg) {
    }

    /**
     * 获取handler
     * @return
     */
    public HandlerManager.DocHandler getHandler() {
        return handler;
    }
}
