/*
 * Lazily created singleton that starts a DownloadProcessor thread for the skin list against
 * mainUrl, sending the user agent from DefaultSetting in a "Q-UA" header. It also caches the
 * display metrics in a static field after the first request that supplies a context.
 */
package com.tencent.qqv.skindownload;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.gqq2010.DefaultSetting;

public class SkinDownLoad {
	public static final String TAG = SkinDownLoad.class.getSimpleName();

	private DownloadProcessor processor;
	private String mainUrl = "http://app.example/g/softdown/util/apkskin.jsp";
	private String backupUrl = "http://skin-test.example/sd/softdown/util/apkskin.jsp";
	
	static DisplayMetrics mDm;
	
	private static SkinDownLoad instance;
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static SkinDownLoad getInstance() {
		if (instance == null) {
			instance = new SkinDownLoad();
		}
		return instance;
	}

	/**
	 * The context must be an Activity; any other Context throws ClassCastException.
	 */
	public static void initDisplayMetrics(Context context){
		mDm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(mDm);
	}
	
	/**
	 * Measured once; later calls return the cached metrics whatever context they pass.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context){
		if(mDm == null){
			initDisplayMetrics(context);
		}
		return mDm;
	}

	// 下载skinconfig.xml文件
	public void startDownload(boolean parse, DownloadHandler handler, Context context) {
		
		String urlString = mainUrl;
		String ua = DefaultSetting.getUserAgent();
		processor = new DownloadProcessor(urlString, "Q-UA", ua, handler, context, parse);
		processor.start();
	}
}
