/*
 * Downloads audio files named by URL into a disk cache on a background HandlerThread, one request
 * at a time, and re-enables the matching row on the main thread when each finishes. displayAudio
 * tags the views and builds an AudioRef, and queueAudio pushes it onto a stack after dropping
 * older entries for the same ImageView. sendRequest hands the newest entry to the worker while the
 * loader is idle and records it in mRequestQueue. The worker answers with MSG_REPLY or MSG_ERROR,
 * and the main handler takes the head of mRequestQueue, updates the views, marks the loader idle
 * and calls sendRequest again. from must run on the UI thread and returns one shared instance
 * built on the application context.
 */
package com.daldania.doctor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.daldania.doctor.DoctorApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class MyAudioManager
{
	private Context mContext;
	public DiskLruCache mDiskCache;
	public static final int REFRESH_VIEW = 1;
	// 默认磁盘缓存空间
	public static final int DISK_CACHE_SIZE = 1024 * 1024 * 20;
	// 缓存子路径
	public static final String DISK_CACHE_SUBDIR = "audio";
	/**
	 * Buffer size for the BufferedInputStream that wraps each download stream.
	 */
	public static final int IO_BUFFER_SIZE = 8 * 1024;
	/**
	 * Created lazily by from and then reused for the life of the process.
	 */
	public static MyAudioManager audioManager;
	private static DoctorApplication myapp;
	private static Context iContext;

	// Message小弟的宏
	private static final int MSG_REQUEST = 1;
	/**
	 * MSG_REQUEST goes from the main thread to the worker, MSG_REPLY and MSG_ERROR come back from
	 * the worker, and MSG_STOP quits the worker's looper.
	 */
	private static final int MSG_REPLY = 2;
	private static final int MSG_STOP = 3;
	private static final int MSG_ERROR = 4;

	/**
	 * Opens the disk cache in the "audio" subdirectory with the 20 MB limit; the main-thread
	 * handler field is initialised during this construction.
	 */
	private MyAudioManager(Context context)
	{
		this.mContext = context;
		File diskCache = DiskLruCache.getDiskCacheDir(context, DISK_CACHE_SUBDIR);
		mDiskCache = DiskLruCache.openCache(context, diskCache,
				DISK_CACHE_SIZE);
	}

	/**
	 * Every call overwrites iContext, but myapp and the singleton are set only on the first call,
	 * so later contexts do not change the instance.
	 */
	public static MyAudioManager from(Context context)
	{
		iContext = context.getApplicationContext();
		// The no-argument Handler in mAudioManagerHandler binds to the looper of the constructing
		// thread, so building off the UI thread would deliver replies to the wrong thread.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			throw new RuntimeException(
					"Cannot instantiate outside UI thread.");
		}
		if (myapp == null)
		{
			// 获去Application的Context,防止内存泄露
			myapp = (DoctorApplication) context.getApplicationContext();
		}

		if (audioManager == null)
		{
			audioManager = new MyAudioManager(myapp);
		}
		return audioManager;
	}

	// 工作线程回来的结果放在小弟那........................
	private Handler mAudioManagerHandler = new Handler()
	{

		// Every message, including MSG_STOP and errors, ends by marking the loader idle and
		// calling sendRequest, so the next stacked request starts.
		@Override
		public void handleMessage(Message msg)
		{
			if (msg != null)
			{
				switch (msg.what)
				{
				case MSG_STOP:
					break;
				case MSG_ERROR:
					// A worker failure carries the request URL; the empty-URL error from displayAudio has
					// no queued request.
					if (msg.obj instanceof String && !((String) msg.obj).equals(""))
					{
						mRequestQueue.poll();
					}
					break;
				// The head of mRequestQueue is the ref that sendRequest handed to the worker for
				// this reply.
				case MSG_REPLY:
					// Discard remove request
					AudioRef mRf = mRequestQueue.remove();
					// 刷新UI数据
					if (mRf != null && mRf.imageView != null)
					{
						if (mRf.imageView.getTag() != null)
						{
							if (mRf.url != null && msg.obj instanceof String)
							{
								// The progress bar is hidden only if the ImageView is still tagged
								// with this ref's URL. If displayAudio has since retagged the view
								// for another URL, the stale reply leaves it alone. Cache hits
								// send "" as msg.obj, which still passes the String check.
								if (msg.obj != null && mRf.url.equals((String) mRf.imageView.getTag()))
								{
									mRf.proBar.setVisibility(View.GONE);
									mRf.layoutContent.setClickable(true);
								}
							}
						}
					}
					break;
				}
			}
			mAudioLoaderIdle = true;
			// The worker handler stays null until the first sendRequest, so an early empty-URL
			// error does not start the thread.
			if (mAudioLoaderHandler != null)
			{
				sendRequest();
			}
		}
	};
	// 等待从中间人队列中取出的消息队列
	private Stack<AudioRef> mAudioQueue = new Stack<AudioRef>();
	// 从中间人队列中取出消息放入处理队列
	// 移除的时候肯定是从头开始的所以不会从中间移除,肯定是向前边搞
	private Queue<AudioRef> mRequestQueue = new LinkedList<AudioRef>();
	// 加载线程是否空闲
	private boolean mAudioLoaderIdle = true;
	// 可怕的小弟
	private Handler mAudioLoaderHandler;

	/**
	 * Returns early when the layout is null or when the ImageView is already tagged with this URL.
	 * The layout stays unclickable until a matching MSG_REPLY restores it. The tags are set before
	 * queueing so the reply handler can match the view to its URL.
	 */
	public void displayAudio(LinearLayout layoutContent, ImageView imageView,
			ProgressBar showBar, String url)
	{
		if (null == layoutContent) {
			return;
		}
		
		// 正在播放相同的音频就放弃本次播放
		if (imageView.getTag() != null)
		{
			if ((imageView.getTag().toString()).equals(url))
			{
				return;
			}
		}

		layoutContent.setClickable(false);

		// A null or empty URL posts MSG_ERROR with "", which the handler treats as having no
		// queued request to poll.
		if (null == url || url.equals("") )
		{
			Message msgError = mAudioManagerHandler.obtainMessage(MSG_ERROR, "");
			mAudioManagerHandler.sendMessage(msgError);
			return;
		}

		// 复位ImageView的参数
		imageView.setTag(url);
		layoutContent.setTag(url + "layout");
		showBar.setTag(url +"bar");

		String local_url = urlToFilePath(url);
		// urlToFilePath always returns a non-null string, so every non-empty URL reaches
		// queueAudio.
		if (local_url != null)
		{
			queueAudio(new AudioRef(layoutContent, imageView, url, local_url, showBar));
		}
	}

	/*
	 * 播放逻辑： 为了播放音频的流畅， 一次只渲染播放一个音频
	 */
	public void queueAudio(AudioRef rf)
	{
		// 遍历队列是否有之前发起的相同请求
		Iterator<AudioRef> iterator = mAudioQueue.iterator();
		// Older pending refs are matched to the new one by ImageView identity. For example, if
		// view A queues url1 and then url2 before url1 is sent, only url2 stays stacked.
		while (iterator.hasNext())
		{
			AudioRef hasRef = iterator.next();
			if (hasRef.imageView == rf.imageView)
			{
				iterator.remove();
			}
		}
		// The stack is LIFO, so the most recently requested audio is sent to the worker first.
		mAudioQueue.push(rf);
		sendRequest();
	}

	/**
	 * On the first call, starts the "audio_loader" thread. Afterwards it pops and sends a ref only
	 * while idle, clearing the idle flag so further refs wait until the main handler processes a
	 * reply.
	 */
	private void sendRequest()
	{
		if (mAudioLoaderHandler == null)
		{
			HandlerThread wManager = new HandlerThread("audio_loader");
			wManager.start();
			mAudioLoaderHandler = new AudioLoaderHandler(wManager.getLooper());
		}
		if (mAudioLoaderIdle && mAudioQueue.size() > 0)
		{
			AudioRef ref = mAudioQueue.pop();
			Message msg = mAudioLoaderHandler.obtainMessage(MSG_REQUEST, ref);
			mAudioLoaderHandler.sendMessage(msg);
			mAudioLoaderIdle = false;
			// Recorded here so the main handler can find which views the reply belongs to.
			mRequestQueue.add(ref);
		}
	}

	/**
	 * Handles MSG_REQUEST and MSG_STOP on the audio_loader thread's looper.
	 */
	class AudioLoaderHandler extends Handler
	{

		public AudioLoaderHandler(Looper looper)
		{
			super(looper);
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg)
		{
			if (msg != null)
			{
				switch (msg.what)
				{
				case MSG_STOP:
					// 终止小弟
					Looper.myLooper().quit();
					break;
				case MSG_REQUEST: // 加载小弟
					if (msg.obj != null)
					{
						if (msg.obj instanceof AudioRef)
						{
							final AudioRef audioRef = (AudioRef) msg.obj;
							String url;// 下载路径
							String local_url; // 存储路劲
							if ((url = audioRef.url) != null)
							{
								// A URL already in the disk cache gets an immediate MSG_REPLY with
								// "". Otherwise downloadAudio posts its own reply or error.
								if (!mDiskCache.containsKey(url))
								{
									// 下载
									downloadAudio(url);
								} else
								{
									// 返回文件路径
									local_url = "";
									Message completeMsg = mAudioManagerHandler
											.obtainMessage(MSG_REPLY, local_url);
									mAudioManagerHandler
											.sendMessage(completeMsg);
									return;
								}
							} else
							{
								return;
							}
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * 下载音频到磁盘缓存，完成或失败后通知主线程的Handler
	 * 
	 * @param imageUrl
	 * @return 缓存文件
	 */
	private File downloadAudio(String imageUrl)
	{
		final String diskCacheKey = imageUrl;
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		int contentLength = 0;
		File cachedFile = new File(mDiskCache.createFilePath(diskCacheKey));

		// 更新diskCache
		if (mDiskCache.containsKey(diskCacheKey))
		{
			Message completeMsg = mAudioManagerHandler
					.obtainMessage(MSG_REPLY, "");
			mAudioManagerHandler.sendMessage(completeMsg);
		} else
		{
			try
			{
				final URL url = new URL(imageUrl);
				urlConnection = (HttpURLConnection) url.openConnection();
				// set read timeout
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(10000);
				// HttpURLConnection.getInputStream throws for status codes of 400 and above, which
				// lands in the catch blocks and sends MSG_ERROR.
				final InputStream in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
				out = new BufferedOutputStream(new FileOutputStream(cachedFile));

				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					// contentLength stays 0 unless the status is 200, can be -1 when the length is
					// unknown, and is used only in the log line below.
					contentLength = urlConnection.getContentLength();
				}

				int b;
				byte buffer[] = new byte[1024 * 4];

				while ((b = in.read(buffer)) != -1)
				{
					// 将 buffer 一次性写入文件
					out.write(buffer, 0, b);
				}
				cachedFile.setLastModified(System.currentTimeMillis());

				Message completeMsg = mAudioManagerHandler
						.obtainMessage(MSG_REPLY, diskCacheKey);
				mAudioManagerHandler.sendMessage(completeMsg);

			} catch (final IOException e)
			{
				e.printStackTrace();
				Message completeMsg = mAudioManagerHandler.obtainMessage(MSG_ERROR, diskCacheKey);
				mAudioManagerHandler.sendMessage(completeMsg);
			} catch (final Exception e)
			{
				Message completeMsg = mAudioManagerHandler.obtainMessage(MSG_ERROR, diskCacheKey);
				mAudioManagerHandler.sendMessage(completeMsg);
			} finally
			{
				// 断开网络连接
				if (urlConnection != null)
				{
					urlConnection.disconnect();
				}
				if (out != null)
				{
					try
					{
						out.flush();
						out.close();
					} catch (final IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			// Compares the reported length with the bytes actually written to the file.
			Log.i("info", "fileSize = " + contentLength + " cacheSize = " + cachedFile.length());
		}
		return cachedFile;
	}

	// URL转换成File
	public String urlToFilePath(String url)
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(DiskLruCache.getDiskCacheDir(mContext, DISK_CACHE_SUBDIR)).append('/');
		
		try
		{
			sb.append("cache_").append(URLEncoder.encode(
					url.replace("*", ""), "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Passes model straight to the system AudioManager.setMode, for example
	 * AudioManager.MODE_NORMAL or MODE_IN_CALL.
	 */
	public static void setMode(Context context, int model) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(model);
	}

}
