package com.tencent.qzone.util;

import android.os.Environment;

/**
 * 存储卡状态。
 */
public class SDCardUtil {

	/**
	 * True when external storage is mounted read-write.
	 */
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
