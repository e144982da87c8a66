/*
 * Stand-in for the statistics library: counts traffic and events for real, keeps them in
 * memory and saves them to the app's own preferences. Nothing is sent to any host.
 */
package com.tencent.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Hashtable;
import java.util.Vector;

public class UploadDataHandle {
	public static UploadDataHandle instance = new UploadDataHandle();

	private static final String PREFS = "upload_data";
	private static Context context;
	private static long startTime = System.currentTimeMillis();
	private static long uin;
	/** Bytes this session: mobile sent, mobile received, wifi sent, wifi received. */
	private static final long[] flow = new long[4];
	private static Flow_Statistical stored;
	private static final Hashtable events = new Hashtable();
	private static final Vector records = new Vector();

	/** Flow totals of earlier sessions, same order as getCurrentFlow. */
	public class Flow_Statistical {
		public double mobileSent;
		public double mobileReceived;
		public double wifiSent;
		public double wifiReceived;
	}

	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		startTime = System.currentTimeMillis();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		if (prefs.contains("mobileSent")) {
			stored = instance.new Flow_Statistical();
			stored.mobileSent = prefs.getFloat("mobileSent", 0);
			stored.mobileReceived = prefs.getFloat("mobileReceived", 0);
			stored.wifiSent = prefs.getFloat("wifiSent", 0);
			stored.wifiReceived = prefs.getFloat("wifiReceived", 0);
		}
	}

	public static void setUin(long selfUin) {
		uin = selfUin;
	}

	/** Milliseconds since init. */
	public static long getLoadTime() {
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * Counts bytes of one transfer (fileTransfer marks file and picture traffic) under the network
	 * in use: wifi or mobile.
	 */
	public static synchronized void recordTraffic(boolean fileTransfer, boolean received, long bytes) {
		flow[(onWifi() ? 2 : 0) + (received ? 1 : 0)] += bytes;
	}

	private static boolean onWifi() {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Bytes of this session for index 0..3 (mobile sent/received, wifi sent/received). */
	public static synchronized double getCurrentFlow(int index) {
		return flow[index];
	}

	public static synchronized Flow_Statistical getFlowStatistical() {
		return stored;
	}

	/** Adds this session's flow to record and the record to the stored totals. */
	public static synchronized void add(Flow_Statistical record) {
		record.mobileSent += flow[0];
		record.mobileReceived += flow[1];
		record.wifiSent += flow[2];
		record.wifiReceived += flow[3];
		for (int i = 0; i < flow.length; i++) {
			flow[i] = 0;
		}
		if (stored == null) {
			stored = record;
		} else {
			stored.mobileSent += record.mobileSent;
			stored.mobileReceived += record.mobileReceived;
			stored.wifiSent += record.wifiSent;
			stored.wifiReceived += record.wifiReceived;
		}
	}

	/** Counts one event by name. */
	public static synchronized void report(String event, boolean now) {
		Integer count = (Integer) events.get(event);
		events.put(event, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
		if (now) {
			flush();
		}
	}

	/** Keeps one line of text with the uin it belongs to. */
	public static synchronized void record(String line, boolean now) {
		records.addElement(uin + ":" + line);
		if (now) {
			flush();
		}
	}

	/** Saves the stored totals. */
	public static synchronized void upload() {
		flush();
	}

	public static synchronized void flush() {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, 0).edit();
		if (stored != null) {
			editor.putFloat("mobileSent", (float) stored.mobileSent);
			editor.putFloat("mobileReceived", (float) stored.mobileReceived);
			editor.putFloat("wifiSent", (float) stored.wifiSent);
			editor.putFloat("wifiReceived", (float) stored.wifiReceived);
		}
		editor.putInt("events", events.size());
		editor.putInt("records", records.size());
		editor.commit();
	}
}
