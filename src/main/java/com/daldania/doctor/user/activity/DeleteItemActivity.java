/*
 * Confirms and deletes either one of the user's questions or one favorite, chosen by the "type"
 * extra, and reports the outcome to the caller. For a question it first shows a confirm dialog
 * whose wording depends on the reply count. For a favorite it deletes at once on tap.
 * requestDelete posts the id with the user token and puts a boolean "flag" in the result intent
 * before finishing.
 */
package com.daldania.doctor.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.view.CusDialog;

public class DeleteItemActivity extends Activity implements View.OnClickListener {
	private int type;//0:提问，其他:收藏
	private String id,url;
	@ViewInject(R.id.delete_title_text)
	private TextView deleteWarm;
	private Context context;
	/**
	 * Read only for questions; together with nonWarm it chooses the warning text.
	 */
	private int replyCount;
	private boolean nonWarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_item);
		ViewUtils.inject(this);
		
		context = this;
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		id = intent.getStringExtra("id");
		if(type==0){
			// For type 0 the intent must carry "replyCount" as a numeric string, because
			// Integer.parseInt throws NumberFormatException on a missing or non-numeric value.
			replyCount = Integer.parseInt(intent.getStringExtra("replyCount"));
			nonWarm = intent.getBooleanExtra("nonWarm",false);
		}
		LogUtils.i("传递的id:" + id);
		switch (type) {
		case 0:
			deleteWarm.setText("确定删除该提问？");
			break;
		default:
			deleteWarm.setText("确定删除该收藏？");
			break;
		}
	}

	@OnClick({ R.id.delete_item, R.id.cancle_item })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_item:
			if (type == 0) {
				CusDialog.Builder builder = new CusDialog.Builder(context);
				// Example: replyCount 0 with nonWarm false gives the "not yet answered" warning,
				// while replyCount 3, or nonWarm true, gives the plain "will no longer be listed"
				// message.
				if (replyCount == 0 && !nonWarm) {
					builder.setMessage("该问题未被回答，删除后将得不到医生的回复！");
				}else{
					builder.setMessage("该问题删除后将不再显示在列表中！");
				}
				// Cancelling closes both the dialog and this activity, so no result is set.
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						});

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MobclickAgent.onEvent(context, "delMyQuestion");
								requestDelete();
							}
						});
				Dialog dialog = builder.create();
				// Only the two buttons close the dialog, so a touch outside cannot skip the
				// choice.
				dialog.setCanceledOnTouchOutside(false);
				if (context != null) {
					dialog.show();
				}
				return;
			} else {
				// Types 1 and 2 log different analytics events; any other non-zero type still
				// deletes but logs none. Every non-zero type goes to the favorites endpoint.
				if (type == 1) {
					MobclickAgent.onEvent(context, "delMyCollectWeb");
				} else if (type == 2) {
					MobclickAgent.onEvent(context, "delMyCollectQuestion");
				}
				requestDelete();

			}
			break;
		case R.id.cancle_item:
			finish();
			break;
		default:
			break;
		}
	}

	private void requestDelete() {
		final Intent intent = new Intent();
		RequestParams params = new RequestParams();
		// The user id is posted and also used to build the token.
		params.addBodyParameter("userId", TempConstants.userId);
		String token = CommonUtil.getUserToken(TempConstants.userId);
		params.addBodyParameter("token", token);
		
		// A question is sent as "questionId"; a favorite is sent as "sourceId" plus its numeric
		// type as text.
		if (type == 0) {
			url = "http://api.example/Api/Ask19/Question/deteleQuestion";
			params.addBodyParameter("questionId", id);
		} else {
			url = "http://api.example/Api/Ask19/Favicons/delete";
			params.addBodyParameter("sourceId", id);
			params.addBodyParameter("type", type + "");
		}
		MyHttpUtils http = new MyHttpUtils(DeleteItemActivity.this);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				LogUtils.i("删除错误" + errorMsg);
				intent.putExtra("flag", false);
				// A failed request finishes with RESULT_OK and a false flag.
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				LogUtils.i("删除结果：" + result);
				if (ErrorUtil.validateResult(context, result)) {
					intent.putExtra("flag", true);
				} else {
					intent.putExtra("flag", false);
				}

				// A completed request finishes with result code 1, and the flag is true only when
				// ErrorUtil accepts the server response.
				setResult(1, intent);
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
