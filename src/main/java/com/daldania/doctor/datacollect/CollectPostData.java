/*
 * Sends analytics records to two collection endpoints: one at app start with device, screen,
 * network and carrier details, and one for each tracked event with session, path and timing data.
 * Both requests start from the fields built by getBaseParams, which also fills in cached
 * coordinates. The event path reads and then updates CollectUtil's shared static state (lastPath,
 * the request counter and the stay-time clock), so each event call depends on the one before it.
 */
package com.daldania.doctor.datacollect;

import android.content.Context;
import android.os.Build;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.constant.ChannelConstants;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.PhoneUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;

import java.util.Map;

public class CollectPostData {

	
	/**
	 * 应用启动时的埋点
	 * @param context
	 */
	public static void startUp(Context context){ 


		// getBaseParams supplies the fields common to both endpoints; only the startup-specific
		// fields are added below.
		RequestParams parms = getBaseParams(context); 
		 parms.addBodyParameter("os", CollectUtil.OS_TYPE);
		 parms.addBodyParameter("isMobileDevice", "1");  
		 parms.addBodyParameter("resolution", CollectUtil.getPhonePix());
		 parms.addBodyParameter("network",CollectUtil.getNetworkType(context));       
		 parms.addBodyParameter("havegps", String.valueOf(CollectUtil.isGpsEnabled(context)));
		 // deviceName joins manufacturer and model with "&/", e.g. "Acme&/X1".
		 parms.addBodyParameter("deviceName", new StringBuilder(String.valueOf(PhoneUtils.getManufacturer())).append("&/").append(PhoneUtils.getModel()).toString()
				); 
		 // The carrier code comes from getOperator: the first five IMSI characters, the SIM
		 // operator code, or "0".
		 parms.addBodyParameter("mccmnc", String.valueOf(CollectUtil.getOperator(context))); 
		 MyHttpUtils httpUtils = new MyHttpUtils(context); 
		 // The request is sent asynchronously; neither callback acts on the outcome.
		 httpUtils.send(CollectUtil.STARTUP_URL, parms, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException exception, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				 
			}
			 
		 });
		 
	}
	
	/**
	 * 事件埋点
	 * @param context
	 * @param currentPath
	 */
	public static void eventCollect(Context context,String currentPath){ 
		// Native screens report appSourceType 1 (AppSoureType.APP) and an empty mapParam.
		eventAppCollect(context, currentPath, 1, ""); 
	}
	/**
	 * 事件埋点
	 * @param context
	 * @param currentPath
	 * @param map
	 */
	public static void eventCollect(Context context,String currentPath,Map<String,String> map){
		// The map is flattened into comma-joined "key:value" pairs, e.g. {id=7} becomes "id:7".
		String para = CollectUtil.getMapParam(map);
		eventAppCollect(context, currentPath, 1, para);
	}
	
	/**
	 * 事件埋点
	 * @param context
	 * @param currentPath
	 * @param para
	 */
	public static void eventHtmlCollect(Context context,String currentPath,String para){ 
		// HTML pages report appSourceType 2 (AppSoureType.HTML5), and para is passed through as
		// already formatted.
		eventAppCollect(context, currentPath, 2, para); 
	}
	
	/**
	 * 应用 事件埋点
	 * @param context
	 * @param currentPath
	 */
	private static void eventAppCollect(Context context,String currentPath, int appSourceType,String para){ 

		RequestParams parms = getBaseParams(context);
		// sessionId is the per-process UUID, so every event from one run of the app shares it.
		parms.addBodyParameter("sessionId", CollectUtil.getUUId());
		// Each call increments the shared counter, so events are numbered 1, 2, 3 and so on within
		// the process.
		parms.addBodyParameter("zrequest", CollectUtil.getZreQuest());  
		// At this point lastPath still holds the previous event's path; it is overwritten only at
		// the end of this method.
		parms.addBodyParameter("lastPath", CollectUtil.lastPath);  
		parms.addBodyParameter("currentPath", currentPath);  
		parms.addBodyParameter("appSourceType", String.valueOf(appSourceType)); 
		parms.addBodyParameter("loginType",  String.valueOf(CollectUtil.getBaseLoginType(context))); 
		parms.addBodyParameter("thirdLogin",  String.valueOf(CollectUtil.getOpenLoginType(context)));   
		// getStayTime also resets its clock, so this is the time since the previous event, or
		// since CollectUtil was loaded for the first event.
		parms.addBodyParameter("stayTime", CollectUtil.getStayTime());  //在页面的停留时长
		parms.addBodyParameter("mapParam", para); 
		
		MyLog.i("-----map-------"+para);

		
		
		MyHttpUtils httpUtils = new MyHttpUtils(context); 
		 httpUtils.send(CollectUtil.EVENTPOST_URL, parms, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException exception, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				 
			}
			 
		 });
		 
		 CollectUtil.lastPath = currentPath;
		 
	}
	
	/**
	 * 获取基本参数封装
	 * @return
	 */
	private static RequestParams getBaseParams(Context context){
		
		RequestParams parms = new RequestParams(); 
		parms.addBodyParameter("productId", CollectUtil.PRODUCT_ID); 
		parms.addBodyParameter("deviceId", PhoneUtils.getEsn(context)); 	
		parms.addBodyParameter("imei", PhoneUtils.getDeviceUUID(context)); 	
		// The timestamp is taken when the parameters are built, in milliseconds since the epoch.
		parms.addBodyParameter("time", String.valueOf(System.currentTimeMillis())); 	
		parms.addBodyParameter("channelId", String.valueOf(ChannelConstants.USER_CHANNEL_ID));
		parms.addBodyParameter("platformId", CollectUtil.PLATFORM_ID); 
		parms.addBodyParameter("version", PhoneUtils.getVersionName(context));
		parms.addBodyParameter("osversion", Build.VERSION.RELEASE); 
		// Sent as "latitude*longitude", as built by getLocation.
		parms.addBodyParameter("location",getLocation(context));
		parms.addBodyParameter("userId", String.valueOf(TempConstants.userId));
		return parms;
	}
	
	/**
	 * 获取坐标位置
	 * @param context
	 * @return
	 */
	private static String getLocation(Context context){
		// The application context must be a DoctorApplication, otherwise this cast throws
		// ClassCastException.
		DoctorApplication application = (DoctorApplication) context.getApplicationContext();
		// Empty in-memory coordinates are filled from shared preferences and stored on the
		// application object, so later calls skip the preference read while the fields stay
		// non-empty.
		if(StringUtil.isEmpty(application.latitude)){
			application.latitude = (String) SharedPreferencesUtils.getParam(context, "location_atitude", "");
		}
		if(StringUtil.isEmpty(application.longtitude)){
			application.longtitude = (String) SharedPreferencesUtils.getParam(context, "location_longitude", "");
		}
		MyLog.i("location----"+application.latitude+"*"+application.longtitude);
		// Both parts are joined with "*", e.g. "31.2*121.4".
		return new StringBuilder(String.valueOf(application.latitude)).append("*").append(application.longtitude).toString();
	}
	
}
