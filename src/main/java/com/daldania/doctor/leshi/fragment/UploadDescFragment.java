/*
 * Collects a video's name, description and categories and starts uploading the file the host
 * VideoUploadActivity has selected. findView, run by BaseFragment once the view exists, binds
 * clicks and requests the category list; a successful response is cached in shared preferences,
 * parsed into classifyBean and used to build the tag dialog once. The dialog callback fills the
 * tag label and the static tagId. The start button validates the inputs in turn, gives name and
 * description to the UploadManager singleton, finishes the host activity and opens the upload
 * list.
 */
package com.daldania.doctor.leshi.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.activity.ClauseActivity;
import com.daldania.doctor.leshi.activity.MyUploadVideoActivity;
import com.daldania.doctor.leshi.activity.VideoUploadActivity;
import com.daldania.doctor.leshi.adapter.AdapterForDialog;
import com.daldania.doctor.leshi.custom.TagDialog;
import com.daldania.doctor.leshi.entity.ClassifyBean;
import com.daldania.doctor.leshi.net.UploadManager;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 
 * @Description: 上传详细描述
 * @Filename: UploadDescFragment
 * @Package com.daldania.doctor.leshi.fragment
 */
public class UploadDescFragment extends BaseFragment {
    // video name
    public EditText videoName;
    // video desc
    public EditText videoDesc;
    // 开始上传
    private Button start;
    // 取消
    private Button cancel;
    // 视频分类
    private TextView tag;

    /**
     * Static, so the last selection is shared by every instance and outlives this fragment; holds
     * class ids each followed by a comma.
     */
    public static String tagId;

    private TextView serviceClause;

    private CheckBox serviceClauseSwitch;

    private TagDialog tagDialog;

    private ClassifyBean classifyBean;

    private LinearLayout mTypeView;

    @Override
    public int onCreateViewByLayoutId() {
        return R.layout.upload_desc_fragment_layout;
    }

    @Override
    public void findView() {
        videoName = (EditText) currentView
                .findViewById(R.id.upload_desc_video_name_id);
        videoDesc = (EditText) currentView
                .findViewById(R.id.upload_desc_video_desc_id);
        start = ((Button) currentView
                .findViewById(R.id.myvideo_upload_start_action_btn_id));
        cancel = ((Button) currentView
                .findViewById(R.id.myvideo_upload_cancel_action_btn_id));
        tag = ((TextView) currentView.findViewById(R.id.upload_desc_tag_tv_id));
        serviceClause = (TextView) currentView
                .findViewById(R.id.upload_service_clause);
        serviceClauseSwitch = (CheckBox) currentView
                .findViewById(R.id.upload_checkbox_id);
        mTypeView = (LinearLayout) currentView.findViewById(R.id.type_view);
        // Both calls need the views found above; getTabList sends a new request every time the
        // view is created.
        setEvent();
        getTabList();
    }

    /**
     * 设置dialog点击
     */
    private void initDialog() {
        // Built only once; later category responses replace classifyBean but do not rebuild the
        // dialog with the new list.
        if (tagDialog == null) {
            tagDialog = new TagDialog(this.getActivity(), R.style.dialog_theme,
                    new AdapterForDialog.DialogCallBack() {

                        @Override
                        public void selected(List<ClassifyBean> list) {
                            // Titles are tab-separated for display and ids comma-terminated: for
                            // titles A and B with ids 3 and 7, the label is "A\tB\t" and tagId is
                            // "3,7,". An empty selection gives empty strings, which the start
                            // check then rejects.
                            StringBuilder sb = new StringBuilder();
                            String tempTagId = "";
                            for (int i = 0; i < list.size(); i++) {
                                sb.append(list.get(i).getTitle()).append("\t");
                                tempTagId += list.get(i).getClassId() + ",";
                            }
                            tag.setText(sb.toString());
                            tagId = tempTagId;
                        }
                    }, classifyBean.getCategroyList());
        }
    }

