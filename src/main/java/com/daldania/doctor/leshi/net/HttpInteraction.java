/*
 * Base for request objects: sends through HttpManager with a handler bound to this instance, then
 * turns the handler's messages back into a parsed bean. apiName, remembered at send time, selects
 * the parser when the reply arrives. Message 0 carries the raw response and 1 a BException; other
 * values are ignored here. Subclasses implement response, and requestFail does nothing unless
 * overridden.
 */
package com.daldania.doctor.leshi.net;

import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.http.ResponseInfo;
import com.daldania.doctor.leshi.entity.BaseBean;
import com.daldania.doctor.leshi.exception.BException;
import com.daldania.doctor.leshi.manager.HandlerCallBackListener;
import com.daldania.doctor.leshi.manager.HandlerManager;
import com.daldania.doctor.leshi.net.parse.ChooseParse;
import com.daldania.doctor.leshi.utils.Const;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http manager
 * 
 */
public abstract class HttpInteraction implements Interaction, HandlerCallBackListener {

	private String apiName;

	/**
	 * Registered with this instance as listener, so results come back through obtainMsg.
	 */
	protected HandlerManager.DocHandler handler = HandlerManager.getInstance().getHandler(this);

	@Override
	public void request(URLEnCodeRequestParams params) {
		// Must be set before the reply arrives because obtainMsg picks the parser from it; a later
		// request on the same instance replaces it.
		apiName = params.interfaceName;
		HttpManager.request(params, handler);
	}

	@Override
	public void requestYW(URLEnCodeRequestParams params) {
		apiName = params.interfaceName;
		HttpManager.request(Const.YW_URL + params.interfaceName, params, handler);
	}

	@Override
	public void upload(URLEnCodeRequestParams params) {
		apiName = params.interfaceName;
		HttpManager.videoUpload(params, handler);
	}

	@Override
	public void requestFail(BException e) {
		
	}

	@Override
	public void cancel() {
		// No chunk upload has started yet when a task is paused during its first init request.
		if (HttpManager.httpHandler != null)
			HttpManager.httpHandler.cancel(true);
	}

	@Override
	public void obtainMsg(Message msg) {
		if (msg.what == 0) {
			@SuppressWarnings("unchecked")
			ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
			
			// 配置解析数据的类
			ChooseParse chooseParse = new ChooseParse(apiName);
			
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				
				// 在此获取到bean
				BaseBean bean = chooseParse.createBeanByJson(json);
				
				// 调用请求成功后的处理
				if (bean != null) {
					// A null parser message is stored as an empty string.
					bean.message = TextUtils.isEmpty(chooseParse.message) ? "" : chooseParse.message;
					response(bean);
				} else {
					// 请求失败
					requestFail(new BException(chooseParse.code, chooseParse.message));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Invalid JSON is reported with the parser's code and a generic message.
				requestFail(new BException(chooseParse.code, "获取数据失败"));
			}

		} else if (msg.what == 1) {
			BException tipContent = (BException) msg.obj;
			
			// 请求失败
			requestFail(tipContent);
		}
	}

}
