package com.tencent.gqq2010.utils;

import android.content.Context;
import android.util.Log;

/**
 * The client's log, written to android.util.Log. Messages below the level set with setLevel are
 * dropped (0 trace, 1 debug, 2 info, 3 error).
 */
public class QLog {
	private static final String TAG = "QQ";
	public static Context appContext;
	private static int level = 0;

	public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public static void trace(String msg) {
		if (level <= 0) {
			Log.v(TAG, String.valueOf(msg));
		}
	}

	public static void log(String msg) {
		debug(TAG, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	/** With always set the message is written whatever the level. */
	public static void log(String tag, String msg, boolean always) {
		if (always) {
			Log.i(tag, String.valueOf(msg));
		} else {
			debug(tag, msg);
		}
	}

	public static void logEvent(String msg, boolean always) {
		log(TAG, msg, always);
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		if (level <= 1) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void info(String tag, String msg) {
		if (level <= 2) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	/** android.util.Log keeps nothing back, so there is nothing to write out. */
	public static void flush() {
	}
}
