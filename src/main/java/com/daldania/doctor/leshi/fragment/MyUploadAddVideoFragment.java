/*
 * Shows a single add-video tile in a grid-sized frame; tapping it logs a "myVideoUpload" analytics
 * event, then opens VideoUploadActivity for a logged-in user or shows a not-logged-in toast
 * otherwise. findView, called from onViewCreated, finds the button, and onActivityCreated later
 * sizes the frame and attaches the click listener, so addBtn is already set when it is used.
 */
package com.daldania.doctor.leshi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.activity.VideoUploadActivity;
import com.daldania.doctor.leshi.utils.Utils;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.UIAction;

/**
 * 我的上传中添加视频的碎片
 * @Filename: MyUploadAddVideoFragment
 * @Package com.daldania.doctor.leshi.fragment
 */
public class MyUploadAddVideoFragment extends BaseFragment {

    /** 初始化布局 添加视频 **/
    private ImageView addBtn;

    @Override
    public int onCreateViewByLayoutId() {
        return R.layout.upload_btn_fragment_layout;
    }

    @Override
    public void findView() {
        // init view
        addBtn = (ImageView) currentView.findViewById(R.id.upload_item_layout_iv_image_id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // init videoItemLayout
        FrameLayout initRoot = (FrameLayout) currentView
                .findViewById(R.id.upload_item_layout_ll_parentview_id);
        Utils.setVideoItemSize(getActivity(), initRoot);
        setEvent();

    }

    /**
     * 事件处理
     */
    private void setEvent() {
        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "myVideoUpload");
                // Login is checked on every tap rather than once at setup, so a later login is
                // picked up without rebuilding the fragment.
                if (UIAction.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), VideoUploadActivity.class));
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.unlog_warm));
                }

            }
        });
    }

}
