/*
 * Holds the shared state and helpers behind the analytics requests: fixed ids and endpoint URLs,
 * static counters and clocks that CollectPostData reads on each event, a reusable event-parameter
 * map, and probes for network type, carrier, location providers and local IP. Login type is kept
 * in shared preferences as two integers that setLoginType writes together. All mutable state is
 * held in static fields, so it lasts for the process and is shared by every caller without
 * synchronization.
 */
package com.daldania.doctor.datacollect;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CollectUtil {
	public static final String PRODUCT_ID = "1001";  //产品id
	public static final String PLATFORM_ID = "1001"; //平台ID
	public static final String STARTUP_URL = "http://collect.example/yizhenWeb/fetchUserStartup";
	public static final String EVENTPOST_URL = "http://collect.example/yizhenWeb/applyEvent";
	public static final String OS_TYPE = "2"; //安卓上传2
	public static final String UNKNOWN = "0"; //未知，默认为0
	/**
	 * Zero until setPhonePix is called, so getPhonePix reports "0*0" before then.
	 */
	public static int  phoneWidth; //宽 
	public static  int  phoneHeight; //高
	/**
	 * Created lazily by getUUId and reused for the rest of the process.
	 */
	public static String UUId; //UUId
	/**
	 * Grows with each getEventPath call; nothing in this class resets it.
	 */
	public static String eventPath="";
	/**
	 * Pre-incremented by getZreQuest, so the first value handed out is 1.
	 */
	public static int zreQuest = 0;
	/**
	 * Shared by the setMapVal variants; a caller that keeps the returned reference sees later
	 * changes made through them.
	 */
	public static Map<String,String> mapVal = new HashMap<String,String>();
	/**
	 * Starts at class-load time; getStayTime measures from here on its first call and then moves
	 * it forward.
	 */
	public static long lastTime = System.currentTimeMillis();
	/**
	 * Written by CollectPostData after each event is sent.
	 */
	public static String lastPath = "";
	
	
	/**
	 * 事件类型
	 *
	 */
	public static final class EventType{   
		//点击事件
		public static final String SINGLE_CLICK = "1";
		//列表点击事件
		public static final String ITEM_CLICK = "2";
		//滑动事件
		public static final String SLIDE = "3";
	}
	
	/**
	 * 应用分类
	 *
	 */
	public static final class AppSoureType{   
		//app分类
		public static final int APP = 1;
		//html5分类
		public static final int HTML5 = 2;
		//其他
		public static final int OTHER = 3;
	}
	 
	/**
	 * zReQuest的自增
	 * @return
	 */
	public static String getZreQuest(){
		// Increments before reading, e.g. 0 becomes "1"; the increment is not synchronized.
		return String.valueOf(++zreQuest);
	}
	
	/**
	 * 获取UUIId
	 * @return
	 */
	public static String getUUId(){
		// Only the first call, or one made after UUId was cleared, creates a new random UUID.
		if(StringUtil.isEmpty(UUId)){
			UUId = UUID.randomUUID().toString();
		}
		return UUId;
	}
	
	/**
	 * 事件参数的处理
	 * @param key
	 * @param val
	 * @param isClear
	 * @return
	 */
	public static Map<String,String> setMapVal(String key,String val,boolean isClear){
		if(mapVal == null){
			mapVal = new HashMap<String, String>();
		}
		// With isClear the map holds only this one entry afterwards; without it the entry is added
		// to the existing ones, replacing any value under the same key.
		if(isClear){
			mapVal.clear();
		}
		mapVal.put(key, val);
		return mapVal;
	}
	
	/**
	 * 事件参数的处理<br>
	 * 不清空
	 * @param key
	 * @param val
	 * @return
	 */
	public static Map<String,String> setMapValNotClear(String key,String val){
		return setMapVal(key, val, false);
	}
	
	
	/**
	 * 事件参数的处理<br>
	 * 清空
	 * @param key
	 * @param val
	 * @return
	 */
	public static Map<String,String> setMapVal(String key,String val){
		return setMapVal(key, val, true);
	}
	
	
	/**
	 * 获取事件参数
	 * @return
	 */
	public static Map<String,String> getMapVal(){
		return mapVal;
	}
	
	
	/**
	 * 事件的路径，通过一个标识符来拼接
	 * @return
	 */
	public static String getEventPath(String path){
		// An empty path leaves the chain unchanged; otherwise segments are joined with "-", e.g.
		// "home" then "detail" gives "home-detail".
		if(!StringUtil.isEmpty(path)){
			if(StringUtil.isEmpty(eventPath)){
				eventPath = path;
			}else{
				eventPath = new StringBuilder(String.valueOf(eventPath)).append("-").append(path).toString();
			}
		}
		return eventPath;
	}
	
	/**
	 * map里面的key和value拼装成字符串
	 * 
	 * @param mapParam
	 * @return
	 */
	public static String getMapParam(Map<String,String> mapParam) {
		String strParam="";
		int i=0;
		// Pairs follow the map's iteration order, e.g. {a=1, b=2} may give "a:1,b:2"; an empty map
		// gives "" and a null map throws NullPointerException.
		for (String key : mapParam .keySet()) {
			if(i==0){
				strParam=new StringBuilder(String.valueOf(key)).append(":").append(mapParam.get(key)).toString();
			}else{
				strParam=new StringBuilder(String.valueOf(strParam)).append(",").append(key).append(":").append(mapParam.get(key)).toString();
			}
			i++;
		}
		return strParam;
	}
	
	/**
	 * 获得手机ip
	 * @return
	 */
    public static String getPhoneIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            		en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                		enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback IPv4 address found across all interfaces; an
                    // empty address or any exception yields UNKNOWN.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String str = inetAddress.getHostAddress().toString();
                        if(StringUtil.isEmpty(str)){
                        	str = CollectUtil.UNKNOWN;
                        }
                        return str;
                    }
                }
            }
        } catch (Exception ex) {
            
        }
        return CollectUtil.UNKNOWN;
    }
    
	
	/**
	 * 移动运营商
	 * @param context
	 * @return
	 */
	public static String getOperator(Context context){
		String operator = CollectUtil.UNKNOWN;
		try{
			TelephonyManager iPhoneManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			String IMSI = iPhoneManager.getSubscriberId();
			// Without a subscriber id the SIM operator code is used, and only when the SIM is
			// ready; otherwise the first five IMSI characters are taken, and an IMSI shorter than
			// five throws, which the catch turns into UNKNOWN.
			if(StringUtil.isEmpty(IMSI)){
				//IMSI号码为null的时候
				if(TelephonyManager.SIM_STATE_READY == iPhoneManager.getSimState()){  
					String simOperator = iPhoneManager.getSimOperator();
					if(simOperator != null){
						operator = simOperator;   
					}
				}
			}else{
				//取出MCC和MNC
				operator = IMSI.substring(0, 5);
			}
		}catch(Exception  e){
			// Any failure, such as a SecurityException without phone-state permission, leaves
			// operator at UNKNOWN.
			e.printStackTrace();
		}
		return operator;
	}
	
	/**
	 * 得到上网接入方式GPRS WIFI
	 * @param context
	 * @return
	 * 0: 未知 UNKNOW
	 * WIFI
	 */
	public static String getNetworkType(Context context){
		try{
			ConnectivityManager conn = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			// Only a network that is both available and connected is classified.
			if ((networkInfo != null ) && (networkInfo.isAvailable()) 
					&& (networkInfo.isConnected())) {
				int i = networkInfo.getType();
				if (i == ConnectivityManager.TYPE_WIFI){
					return "WIFI";  
				}else if (i == ConnectivityManager.TYPE_MOBILE){   
					// Mobile connections report the radio subtype name, such as "LTE"; other
					// connection types fall through to UNKNOWN.
					return networkInfo.getSubtypeName();   
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return CollectUtil.UNKNOWN;
	}
	
	/**
	 * 是否支持GPS
	 * @param context
	 * @return
	 */
	public static String isGpsEnabled(Context context){
		try{
			LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE); 
			// getProviders(true) lists enabled location providers of any kind; a non-empty list
			// gives "1", and an empty list or an exception gives "0".
			List<String> accessibleProviders = lm.getProviders(true);    
			boolean haveGps = (accessibleProviders!=null && accessibleProviders.size()>0);
			return  haveGps  ? "1":"0"; 
		}catch(Exception e){
			return "0";
		}
	}
	
	/**
	 * 在页面的停留时长
	 * @return
	 */
	public static String getStayTime(){
		long currentTime = System.currentTimeMillis(); 
		 MyLog.i("currentTimeMillis=========="+currentTime);
		String stayTime = "0";
		if(lastTime == 0){
			stayTime = "0";
		}else{
			// E.g. lastTime 10000 and now 13500 give "3500", and lastTime moves to 13500, so each
			// call measures only the time since the previous call.
			stayTime =  String.valueOf(currentTime - lastTime) ;
			lastTime = currentTime;
			 MyLog.i("stayTime=========="+stayTime);
		}
		return stayTime;
	}
	
	/**
	 * 第三方登录，登录类型
	 * @param context
	 * @param platFormId
	 * 0: 未使用第三方登录
	 */
	public static void setOpenLoginType(Context context,int platFormId){
		// Stored under "openlogin_type" and read back by getOpenLoginType, which defaults to 0.
		SharedPreferencesUtils.setParam(context, "openlogin_type", platFormId);
	}
	
	/**
	 * 第三方登录，登录类型
	 * @param context
	 * 默认为0
	 */
	public static int getOpenLoginType(Context context){
		// The stored object is cast to Integer, so this key must have been saved as an int.
		return  (Integer) SharedPreferencesUtils.getParam(context, "openlogin_type", 0);
	}
	
	/**
	 * 基本登录，登录类型
	 * @param context
	 * @param baseLoginType
	 */
	public static void setBaseLoginType(Context context,int baseLoginType){
		SharedPreferencesUtils.setParam(context, "login_type", baseLoginType);
	}
	
	/**
	 * 基本登录，登录类型
	 * @param context
	 * 默认为0
	 */
	public static int getBaseLoginType(Context context){
		return (Integer) SharedPreferencesUtils.getParam(context, "login_type", 0);
	}
	

	
	/**
	 * 设置登录类型
	 * @param context
	 * @param platFormId
	 * 0: 基本登录类型记为1，第三方登录类型记为0
	 * 其他: 基本登录类型记为2，第三方登录类型记为platFormId
	 */
	public static void setLoginType(Context context,int platFormId){
		// E.g. platFormId 0 stores base 1 and open 0; platFormId 5 stores base 2 and open 5.
		if(platFormId == 0){
			setBaseLoginType(context, 1);
			setOpenLoginType(context,0);
		}else{
			setBaseLoginType(context, 2);
			setOpenLoginType(context,platFormId);
		}
	}
	
	
	/**
	 * 存入分辨率大小
	 * @param width
	 * @param height
	 */
	public static void setPhonePix(int width,int height){
		phoneWidth = width;
		phoneHeight = height;
	}
	
	/**
	 * 获取分辨率
	 * @return
	 */
	public static String getPhonePix(){
		// E.g. setPhonePix(1080, 1920) gives "1080*1920".
		return new StringBuilder(String.valueOf(phoneWidth)).append("*").append(phoneHeight).toString();
	}
	
	
	
	
}
