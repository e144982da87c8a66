/*
 * Abstract base for dialog-like objects: subclasses keep a title, content and Bundle and return
 * the Bundle through getBundle, while the key and code constants are shared statics.
 */
package com.tencent.gqq2010.utils.coreui;

import android.content.Context;
import android.os.Bundle;

public abstract class ConfigDialog {
	public static String TITLE_KEY = "TITLE";
	public static String CONTENT_KEY = "CONTENT";
	public static int TITLE_CODE = 10001;
	public static int CONTENT_CODE = 10002;
	protected Bundle bundle;
	protected String title, content;

	public ConfigDialog(Context context) {
	}

	/**
	 * @return the bundle
	 */
	public abstract Bundle getBundle();
}
