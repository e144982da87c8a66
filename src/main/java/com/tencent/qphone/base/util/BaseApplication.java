package com.tencent.qphone.base.util;

import android.app.Application;
import android.content.Context;

/**
 * The application object, reachable from code that has no Context of its own.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	public BaseApplication() {
		instance = this;
	}

	public static Context getContext() {
		return instance;
	}
}
