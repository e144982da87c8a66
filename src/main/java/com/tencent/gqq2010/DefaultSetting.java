/*
 * Keeps client-wide settings in static fields and builds a user-agent string that is computed only
 * once. initScreenSize fills the screen fields and the size key. readSwitchConfig sets three flags
 * from an asset file. getUserAgent joins the size key, a cleaned device name, the channel from
 * readChannel, bizKey and the version tag. initScreenSize must run before the first getUserAgent
 * call. Otherwise the size part is the text "null" and stays that way in the cached string.
 */
package com.tencent.gqq2010;

import android.content.Context;
import android.os.Build;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.log.ExceptionHandler;
import com.tencent.qqv.QQApplication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public abstract class DefaultSetting {
	/**
	 * This stays null until the first getUserAgent call, and nothing shown clears it. Later
	 * changes to the screen size or the channel therefore never reach the returned string.
	 */
	private static String userAgentCache = null;
	private static final byte[] secretKey = "SECRET_KEY_PLACEHOLDER".getBytes();
	private static final byte[] encryptedSeed = "ENCRYPTED_SEED_PLACEHOLDER".getBytes();
	/**
	 * This default is replaced by readChannel when getUserAgent first builds the string.
	 */
	private static String channelId = "71406";
	private static final String versionTag = ExceptionHandler.Config.version;
	public static boolean debugMode;
	public static boolean videoEnabled;
	private static String screenSizeKey = null;
	/**
	 * This is decrypted once, during static initialization, from the two arrays above. Static
	 * fields initialize in textual order, so those arrays must stay declared before this field or
	 * they would still be null here.
	 */
	public static String bizKey = QQ.decryptToString(
			DefaultSetting.encryptedSeed, DefaultSetting.secretKey);
	public static boolean shortcutEnabled = true;
	public static int videoRotation = 0;
	public static boolean showTips = true;
	public static int screenWidth;
	public static int screenHeight;

	static {
		debugMode = false;
		QLog.setLevel(2);
	}

	public static final String getUserAgent() {
		if (DefaultSetting.userAgentCache != null)
			return DefaultSetting.userAgentCache;
		String device = "";
		try {
			// Reads the manufacturer system property through Build's getString method by
			// reflection. Any failure leaves device empty, so only Build.MODEL is used.
			Method method = Build.class.getDeclaredMethod("getString",
					new Class[] { String.class });
			method.setAccessible(true);
			device = (String) method.invoke(null,
					new Object[] { "ro.product.manufacturer" });
		} catch (SecurityException localSecurityException) {
		} catch (Exception localException) {
		}
		device = device + Build.MODEL;
		if (device != null) {
			char[] chars = device.toCharArray();
			StringBuffer sb = new StringBuffer();
			// Drops spaces, control characters and the separators '/', '_', '&', '|' and '-', so
			// the name cannot break the '&'-delimited agent string. For example, "Acme Phone-X1"
			// becomes "AcmePhoneX1".
			for (int i = 0; i < chars.length; ++i)
				if ((chars[i] > ' ') && (chars[i] != '/') && (chars[i] != '_')
						&& (chars[i] != '&') && (chars[i] != '|')
						&& (chars[i] != '-'))
					sb.append(chars[i]);
			// If every character was filtered out, the unfiltered name is kept.
			if (sb.length() > 0)
				device = sb.toString();
		} else {
			device = "ALL";
		}
		if (device.length() > 20)
			device = device.substring(0, 20);
		// The channel is read from the asset file here, so a failed read yields "NA" inside the
		// agent.
		DefaultSetting.channelId = readChannel();
		DefaultSetting.userAgentCache = 
				"AQQ11_B4/110146&NA_0/000000&ADR&"
				+ screenSizeKey 
				+ "18&" 
				+ device 
				+ "&" 
				+ channelId 
				+ "&" 
				+ bizKey 
				+ "&" 
				+ versionTag 
				+ "&V3";
		return DefaultSetting.userAgentCache;
	}

	public static void initScreenSize(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Orientation 2 is landscape. Swapping the values keeps width as the portrait-order width,
		// so the key does not depend on how the device is held.
		if (context.getResources().getConfiguration().orientation == 2) {
			int tmpInt = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmpInt;
		}
		// The two values are joined as digits with no separator. For example, 480x800, or 800x480
		// in landscape, gives 30 and 50, so the key is "3050".
		screenSizeKey = "" + screenWidth / 16 + screenHeight / 16;
	}

	public static String readChannel() {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream inStream = QQApplication.getAppContext()
					.getResources().getAssets().open("channel.ini");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inStream));
			// Only the first line of channel.ini is read. For "channel=12345" the value is
			// "12345", and a line without '=' gives "NA".
			String line = reader.readLine();
			String strArr[] = line.split("=");
			if ((strArr != null) && (strArr.length >= 2)) {
				sb.append(strArr[1]);
			} else {
				sb.append("NA");
			}
			reader.close();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
			sb.append("NA");
		}
		return sb.toString();
	}

	public static void readSwitchConfig() {
		try {
			InputStream inStream = QQApplication.getAppContext()
					.getResources().getAssets().open("switch.ini");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inStream));
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				if (line.contains("shortcut=")) {
					// Takes the text between two characters after '=' and one character before
					// ';'. For "shortcut= 0 ;" the '=' is at 8 and the ';' at 12, so substring(10,
					// 11) is "0". Only the value "0" changes a flag.
					int begin = line.indexOf("=") + 2;
					int end = line.indexOf(";") - 1;
					String strValue = line.substring(begin, end);
					if (strValue.equalsIgnoreCase("0"))
						shortcutEnabled = false;
				} else if (line.contains("videoRotation=")) {
					int begin = line.indexOf("=") + 2;
					int end = line.indexOf(";") - 1;
					String strValue = line.substring(begin, end);
					// A value that is not a number throws NumberFormatException, which the
					// IOException handlers below do not catch.
					videoRotation = Integer.parseInt(strValue);
				} else if (line.contains("showTips")) {
					int begin = line.indexOf("=") + 2;
					int end = line.indexOf(";") - 1;
					String strValue = line.substring(begin, end);
					if (strValue.equalsIgnoreCase("0")) {
						showTips = false;
					}
				}
			}
			reader.close();
		} catch (FileNotFoundException localFileNotFoundException) {
			localFileNotFoundException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}
}
