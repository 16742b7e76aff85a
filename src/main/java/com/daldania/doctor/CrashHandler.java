/*
 * Records uncaught exceptions before the process dies. init saves the default handler already
 * installed and puts this singleton in its place. uncaughtException then logs the throwable,
 * appends a timestamped stack trace to crash_log.txt in the files directory, and passes the same
 * thread and throwable on to the saved handler. init must run first, because uncaughtException
 * reads the context that init sets.
 */
package com.daldania.doctor;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: writes the stack trace to crash_log.txt in the app's files folder
 * and the log, then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// The application context is kept because this singleton lives as long as the process, and
		// an Activity context would be pinned with it.
		mContext = context.getApplicationContext();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		PrintWriter writer = null;
		try {
			// The file is opened in append mode, so each crash adds to the earlier ones instead of
			// replacing them.
			writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash_log.txt"), true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e(TAG, "crash log not written", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
		// This is null when no default handler existed at init time; then handling ends after
		// logging.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
