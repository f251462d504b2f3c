package com.selverel.libs.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
	/**
	 * Created on the first getHandler call and bound to the main looper, so posted work runs on
	 * the UI thread.
	 */
	static Handler handler = null;
	
	static void initStatics() {
	}
	
	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread().equals(Thread.currentThread());
	}
	
	public static Handler getHandler() {
		if(handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
	
	static {
		initStatics();
	}
	
	static boolean bugFixed = false;
	static boolean fixRunning = false;

	/**
	 * Must be called from the UI thread; starts the one-time fix task.
	 */
	public static void fixAsyncTask() {
		if(!isMainThread()) {
			throw new RuntimeException("not UI thread");
		}
		startFixTask();
	}
	
	/**
	 * Runs a no-op task once; its completion on the UI thread marks the fix as done.
	 */
	public static void startFixTask() {
		if(!bugFixed && !fixRunning) {
			// Set before the nested fixAsyncTask call, which re-enters here and returns at once;
			// this ends the recursion.
			fixRunning = true;
			fixAsyncTask();
			new BugFixTask().execute(1);
		}
	}
	
}
