/*
 * Installs a process-wide handler for uncaught exceptions that logs each crash with the package
 * and thread name. It then passes the crash to the handler that was installed before, or kills the
 * process if there was none.
 */
package com.galvedex.yanyu.crash;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常处理: 记录崩溃日志后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The identity check keeps a second init from saving this instance as its own predecessor,
		// which would make uncaughtException call itself again.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "崩溃 " + mContext.getPackageName() + " in " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
