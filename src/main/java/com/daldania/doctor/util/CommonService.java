/*
 * Holds one static listener slot per callback interface. Each slot is set through its own setter
 * and read straight from the public field by other code. A setter replaces whatever listener was
 * there, and a slot stays null until set, so readers must check for null. InitService lists the
 * steps a screen implements: find its views, set its listeners, then run its network task.
 */
package com.daldania.doctor.util;

public class CommonService {

	/**
	 * Static slots keep their listener until a setter replaces it; passing null to the setter
	 * clears the slot.
	 */
	public static GetSYListener sylistener=null;
	public static GetNetUrlListener urllistener=null;
	public static GetInfoCollectListener infocollectlistener=null;
	public static GetInfoListListener infolistlistener=null;
	public static GetUpdateInfoListListener updateinfolistlistener=null;
	public static GetUpdateNaviListListener updatenavilistlistener=null;
	public static GetInfoWapListListener infowaplistener=null;
	
	public static void setGetSYListener(GetSYListener listener){
		sylistener=listener;
	}
	public static void setGetNetUrlListener(GetNetUrlListener listener){
		urllistener=listener;
	}
	public static void setGetInfoCollectListener(GetInfoCollectListener listener){
		infocollectlistener=listener;
	}
	public static void setGetInfoListListener(GetInfoListListener listener){
		infolistlistener=listener;
	}
	public static void setGetUpdateInfoListListener(GetUpdateInfoListListener listener){
		updateinfolistlistener=listener;
	}
	public static void setGetUpdateNaviListListener(GetUpdateNaviListListener listener){
		updatenavilistlistener=listener;
	}
	public static void setGetInfoWapListListener(GetInfoWapListListener listener){
		infowaplistener=listener;
	}
	
	
	/**
	 * UI界面初始化方法接口合集
	 * 
	 */
	public interface InitService {
		/**
		 * 初始化UI控件，根据content-layout查找到所有子控件
		 * 
		 */
		public void findView();
		
		/**
		 * 为相关控件设置监听
		 * 
		 */
		public void setListener();
		
		/**
		 * 发送网络请求,从网络获取数据，并做逻辑处理。
		 * 
		 * @param params				可扩展参数列表 ，没有参数时参数值可为null
		 */
		public void onNetTask(Object... params);
		
	}
	
	public interface GetSYListener {

		public void onGetUrl(String url,String funcode, int pos);
	}

	public interface GetNetUrlListener {

		/**
		 * Unlike the other listeners, this one returns a value: given a url it hands back a
		 * string.
		 */
		public String onGetUrl(String url);
	}

	public interface GetInfoCollectListener {
		
		public void onInfoCollect(int errortype,String msg);
	}

	public interface GetInfoListListener {
		
		public void onInfoList(int mid,String where);
	}

	public interface GetUpdateInfoListListener {
		
		public void onUpdateInfoList();
	}

	public interface GetUpdateNaviListListener {
		
		public void onUpdateNaviList();
	}

	public interface GetInfoWapListListener {
		
		public void onInfoWap();
	}
}
