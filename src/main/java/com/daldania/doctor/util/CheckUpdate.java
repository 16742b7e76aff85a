/*
 * Asks the server whether a newer app version exists and, if one does, shows a dialog whose update
 * button opens the returned link in a browser. Type 1 runs silently and is skipped when the last
 * recorded silent check was under a day ago. Type 2 shows a progress dialog and reports every
 * outcome with a toast. The server's update type is stored under "isNewUpdate", and silent checks
 * that don't get a forced update store the current time under "sp_update_time" to gate the next
 * silent check.
 */
package com.daldania.doctor.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldania.doctor.R;
import com.daldania.doctor.view.CusDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdate {
	
	private int type;//1: 自动检查, 2: 手动检查

	private Context mContext;
	
	private ProgressDialog checkdDialog;
	
	private long updateShowTime;
	
	public CheckUpdate(Context c,int type) {
		this.type = type;
		this.mContext = c;
		checkdDialog = new ProgressDialog(c);
		checkdDialog.setMessage("正在检查，请稍后...");
		checkdDialog.setCanceledOnTouchOutside(false);
		// Read only once, at construction, so a time saved by this instance's own check does not
		// change what this instance compares against. The default 0 makes the first silent check
		// always run.
		updateShowTime = (Long) SharedPreferencesUtils.getParam(mContext, "sp_update_time", 0l);
	}

	public void checkForUpdate() {
		if(type == 2){
			checkdDialog.show();
		}else if(type == 1 && noMoreThanTwoDays(updateShowTime)){
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("osType", "2");
		params.addBodyParameter("versionCode", String.valueOf(PhoneUtils.getVersionCode(mContext)));
		params.addBodyParameter("token", CommonUtil.getUserToken());
		MyHttpUtils http = new MyHttpUtils(mContext);
		http.send(HttpRequest.HttpMethod.POST, "http://api.medsite.example/Api/Ask19/Other/versionUpdate",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						if(checkdDialog.isShowing()){
							checkdDialog.dismiss();
						}
						if(type == 2){
							ToastUtils.show(mContext, R.string.net_warm);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if(checkdDialog.isShowing()){
							checkdDialog.dismiss();
						}
						MyLog.i("update===="+info.result);
						try {
							JSONObject jb = new JSONObject(info.result);
							if(jb.getInt("result") == 1000){
								JSONObject jsonData = jb.getJSONObject("data");
								//1:更新，2:强制更新
								if(jsonData.getInt("type") == 1 || jsonData.getInt("type") == 2){
									showUpdateDig(jsonData.getInt("type"), jsonData.getString("url"), jsonData.getString("remind"));
								}else{
									if(type == 2){
										ToastUtils.show(mContext, R.string.update_is_new);
									}
								}
								SharedPreferencesUtils.setParam(mContext, "isNewUpdate", jsonData.getInt("type"));
								// A forced update (type 2) is not timestamped, so the next silent
								// check asks again instead of waiting a day.
								if(type == 1 && jsonData.getInt("type") != 2){
									SharedPreferencesUtils.setParam(mContext, "sp_update_time", System.currentTimeMillis());
								}
							}else{
								if(type == 2){
									ToastUtils.show(mContext, R.string.update_nothing);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(type == 2){
								ToastUtils.show(mContext, R.string.net_warm);
							}
						}
					}
				});
	}

	private void openBrowserAndDowload(String url){
		if(StringUtil.isEmpty(url)){
			ToastUtils.show(mContext, R.string.err_donwload_url);
		}else{
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			mContext.startActivity(it);
		}
	}
	
	public void showUpdateDig(final int type, final String url, String remind){
		CusDialog.Builder builder = new CusDialog.Builder(mContext);
        builder.setTitle("更新提示").setMessage(remind);
        // Only an optional update gets a cancel button. A forced one also ignores Back because of
        // setCancelable(false) below.
        if(type == 1){
        	builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        
        builder.setPositiveButton("更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For a forced update the dialog stays open after the browser is launched,
                        // so the user cannot get past it.
                        if(type != 2){
                        	dialog.dismiss();
                        }
                        openBrowserAndDowload(url);
                        ToastUtils.show(mContext, "下载完成后请覆盖安装");
                    }
                });
        Dialog dialog = builder.create();
        if(type == 2){
        	dialog.setCancelable(false);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
	}
	
	private boolean noMoreThanTwoDays(long lastTime){
		// Example: a last check 23 hours ago gives 82,800,000 ms, which is at most 86,400,000, so
		// the silent check is skipped. At 25 hours it runs.
		return (System.currentTimeMillis() - lastTime) <= (24*60*60*1000);
	}
	
}
