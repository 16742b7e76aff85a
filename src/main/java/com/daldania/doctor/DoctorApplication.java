/*
 * Sets up process-wide state once at startup. It prepares image and video directories, restores
 * the saved user into TempConstants, configures the image loader, resolves the channel id,
 * registers push handlers, creates a location client, records the screen width and stores a uuid
 * if none exists. The push handlers read the message extras and send a
 * "com.daldania.doctor.customer" broadcast or open a detail, expert, video or web screen. Other
 * classes reach results through static fields, TempConstants and ChannelConstants, or through the
 * getters on this instance. The order inside onCreate matters, because some steps read fields that
 * earlier steps assign.
 */
package com.daldania.doctor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.constant.ChannelConstants;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.education.ui.activity.ExpertDetailActivity;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.db.DBHelper;
import com.daldania.doctor.leshi.entity.BUpload;
import com.daldania.doctor.leshi.net.UploadManager;
import com.daldania.doctor.leshi.utils.Const;
import com.daldania.doctor.lock.LockPatternUtils;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 应用程序信息
 * 
 */
public class DoctorApplication extends Application {
	/**
	 * Assigned in onCreate before startPush runs, because startPush registers both push handlers
	 * on it.
	 */
	private PushAgent mPushAgent;
	private DoctorApplication app;
	/**
	 * Holds the web pages registered through addWebActivity so that webExit can finish them
	 * together.
	 */
	private List<Activity> list = new LinkedList<Activity>();
	private LockPatternUtils mLockPatternUtils;
	/**
	 * Set only in getSavedUserData when external storage is mounted, so getDBHelper returns null
	 * otherwise.
	 */
	private static DBHelper dbHelper;
	private static final String TAG = "DoctorApplication";

	public String getDirImagePath() {
		return dirImagePath;
	}

	public void setDirImagePath(String dirImagePath) {
		this.dirImagePath = dirImagePath;
	}

	/**
	 * Set in onCreate to "<external storage>/Android/data/<package>/images/" before creatPohtoPath
	 * reads it.
	 */
	private String dirImagePath;
	/**
	 * Screen width in pixels, written by initDefaultView during onCreate; it stays 0 until then.
	 */
	public static int sScreenWidth;
	/**
	 * Created and given its listener in initBDMap; fixes only reach the listener once location
	 * requests are started on this client.
	 */
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/** 当前纬度 **/
	public String latitude;
	/** 当前经度 **/
	public String longtitude;
	/** 当前省份 **/
	public String province;
	/** 当前城市 **/
	public String city;

	@Override
	public void onCreate() {
		super.onCreate();

		app = this;
		// This must run before creatPohtoPath, which builds its directory from dirImagePath.
		setDirImagePath((Environment.getExternalStorageDirectory())
				+ "/Android/data/" + app.getPackageName() + "/images/");
		creatPohtoPath();
		// 全局捕获未捕获异常
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(this);
		LogUtils.allowI = false;

		// 获取已保存的用户登录信息
		getSavedUserData(this);
		// This must be assigned before startPush, which calls setMessageHandler and
		// setNotificationClickHandler on it.
		mPushAgent = PushAgent.getInstance(this);
		mLockPatternUtils = new LockPatternUtils(this);

		// 开启图片加载
		initImageLoader(getApplicationContext());

		// 初始化渠道信息
		initChannel();
		// 初始化推送
		startPush();
		// 初始化百度地图
		initBDMap();

		// 初始化默认视图
		initDefaultView();

		// 获取和保存UUID
		if (StringUtil.isEmpty((String) SharedPreferencesUtils.getParam(this,
				"uuid", ""))) {
			// A uuid is written only when none is stored, so later launches keep the first value.
			SharedPreferencesUtils.setParam(this, "uuid",
					CollectUtil.getUUId());
		}
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	/**
	 * 读取已保存的用户信息
	 */
	public void getSavedUserData(Context context) {
		// 获取保存的普通用户登录json信息
		String saveUserJson = SharedPreferencesUtils.getSaveParam(context,
				"user_info");
		// A missing or empty saved record leads to a blank User, which lets the next line read an
		// id from an object instead of null.
		if (StringUtil.isNotEmpty(saveUserJson)) {
			TempConstants.user = new Gson().fromJson(saveUserJson, User.class);
		} else {
			TempConstants.user = new User();
		}
		TempConstants.userId = TempConstants.user.getUserId();

		/** 乐视视频初始化的 */
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// The database helper and the video directories are prepared only when external
			// storage is mounted.
			dbHelper = DBHelper.getDbHelperInstance(context);
			String[] paths = { Const.Path.APP_DIR, Const.Path.VIDEO_DIR,
					Const.Path.APP_DIR, Const.Path.TEMP_VIDEO_DIR };
			for (String apth : paths) {
				File temp = new File(apth);
				if (!temp.exists()) {
					// mkdirs also creates missing parents; if it fails, mkdir tries the last level
					// alone, and failure of both is ignored.
					if (!temp.mkdirs()) {
						temp.mkdir();
					}
				}
			}

		}
	}

