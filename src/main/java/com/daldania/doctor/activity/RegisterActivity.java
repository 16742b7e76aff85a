/*
 * Runs the sign-up screen: it validates a phone number, requests an SMS verification code with a
 * 60-second resend countdown, and posts the phone, password and code to the register endpoint.
 * onCreate injects the views and asks the server whether to show the SMS notice layout. Button
 * clicks go through onClick, which calls validatePhoneInfo; that method also stores phoneNumber,
 * so getSeccode and requestRegister must run after it. A Timer thread lowers remainTime once a
 * second and posts to handler, which redraws the code button on the UI thread and resets it at
 * zero. A successful registration stores the user globally and in preferences, then opens
 * MainActivity.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.login.LoginActivity;
import com.daldania.doctor.dao.APPDataPrefrences;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.FormatUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends Activity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {
    private Context context;
    private APPDataPrefrences mApp;

    // 页面控件
    @ViewInject(R.id.rnumber_text)
    private EditText numberText;
    @ViewInject(R.id.rpwd_text)
    private EditText pwdText;
    @ViewInject(R.id.rcode_text)
    private EditText codeText;
    @ViewInject(R.id.rcode_btn)
    private Button codeBtn;
    @ViewInject(R.id.rcode_warm_text)
    private TextView warmText;
    @ViewInject(R.id.register_headbar)
    private HeadBar headBar;
    @ViewInject(R.id.register_btn)
    private Button registerBtn;
    @ViewInject(R.id.protocal_btn)
    private TextView protocalText;
    @ViewInject(R.id.message_warm_text)
    private LinearLayout msgLayout;

    private String phoneNumber;
    private String password;
    private String seccode;
    private Timer timer = new Timer();
    private int remainTime = 0;

    /**
     * Receives the countdown ticks from startTimer so that views are only touched on the main
     * thread. With remainTime at 60, the first tick runs at once and shows 59; the tick that
     * reaches 0 stops the timer, hides the warning and restores the send button.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int time = msg.arg1;
            if (time == 0) {
                codeBtn.setText(String.valueOf(remainTime) + "秒重新发送");
                if (remainTime <= 0) {
                    stopTimer();
                    warmText.setVisibility(View.GONE);
                    codeBtn.setBackgroundResource(R.drawable.code_btn);
                    codeBtn.setClickable(true);
                    codeBtn.setText("发送验证码");
                }
            }
            if (msg.what == -1) {
                ToastUtils.show(context, msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ViewUtils.inject(this);
        // context is assigned only on the next lines, so this call receives the field's value from
        // before that assignment.
        if (StringUtil.isEmpty(Constants.device_token)) {
            CommonUtil.getDeviceToken(context);
        }
        context = this;
        headBar.setTitleTvString("注册");
        headBar.setOtherBtnText("登录",this);
        mApp = DoctorApplication.getprefrences(context);
        
        // The response decides whether msgLayout is shown. On a network failure the callback does
        // nothing, so the layout keeps whatever visibility the XML gives it.
        requestRegisterEnable(); //判断是否需要完成验证码
    }
    
    /**
     * 判断是否需要完成验证码
     */
	private void requestRegisterEnable() {
		System.out.println("调用短信平台");
        RequestParams params = new RequestParams();
        String token = CommonUtil.getUserToken();
        params.addBodyParameter("token", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
		         "https://m.pharmacy.example/Api/VersionOne/Question/loginPromptSetting",
		         params, 
		         new RequestCallBack<String>() {
		             @Override
		             public void onFailure(HttpException exception, String errorMsg) {
		             }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        System.out.println("返回结果："+json);
                        // A data value of 1 shows the message layout; any other value hides it.
                        if (ErrorUtil.validateResult(context, json)) {
                            int data = (Integer) JSONHelper.getField(json, "data", 1);
                            if (data == 1) {
                                msgLayout.setVisibility(View.VISIBLE);
                            } else {
                                msgLayout.setVisibility(View.GONE);
                            }
                        }
                    }
	         });
	}
    
    /**
     * The header's right button and the third-party login button both open LoginActivity and close
     * this screen, so going back does not return to registration.
     */
    @Override
    @OnClick({R.id.register_btn, R.id.protocal_btn,R.id.headbar_right_btn, 
    			R.id.rcode_btn,R.id.third_login_btn})
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.headbar_right_btn:
        case R.id.third_login_btn:
        	Intent intent = new Intent(context, LoginActivity.class);
        	startActivity(intent);
        	finish();
        	break;
        // Sends the request only when the phone number passes validation; otherwise
        // validatePhoneInfo has already shown a toast and cleared the field.
        case R.id.rcode_btn:
        	 if (validatePhoneInfo()){
             	//发送短信平台
     			getSeccode();
             }
        	break;
        case R.id.protocal_btn:
        	Intent protocalIntent = new Intent(context, ServiceOptionActivity.class);
        	startActivity(protocalIntent);
        	break;
        case R.id.register_btn:
        	getInfo();
            break;
        }
    }
    
    /**
     * Handles two toggles: the password visibility switch and the agreement box.
     */
    @Override
    @OnCompoundButtonCheckedChange({R.id.rpwd_btn,R.id.agree_box})
    public void onCheckedChanged(CompoundButton view, boolean b)
    {
    	switch(view.getId())
    	{
	    	case R.id.rpwd_btn:
	            // Unchecked shows the password as plain text and checked masks it.
	            if (b== false){
	            	pwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	            } else {
	            	pwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	            }
	            // Changing the transformation method moves the cursor to the start, so the
	            // selection is put back at the end of the text.
	            Spannable spanText = pwdText.getText();
	            Selection.setSelection(spanText, spanText.length());
	    		break;
	    	case R.id.agree_box:
	    		// The register button is clickable only while the box is checked.
	    		registerBtn.setClickable(b);
	    		break;
    	}
    }
    
    /**
     * 注册
     */
    private void getInfo() {
        if (validatePhoneInfo()) {
            seccode = codeText.getText().toString().trim();
            if(StringUtil.isNotEmpty(seccode)){
            	password = pwdText.getText().toString().trim();
            	if(StringUtil.isNotEmpty(password)){
            		 requestRegister();
                }else{
                	ToastUtils.show(context, R.string.no_password);
                    pwdText.setText("");
                    pwdText.findFocus();
                }
            }else{
            	ToastUtils.show(context, R.string.no_seccode);
                codeText.setText("");
                codeText.findFocus();
            }
        } else {
            clean();
        }
    }
    
    
    /**
     * 校验手机信息
     * @return
     */
    private boolean validatePhoneInfo() {
    	 phoneNumber = numberText.getText().toString().trim();
        if (StringUtil.isEmpty(phoneNumber)){
            ToastUtils.show(context, R.string.no_number);
        } else if (!FormatUtil.isPhoneNumber(phoneNumber)) {
            ToastUtils.show(context, R.string.error_number);
        } else {
            return true;
        }
        numberText.setText("");
        numberText.findFocus();
        return false;
    }
    
    private void clean(){
        numberText.setText("");
        codeText.setText("");
        pwdText.setText("");
        numberText.findFocus();
    }
    
    /**
     * 注册请求
     */
    private void requestRegister(){
    	RequestParams params = new RequestParams();
    	String token = CommonUtil.getUserToken();
    	params.addBodyParameter("token", token);
    	params.addBodyParameter("phone", phoneNumber);
    	params.addBodyParameter("password", password);  
    	params.addBodyParameter("code", seccode);  
    	params.addBodyParameter("systemType", "1"); 
    	params.addBodyParameter("deviceTokens", Constants.device_token); 
    	
    	 //IP
    	 params.addBodyParameter("ip",CommonUtil.getLocalIpAddress());
	        
    	HttpUtils httpUtils = new HttpUtils();
    	httpUtils.send(HttpRequest.HttpMethod.POST, 
    			"https://m.pharmacy.example/Api/VersionOne/user/register",
    			params, 
    			new RequestCallBack<String>(){
    				@Override
					public void onFailure(HttpException exception, String errorMsg) {
						// A network failure clears every input, so the user must enter the phone
						// number, code and password again.
						ToastUtils.show(context, R.string.register_fail);
						clean();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						 System.out.println("返回结果："+json);
						if (ErrorUtil.validateResult(context, json)){
							// The data field holds the user as a JSON string. Parsing it with Gson
							// sets the global Constants.user and userId. The raw JSON is saved
							// under user_info, and the user id and auto_login are written to the
							// app preferences before the push tag is set.
							String data = (String) JSONHelper.getField(json, "data", 0);
							if (StringUtil.isNotEmpty(data)) {
								//注册成功，保存用户信息
								Gson gson = new Gson();
								Constants.user = gson.fromJson(data, User.class);
								Constants.userId = Constants.user.getUserId();
                                
								SharedPreferencesUtils.setParam(context,"user_info",data); 
								mApp.putStrValue("login_user_id",Constants.user.getUserId());
								mApp.putBooleanValue("auto_login", true);
								CommonUtil.setPushTag();
								
								Intent intent = new Intent(context, MainActivity.class);
						        startActivity(intent);
						        // Finishing removes registration from the back stack once
						        // MainActivity is open.
						        finish();
							}else{
								ToastUtils.show(context,R.string.register_fail);
							}
						} else{
							ToastUtils.show(context, R.string.register_fail);
						}
					}
    			});
    }
    
	/**
	 * 发送短信
	 */
	private void getSeccode() {
		codeBtn.setText("发送中...");
		codeBtn.setClickable(false);
		RequestParams params = new RequestParams();
		String token = CommonUtil.getUserToken();
        params.addBodyParameter("token", token);
        params.addBodyParameter("phone", phoneNumber);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
		         "https://m.pharmacy.example/Api/VersionOne/user/phoneVerification",
		         params, new RequestCallBack<String>() {
		             @Override
		             public void onFailure(HttpException exception, String message) {
		            	 System.out.println("异常："+message);
		            	 warmText.setVisibility(View.VISIBLE);
		                 warmText.setText(R.string.get_seccode_error);
		                 codeBtn.setClickable(true);
		                 stopTimer();
		                 codeBtn.setText("发送验证码");
		             }

		             @Override
		             public void onSuccess(ResponseInfo<String> responseInfo) {
		                 String json = responseInfo.result;
		                 warmText.setVisibility(View.VISIBLE);
		                 if (StringUtil.isEmpty(json)) {
		                     warmText.setText(R.string.get_seccode_error);
		                     codeBtn.setClickable(true);
		                     codeBtn.setText("发送验证码");
		                 } else if (ErrorUtil.validateResult(context, json)) {
		                     // Setting remainTime before startTimer matters because the first tick
		                     // fires with no delay and already decrements it.
		                     remainTime = 60;
		                     codeBtn.setClickable(false);
		                     codeBtn.setBackgroundResource(R.drawable.code_press_c2);
		                     startTimer();
		                     warmText.setText(R.string.get_seccode_success);
		                 } else {
		                     warmText.setText(R.string.get_seccode_error);
		                     codeBtn.setClickable(true);
		                     stopTimer();
		                     codeBtn.setText("发送验证码"); 
		                 }
		         }
		});
	}
	
	/**
	 * 开启计时器
	 */
	private void startTimer() {
	    if(timer == null) {
	        timer = new Timer();         
	    }
	    timer.schedule(
	        new TimerTask() {
	            @Override
	            public void run() {
	                remainTime--;
	                Message msg = new Message();
	                msg.arg1 = 0;
	                handler.sendMessage(msg);
	            }
	        }, 0L, 1000L);
	}
	
    /**
     * 关闭计时器
     */
    private void stopTimer() {
        if(timer != null) {
            timer.cancel();   
        }
        timer = null;
    }

	/**
	 * Starts and pauses the analytics session in step with the activity lifecycle.
	 */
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

    @Override
    protected void onDestroy() {
    	// Stops the ticks and removes the queued messages so that handler does not update views
    	// after the activity is destroyed.
    	stopTimer();
    	handler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }
}
