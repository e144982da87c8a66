/*
 * Static wrappers over android.util.Log; String.valueOf turns a null message into the text "null",
 * and no level filtering is applied.
 */
package com.tencent.qphone.base.util;

import android.util.Log;

/**
 * Log of the base utilities, written to android.util.Log.
 */
public class QLog {
	private static final String TAG = "QPhone";

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