	// 初始化百度地图
	private void initBDMap() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
	}

	/**
	 * 百度定位回调 接口的实现
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Writes into fields of the outer application, so other code reads the latest fix
			// there. For example, a latitude of 39.9 becomes the string "39.9".
			latitude = String.valueOf(location.getLatitude());
			longtitude = String.valueOf(location.getLongitude());
			city = location.getCity();
			province = location.getProvince();

			// Only latitude and longitude are persisted, under the keys "location_atitude" and
			// "location_longitude"; province and city live only in memory.
			SharedPreferencesUtils.setParam(DoctorApplication.this,
					"location_atitude", latitude);
			SharedPreferencesUtils.setParam(DoctorApplication.this,
					"location_longitude", longtitude);

			MyLog.i("当前纬度：" + latitude + "当前经度：" + longtitude + "当前所在省份：" + province
					+ "当前所在城市：" + city);
			MyLog.i("当前地址：" + location.getAddrStr());

		}
	}

	private void startPush() {

		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context,
					final UMessage msg) {
				LogUtils.i("接受的消息：" + msg.extra);
				// Click tracking is posted to the main looper instead of running on the callback's
				// thread.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext())
								.trackMsgClick(msg);
					}
				});
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Map<String, String> extraData = msg.extra;
				MyLog.i("消息：" + msg.extra);
				String isReply = extraData.get("isReply");
				String expertPeriods = null;
				String specialType = null;
				try {
					expertPeriods = extraData.get("species");
					specialType = extraData.get("specialType");
				} catch (Exception e) {
					e.printStackTrace();
				}
				MobclickAgent.onEvent(context, "notifyGet");
				// Only isReply equal to "1" sends the broadcast; every other value just builds the
				// notification.
				if (StringUtil.isNotEmpty(isReply) && isReply.equals("1")) { // 问题被回复
					Intent mainIntent = new Intent("com.daldania.doctor.customer");
					mainIntent.putExtra("is show red", true);
					// The species extra is added only when species parses to a positive int and
					// specialType parses to exactly 1. Species "3" with specialType "1" adds 3. A
					// missing specialType stays -1, so no extra is added. Species "abc" is caught,
					// and the broadcast still goes out without the extra.
					if (!TextUtils.isEmpty(expertPeriods)) {
						try {
							int expertPeriodsInt = Integer
									.parseInt(expertPeriods);
							int specialTypeInt = -1;
							try {
								specialTypeInt = Integer.parseInt(specialType);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (expertPeriodsInt > 0 && specialTypeInt == 1) {
								mainIntent.putExtra("species",
										expertPeriodsInt);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					context.sendBroadcast(mainIntent);
				}
				// The notification itself always comes from the superclass; the code above only
				// adds side effects.
				return super.getNotification(context, msg);
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Map<String, String> extraData = msg.extra;
				// 获取各项参数，主要是推送哪一类数据及其id
				String isReply = extraData.get("isReply");
				Map<String, String> notify_type = new HashMap<String, String>();
				// With an empty isReply no screen opens, and only CollectPostData.startUp runs at
				// the end.
				if (StringUtil.isNotEmpty(isReply)) {
					if (isReply.equals("1")) { // 问题被回复
						notify_type.put("type", "问题被回复");
						MobclickAgent.onEventValue(context, "notifyClick",
								notify_type, 0);
						Intent mainIntent = new Intent("com.daldania.doctor.customer");
						mainIntent.putExtra("is show red", true);
						context.sendBroadcast(mainIntent);
						Intent intent = new Intent(context,
								QuestionDetailActivity.class);
						intent.putExtra("questionId", extraData.get("id"));
						intent.putExtra("question_from_type", 2);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						String type = extraData.get("type");
						String id = extraData.get("id");
						String count = extraData.get("count");
						String url = extraData.get("content");
						if (StringUtil.isNotEmpty(type)) {
							// A type that is not numeric throws NumberFormatException, which this
							// method does not catch.
							switch (Integer.parseInt(type)) {
							case 3: // 广播问题推送
								notify_type.put("type", "广播问题推送");
								MobclickAgent.onEventValue(context,
										"notifyClick", notify_type, 0);
								Intent intent1 = new Intent(context,
										QuestionDetailActivity.class);
								intent1.putExtra("questionId", id);
								intent1.putExtra("question_from_type", 2);
								intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent1);
								break;
							case 4: // 专家在线推送
								notify_type.put("type", "专家在线推送");
								MobclickAgent.onEventValue(context,
										"notifyClick", notify_type, 0);
								Intent intent2 = new Intent(context,
										ExpertDetailActivity.class);
								// EXPERT_ID comes from the "count" extra and DOCTOR_ID from "id";
								// both must parse as long.
								intent2.putExtra("EXPERT_ID",
										Long.parseLong(count));
								intent2.putExtra("DOCTOR_ID",
										Long.parseLong(id));
								intent2.putExtra("is from push", true);
								intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent2);
								break;
							case 5: // 视频推送
								notify_type.put("type", "视频推送");
								MobclickAgent.onEventValue(context,
										"notifyClick", notify_type, 0);
								Intent intent5 = new Intent(context,
										VideoPlayerActivity.class);
								intent5.putExtra("current_video_id", id);
								intent5.putExtra("is from push", true);
								intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent5);
								break;
							// Any type other than 3, 4 or 5 opens the web view, using the
							// "content" extra as the URL.
							default:// 资讯推送
								notify_type.put("type", "广播资讯推送");
								MobclickAgent.onEventValue(context,
										"notifyClick", notify_type, 0);
								MyLog.i("资讯推送");
								Intent intent = new Intent(context,
										WebViewActivity.class);
								intent.putExtra("web_url", url);
								intent.putExtra("healthReportId", id);
								intent.putExtra("healthTypeId", 1);
								intent.putExtra("is from push", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								break;
							}
						}
					}
				}
				// Runs after every branch, including when no screen was opened.
				CollectPostData.startUp(context);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		/**
		 * 如果内存不足的时候，保存上次上传的信息
		 */
		saveUploadData();
	}

	/**
	 * 保存上传信息
	 */
	public void saveUploadData() {
		UploadManager uploadManager = UploadManager.getInstance();
		for (BUpload up : uploadManager.UPLOAD_QUEUE) {
			// 取消当前正在进行的上传
			if (up.status == 4357) {
				uploadManager.cancel();
				uploadManager.CURRENT_UPLOAD = null;
			}
			// Every queued entry is stored with status 4358 so it can be read back from the
			// database later.
			up.status = 4358;
			DBHelper.getDbHelperInstance(this).saveVideo(up);
		}
		// The queue is emptied only after every entry has been saved.
		uploadManager.UPLOAD_QUEUE.clear();
	}

	public DBHelper getDBHelper() {
		return dbHelper;
	}

	/**
	 * 初始化图片加载器配置
	 */
	public static void initImageLoader(final Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Threads run at NORM_PRIORITY - 2, which is 3. LIFO order serves the newest requests
		// first, and file names on disk are MD5 hashes of the image keys.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50MiB
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public void addWebActivity(Activity activity) {
		// Pages finished since the last call are dropped, so closed pages do not pile up here.
		for (Iterator<Activity> it = list.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		// The new page is added after the cleanup, so it is never removed by this same call.
		list.add(activity);
	}

	// 关闭已打开的web页面
	public void webExit() {
		// Finishes every registered activity and skips null entries, then empties the list.
		try {
			for (Activity activity : list) {

				if (activity != null) {
					activity.finish();
				}
			}
			list.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void creatPohtoPath() {
		String state = Environment.getExternalStorageState();
		// The image directory is created only when external storage is mounted; if it already
		// exists, nothing changes.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File destDir = new File(dirImagePath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		}
	}

	private void initDefaultView() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Read once at startup from the default display, so sScreenWidth does not follow later
		// rotation.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		MyLog.d(TAG, " screen width = " + screenWidth);
		sScreenWidth = screenWidth;
	}

	/**
	 * 初始化渠道信息
	 */
	public void initChannel() {
		// Resolution runs only while USER_CHANNEL_ID is empty. When no mapping is found it stays
		// "", so a later call tries again.
		if (StringUtil.isEmpty(ChannelConstants.USER_CHANNEL_ID)) {
			ChannelConstants.initChannelMap();
			// The UMENG_CHANNEL meta-data value is the key into channelMap, and the mapped value
			// becomes the channel id.
			String channel = ChannelConstants.channelMap
					.get(getChannel(DoctorApplication.this));
			if (StringUtil.isEmpty(channel)) {
				ChannelConstants.USER_CHANNEL_ID = "";
			} else {
				ChannelConstants.USER_CHANNEL_ID = channel;
			}
			MyLog.i("channel=============" + ChannelConstants.USER_CHANNEL_ID);
		}
	}

	/**
	 * 获取渠道值
	 */
	private String getChannel(Context baseContext) {
		String channel = "";
		ApplicationInfo appInfo;
		// Only NameNotFoundException is caught, giving "". A missing UMENG_CHANNEL key makes
		// getString return null.
		try {
			PackageManager pm = baseContext.getPackageManager();
			appInfo = pm.getApplicationInfo(baseContext.getPackageName(),
					PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return channel;
	}
}