    /**
     * 当挂载到父类的时候 绑定事件
     */
    private void setEvent() {
        start.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tag.setOnClickListener(this);
        serviceClause.setOnClickListener(this);
        mTypeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.type_view:
        case R.id.upload_desc_tag_tv_id:
            // The dialog exists only after categories with at least one entry have arrived, so
            // until then a click asks for them again instead of showing it.
            if (classifyBean == null || classifyBean.getCategroyList().isEmpty()) {
                ToastUtils.show(getActivity(), "正在更新分类，请稍后");
                getTabList();
            } else {
                tagDialog.show();
            }
            break;
        case R.id.upload_service_clause:
            Intent intent = new Intent(getActivity(), ClauseActivity.class);
            startActivity(intent);

            break;
        case R.id.myvideo_upload_cancel_action_btn_id:
            getActivity().onBackPressed();
            break;
        case R.id.myvideo_upload_start_action_btn_id:
            VideoUploadActivity activity = (VideoUploadActivity) getActivity();
            // Checks run in this order and stop at the first failure: file chosen, terms accepted,
            // category label set, name and description filled, then the file still present on
            // disk.
            if (TextUtils.isEmpty(activity.path)) {
                ToastUtils.show(getActivity(), "请选择要上传的文件");
                return;
            }

            if (!serviceClauseSwitch.isChecked()) {
                ToastUtils.show(getActivity(), "请勾选上传服务条款");
                return;
            }
            if (TextUtils.isEmpty(tag.getText())) {
                ToastUtils.show(getActivity(), "请选择视频分类");
                return;
            }
            if (TextUtils.isEmpty(videoName.getText())) {
                ToastUtils.show(getActivity(), "请填写视频名称");
                return;
            }
            if (TextUtils.isEmpty(videoDesc.getText())) {
                ToastUtils.show(getActivity(), "请填写视频描述");
                return;
            }
            String path = ((VideoUploadActivity) getActivity()).path;
            if (StringUtil.isEmpty(path) || !(new File(path).exists())) {
                ToastUtils.show(getActivity(), "视频文件不存在");
                return;
            }

            // start upload
            MobclickAgent.onEvent(getActivity(), "videoUpload");
            VideoUploadActivity acty = (VideoUploadActivity) getActivity();
            // upload finishes the host activity before the list screen is started here; finish()
            // does not stop the rest of this click handler from running.
            upload(((VideoUploadActivity) getActivity()).path, acty.bitmap);
            // 这里直接点转到我的上传列表， 里面的内容由网络加载不牵涉具体界面
            Intent intent2 = new Intent(getActivity(),
                    MyUploadVideoActivity.class);
            startActivity(intent2);

            break;

        }

    }

    /**
     * 到这里点击上传了， 按照正常的逻辑应该传过来一个正确的 path 不做任何判断了
     * @param filePath 上传路径
     * @param thumbnails 缩略图
     */
    public void upload(String filePath, Bitmap thumbnails) {
        // Copies the form text onto the shared UploadManager instance, then passes it the file
        // path and the thumbnail bitmap taken from the host activity.
        UploadManager manager = UploadManager.getInstance();
        manager.videoDesc = videoDesc.getText().toString();
        manager.videoName = videoName.getText().toString();
        manager.prepareUpload(filePath, thumbnails);

        // 完成 跳转之后 finishactivity
        this.getActivity().finish();

    }

    /**
     * 获取视频标签
     */
    private void getTabList() {
        // A failed request is ignored, which leaves classifyBean null, so the next tag click shows
        // the wait toast and asks again.
        final String token = CommonUtil.getUserToken();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        MyHttpUtils http = new MyHttpUtils(getActivity());

        http.send(HttpRequest.HttpMethod.POST, "http://api.example/Api/Ask19/VideoGetClass/categroyList", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        // An empty body, or a response that ErrorUtil.validateResult rejects,
                        // leaves the current categories untouched.
                        if (StringUtil.isEmpty(result)) {
                            return;
                        }
                        try {
                            if (ErrorUtil.validateResult(getActivity(), result)) {
                                String string = (String) JSONHelper.getField(
                                        result, "data", 0);
                                if (StringUtil.isNotEmpty(string)) {
                                    // The raw data JSON is saved under "video_classify" before
                                    // parsing, so it is stored even if Gson then throws.
                                    SharedPreferencesUtils.setParam(
                                            getActivity(), "video_classify",
                                            string);
                                    classifyBean = new Gson().fromJson(string,
                                            ClassifyBean.class);
                                    // An empty list leaves tagDialog unbuilt and keeps the tag
                                    // click on the re-request path.
                                    if (!classifyBean.getCategroyList()
                                            .isEmpty()) {
                                        initDialog();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
