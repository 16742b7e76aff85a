/*
 * Confirms and performs one deletion chosen by the caller's "type" extra: 0 is a question, 1 is a
 * health-report favourite, 2 is a question favourite. The "id" extra names the item. Pressing
 * delete calls requestDelete, which posts to the type's endpoint and reports the outcome through
 * setResult with a boolean "flag" extra before finishing. Questions get a second confirmation
 * dialog first.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.view.CusDialog;

public class DeleteItemActivity extends Activity implements View.OnClickListener {
    private Context context;
    @ViewInject(R.id.delete_title_text)
    private TextView deleteWarm;
    /**
     * A missing "type" extra defaults to 0 and is treated as a question.
     */
    private int type;
    private String id, url;
    /**
     * Read only for type 0. It decides which warning the second dialog shows.
     */
    private int replyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.delete_item);
        ViewUtils.inject(this);
        context = this;

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        id = intent.getStringExtra("id");
        if (type == 0) {
            // For type 0 the caller must pass "replyCount" as a numeric string, because
            // Integer.parseInt throws otherwise.
            replyCount = Integer.parseInt(intent.getStringExtra("replyCount"));
        }
        System.out.println("传递的id:" + id);
        switch (type) {
            case 0:
                deleteWarm.setText("确定删除该提问？");
                break;
            // Both favourite types show the same prompt. Any other type leaves the layout's
            // default text.
            case 1:
                deleteWarm.setText("确定删除该收藏？");
                break;
            case 2:
                deleteWarm.setText("确定删除该收藏？");
                break;
        }

    }

    @OnClick({R.id.delete_item, R.id.cancle_item})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_item:
                if (type == 0) {
                    CusDialog.Builder builder = new CusDialog.Builder(context);
                    // A question with no replies gets the stronger warning that no doctor reply
                    // will ever come.
                    if (replyCount == 0) {
                        builder.setMessage(
                                "该问题未被回答，删除后将得不到医生的回复！");
                    } else {
                        builder.setMessage("该问题删除后将不再显示在列表中！");
                    }
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int status) {
                            // Cancelling the second dialog closes the whole activity, not just the
                            // dialog, and sets no result.
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestDelete();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    if (context != null) {
                        dialog.show();
                    }
                } else {
                    // Favourites have no second dialog and are deleted as soon as the button is
                    // pressed.
                    requestDelete();
                }

                break;
            case R.id.cancle_item:
                finish();
                break;
        }
    }

    private void requestDelete() {
        // Final so both callbacks can fill the same result intent.
        final Intent intent = new Intent();

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", Constants.userId);
        String token = CommonUtil.getUserToken(Constants.userId);
        params.addBodyParameter("token", token);
        // The endpoint and the id's parameter name both depend on type. The question and the
        // question favourite both send "questionId".
        if (type == 0) {
            url = "http://m.shop.example/Api/VersionOne/Question/deteleQuestion";
            params.addBodyParameter("questionId", id);
        } else if (type == 1) {
            url = "http://m.shop.example/Api/VersionOne/HealthReportFavorite/delete";
            params.addBodyParameter("healthReportId", id);
        } else if (type == 2) {
            url = "http://m.shop.example/Api/VersionOne/QuestionFavorite/delete";
            params.addBodyParameter("questionId", id);
        }

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                System.out.println("删除错误" + errorMsg);

                intent.putExtra("flag", false);
                // A network failure returns result code -1, which equals Activity.RESULT_OK, with
                // flag false. Callers must read "flag", not just the result code.
                setResult(-1, intent);
                finish();

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String result = response.result;
                System.out.println("删除结果：" + result);
                // A response counts as deleted only when ErrorUtil.validateResult accepts its
                // body. Any other response still returns code 1, with flag false.
                if (ErrorUtil.validateResult(context, result)) {
                    intent.putExtra("flag", true);
                } else {
                    intent.putExtra("flag", false);
                }

                setResult(1, intent);
                finish();

            }
        });
    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
