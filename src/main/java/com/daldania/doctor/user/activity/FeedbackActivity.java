/*
 * Collects a free-text feedback message and an optional contact number, validates the message
 * length, and posts it as a form to the feedback endpoint. Both the header's submit button and the
 * on-screen button lead to the same onClick path, which stores the trimmed phone and raw message
 * in fields before feedBack reads them to build the request. A non-empty reply that passes
 * ErrorUtil.validateResult closes the screen; failures show a toast and leave it open so the text
 * can be resent.
 */
package com.daldania.doctor.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener{
	/**
	 * Kept so the toasts inside the anonymous HTTP callback can reach this activity.
	 */
	private Context context;
    @ViewInject(R.id.feed_headbar)
    private HeadBar headBar;             //头布局
    @ViewInject(R.id.feedback_et)
    private EditText feedbackET;         //意见反馈
    @ViewInject(R.id.feed_phone)
    private EditText phoneET;            //联系方式
    /**
     * Filled in onClick just before feedBack runs; feedBack reads these fields rather than taking
     * parameters, so it depends on onClick having set them first.
     */
    private String content;              //问题描述
    private String phone;                //联系方式
    
	@Override
	@SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.feed_back);
	    ViewUtils.inject(this);
	    context = this;
	    headBar.setTitleTvString("提意见");
	    // Passing this makes the header's right button call onClick too, reaching the same submit
	    // case as the page button.
	    headBar.setOtherBtnText("提交" , this);
    }
	
	@Override
	@OnClick({R.id.headbar_right_btn , R.id.feedback_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		// Intentional fall-through: both buttons submit the same way.
		case R.id.feedback_btn:
		case R.id.headbar_right_btn:
			LogUtils.i("提交");
			content = feedbackET.getText().toString();
			// Too short (per StringUtil.isEnough with 10) or longer than 200 characters stops here
			// with a toast and sends nothing; the message is not trimmed, so surrounding spaces
			// count toward both limits.
			if(!StringUtil.isEnough(content, 10)){
				ToastUtils.show(context, R.string.no_enough);
				break;
			}else if(content.length() > 200){
				ToastUtils.show(context, R.string.enough);
				break;
			}
			// The phone is trimmed, so a field holding only spaces becomes empty and is left out
			// of the request.
			phone = phoneET.getText().toString().trim();
			feedBack();
			break;
		default:
			break;
		}
    }
	
	/**
	 * 	意见反馈
	 */
	private void feedBack(){
		RequestParams params = new RequestParams();
		String token = "";
		// A logged-in user sends userId plus a token derived from it; otherwise only the
		// no-argument token is sent and userId is omitted.
		if(StringUtil.isNotEmpty(TempConstants.userId)){
			token = CommonUtil.getUserToken(TempConstants.userId);
			params.addBodyParameter("userId", TempConstants.userId);
		}else{
			token = CommonUtil.getUserToken();
		}
		params.addBodyParameter("token" , token);
		params.addBodyParameter("content", content);
		// Fixed codes sent with every submission, alongside the OS release, app version and device
		// model.
		params.addBodyParameter("deviceType", "1");
		params.addBodyParameter("system", Build.VERSION.RELEASE);
		params.addBodyParameter("version", PhoneUtils.getVersionName(context));
		if(StringUtil.isNotEmpty(phone)){
			params.addBodyParameter("mobile" , phone);
		}
		params.addBodyParameter("deviceName", Build.MODEL);
		params.addBodyParameter("source", "2");
        MyHttpUtils httpUtils = new MyHttpUtils(this);
        httpUtils.send(HttpRequest.HttpMethod.POST ,
                       "http://api.example/Api/Ask19/Feedback/add" ,
                       params, new RequestCallBack<String>() {
             @Override
             public void onFailure(HttpException exception, String message) {
            	 LogUtils.i("失败信息：" + message);
            	 ToastUtils.show(context, R.string.feed_fail);
             }
            @Override
            public void onSuccess(ResponseInfo<String> response) {
            	LogUtils.i("" + response.result);
            	String result = response.result;
                // An empty reply is treated as failure; a non-empty reply rejected by
                // validateResult shows no toast here and keeps the screen open.
                if(StringUtil.isNotEmpty(result)){
                	if(ErrorUtil.validateResult(context , result)){
                		ToastUtils.show(context, R.string.feed_success);
                		finish();
                	}
                }else{
                	ToastUtils.show(context, R.string.feed_fail);
                }
            }
        });
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics session covers only the time
		// this screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
