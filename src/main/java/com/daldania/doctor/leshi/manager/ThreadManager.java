package com.daldania.doctor.leshi.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a small shared pool.
 */
public class ThreadManager {

	private static final ThreadManager INSTANCE = new ThreadManager();

	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static ThreadManager getThreadManager() {
		return INSTANCE;
	}

	/** tag names the caller, for logs only. */
	public void submitRunnable(String tag, Runnable runnable) {
		pool.submit(runnable);
	}
}
