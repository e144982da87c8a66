/*
 * Shows the catalogue of skin packages, marks the one in use, and drives downloading, installing
 * and applying a skin, plus a switch for a custom wallpaper. onCreate builds a single-choice
 * ListView over skinItems through SkinListAdapter, then posts message 0 to initHandler and later
 * to loadHandler, whose work is done in ThemeRefreshHandler and ThemeSkinListHandler.
 * refreshSkinList rebuilds skinItems from the static skinList of SkinlistItem objects and puts a
 * default entry at index 0, so list position n maps to skinList index n-1. The static fields
 * (skinList, selectedIndex, selectedSkinName, downloadSizeKb) are shared with those handlers and
 * listeners and live beyond any one instance of the activity.
 */
package com.tencent.qqv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.skindownload.DownloadHandler;
import com.tencent.qqv.skindownload.SkinlistItem;
import com.tencent.qqv.widget.IndefiniteLoadingToastUtils;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqProgressDialog;
import com.tencent.qqv.widget.QqToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 主题设置界面
 * 主题下载，主题安装，主题应用，自定义壁纸均在此处。
 */
public class ThemeSettingActivity extends QqActivity {
	public static final String TAG = ThemeSettingActivity.class.getSimpleName();

	/**
	 * Skin catalogue as SkinlistItem objects, null until filled. refreshSkinList, fetchSkinSize
	 * and isSkinDownloaded treat null as empty, while confirmDownload, installSkin,
	 * loadConfiguration and showDownloadFailed index it directly and need it filled.
	 */
	public static ArrayList skinList = null;
	static boolean firstLaunch = true;
	public static String currentSkinName = null;
	public static String selectedSkinName = null;
	/**
	 * Index into skinList, not a list position; -1 until set. loadConfiguration and
	 * showDownloadFailed read skinList at this index, so it must hold a valid index before they
	 * run.
	 */
	public static int selectedIndex = -1;
	/**
	 * Total shown by the progress dialog, set by fetchSkinSize with integer division: 1,500,000
	 * bytes gives 1464. An unknown content length of -1 also gives 0.
	 */
	public static int downloadSizeKb = 0;

	int[] unusedIds;
	// The skin chosen but not applied yet; "" when none.
	String pendingSkin = "";
	private View.OnClickListener itemClickListener = null;

	/**
	 * Built once by showNetworkError and reused on later calls; onDestroy dismisses it and drops
	 * it.
	 */
	private QqDialog networkErrorDialog = null;
	
	// 皮肤包存放目录
	final String skinDownloadDir = Environment.getExternalStorageDirectory()
			.getPath() + "/Tencent/QQ/download";
	SkinListAdapter adapter = null;

	/**
	 * One HashMap per row with keys img, name, isChecked, skin and imageview; index 0 is the
	 * default skin. It also serves as the lock for refreshSkinList.
	 */
	List skinItems = new ArrayList<>();
	QqProgressDialog progressDialog = null;
	private IndefiniteLoadingToastUtils.Canceler loadingCanceler = null;
	BackgroundCustomizatonController skinController = null;

	/* 绑定下载进度对话框 */
	private Handler progressHandler = new ThemeMessageHandler(this);

	/**
	 * Takes message 0 from onCreate; onDestroy removes any still queued and sets the field to
	 * null, so nothing may post to it after that.
	 */
	Handler initHandler = new ThemeRefreshHandler(this);

	/* 切换自定义背景 */
	View.OnClickListener radioClickListener = new ThemeBackgroundClickListener(this);

	/* 载入皮肤 */
	Handler loadHandler = new ThemeSkinListHandler(this);
	Thread downloadThread = null;
	/* 下载资源回调句柄 */
	final DownloadHandler downloadCallback = new ThemeDownloadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Queued before the list and adapter exist; ThemeRefreshHandler does the work when the
		// message is handled.
		initHandler.sendEmptyMessage(0);

		// 初始化列表
		ListView listview = new ListView(this);
		// 去除滑动时背景闪白
		listview.setCacheColorHint(0x00000000);
		listview.setDivider(getResources().getDrawable(
				R.drawable.btn_list_driver_v_line));
		listview.setDividerHeight(1);
		listview.setSelector(getResources().getDrawable(
				R.drawable.btn_list_driver_item_bg));

		// 创建皮肤下载存放目录
		File path = new File(skinDownloadDir + File.separator);
		if (!path.exists()) {
			path.mkdirs();
		}

		// Must exist before any refresh, since addDefaultSkin and refreshSkinList ask it whether a
		// custom background is set.
		skinController = BackgroundCustomizatonController.getInstance(this);
		adapter = new SkinListAdapter(this);
		// 得到适配器对象并加载到listview
		listview.setAdapter(adapter);
		// 监听listview事件
		listview.setOnItemClickListener(new ThemeItemClickListener(this));
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 该属性为true，使主题列表获取焦点后整个list的item不可点
		listview.setItemsCanFocus(false);

		itemClickListener = new ThemeCloseClickListener(this);

		QQ.unreadCount = 1;
		if (QQ.unreadCount == 0) {
			resetSkin();
			new QqDialog(
					this,
					2131296282,
					0,
					getString(2131296283),
					getString(R.string.Btn_OK), null).show();
		}

		// Inflated with no parent; the ListView is appended after the layout's own children, and
		// findViewById below only works once setContentView has run.
		LayoutInflater inflater = this.getLayoutInflater();
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.bg_select_preview, null);
		view.addView(listview);
		setContentView(view);

		// 背景设置区
		ViewGroup layoutSetwallpaper = (ViewGroup) findViewById(R.id.layout_select_wallpaper);
		// The row and its radio button share one listener, so a tap on either one toggles the
		// custom background.
		RadioButton radioSetwallpaper = (RadioButton) findViewById(R.id.radio_select_wallpaper);
		layoutSetwallpaper.setOnClickListener(radioClickListener);
		radioSetwallpaper.setOnClickListener(radioClickListener);
		// 后台下载所有皮肤列表
		loadHandler.sendEmptyMessage(0);
	}

	/**
	 * 检查是否需要更新皮肤包
	 * @return 需要更新返回true
	 */
	final boolean needsSkinUpdate() {
		// An update is due at once when skinconfig.xml is missing from the app's private files
		// folder.
		File updateFlagFile = new File(getFilesDir(), "skinconfig.xml");
		if (!updateFlagFile.exists()) {
			return true;
		}

		long updateTime = getUpdateTime();
		long currentTime = System.currentTimeMillis();
		// Also due when no timestamp was ever saved (0) or the last one is at least ten days old:
		// 10*24*60*60*1000 = 864,000,000 ms. A saved time in the future gives a negative gap and
		// counts as fresh.
		if (updateTime == 0L || currentTime - updateTime >= 10 * 24 * 60 * 60 * 1000L) {
			return true;
		}

		return false;
	}

	/**
	 * Closes any open download progress, then shows the shared error dialog. Each call sets fresh
	 * listeners for the settings button and the cancel button.
	 */
	final void showNetworkError() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (networkErrorDialog == null) {
			networkErrorDialog = new QqDialog(this, 2131296402,
					1, "网络错误，请检查网络设置",
					getResources().getString(R.string.text_wifiset),
					getResources().getString(R.string.Btn_Cancel));
		}
		networkErrorDialog.show();
		networkErrorDialog.setPositiveButtonListener(new ThemeWirelessClickListener(this));
		networkErrorDialog.setNegativeButtonListener(new ThemeClickListener(this));
		// Gives the cancel button focus first, not the settings button.
		networkErrorDialog.requestButtonFocus(networkErrorDialog.getNegativeButton());
	}

	/**
	 * 刷新皮肤列表
	 */
	final void refreshSkinList() {
		// Clears and refills under the lock so other code that locks skinItems never sees a list
		// that is only half built. The adapter is told after the lock is released, so callers must
		// be on the UI thread. Three catalogue items give four rows.
		synchronized (skinItems) {
			skinItems.clear();
			addDefaultSkin();
			if (skinList != null) {
				for (int i = 0; i < skinList.size(); i++) {
					// With a custom background set, no skin row is checked. Otherwise the row
					// whose package name equals getSkinName() with no argument is checked.
					if (skinController.hasCustomBackground()) {
						// 设置了自定义壁纸
						addSkinItem(
								new BitmapDrawable(
										((SkinlistItem) skinList.get(i))
												.getIcon()), ((SkinlistItem) skinList
										.get(i)).getPackageName(),
								((SkinlistItem) skinList.get(i)).getTitle(),
								false, "下载");
					} else {
						// 未设置自定义壁纸
						addSkinItem(
								new BitmapDrawable(
										((SkinlistItem) skinList.get(i))
												.getIcon()), ((SkinlistItem) skinList
										.get(i)).getPackageName(),
								((SkinlistItem) skinList.get(i)).getTitle(),
								((SkinlistItem) skinList.get(i))
										.getPackageName().equals(getSkinName()),
								"下载");
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the name key: the package name for catalogue rows and "default" at index 0. An index
	 * past the end throws IndexOutOfBoundsException.
	 */
	String getSkinName(int index) {
		// index 0 不是皮肤
		return (String) ((HashMap) (skinItems.get(index))).get("name");
	}

	/**
	 * Storage order matters to readers: name holds the package name, skin holds the display title,
	 * and imageview holds the button label ("下载" or "安装").
	 */
	private void addSkinItem(Drawable imgDrawable, String name,
			String skinName, boolean isChecked, String imgView) {
		HashMap map = new HashMap();
		map.put("img", imgDrawable);
		map.put("name", name);
		map.put("isChecked", isChecked);
		map.put("skin", skinName);
		map.put("imageview", imgView);
		skinItems.add(map);
	}

	/**
	 * Loads the icon from this app's own resources. If that lookup throws, the exception is
	 * swallowed and no default row is added.
	 */
	private void addDefaultSkin() {
		try {
			Resources resources = getPackageManager().getResourcesForApplication(
					getPackageName());
			if (skinController.hasCustomBackground()) {
				addSkinItem(resources.getDrawable(R.drawable.qq_icon), "default",
						"默认皮肤", false, "安装");
			} else {
				addSkinItem(resources.getDrawable(R.drawable.qq_icon), "default",
						"默认皮肤", "default".equals(getSkinName()), "安装");
			}
		} catch (Resources.NotFoundException ex) {
		} catch (PackageManager.NameNotFoundException ex) {
		}
	}

	/* skin 0为默认皮肤1，为download目录下皮肤 */
	/* 返回值：2 已安装，1 安装包已下载，3 已安装旧版本且未下载，0 未下载 */
	int getSkinStatus(int skin) {
		// The argument is a list position; isSkinDownloaded gets skin-1 as the skinList index. The
		// finally block sorts the skin whether or not the package was found. Installed with
		// versionCode 1: 2 > 1, so the result is 1 if the file is downloaded and 3 if not.
		// Installed with versionCode 2 or higher: stays 2. Not installed: 1 or 0.
		int skinStatus;
		if (skin == 0) {
			// 默认皮肤
			skinStatus = 2;
		} else {
			skinStatus = 2;
			PackageInfo packageInfo = null;

			String packageName = getSkinName(skin);
			try {
				packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException ex) {
				// 皮肤未安装
			} finally {
				if (packageInfo != null) {
					if (skinStatus > packageInfo.versionCode) {
						if (isSkinDownloaded(skin - 1)) {
							skinStatus = 1;
						} else {
							skinStatus = 3;
						}
					}
				} else {
					if (isSkinDownloaded(skin - 1)) {
						skinStatus = 1;
					} else {
						skinStatus = 0;
					}
				}
			}
		}
		return skinStatus;
	}

	/**
	 * The message reads the static selectedSkinName, so confirmDownload must have set it first.
	 * downloadSizeKb, from fetchSkinSize, is passed as the dialog's total.
	 */
	void showDownloadProgress(String title) {
		String body = "正在下载\""
				+ selectedSkinName
				+ "\"皮肤\n";
		progressDialog = new QqProgressDialog(this, title, progressHandler,
				R.layout.progress_horizontal, 2131296273,
				0, body, "取消", null,
				downloadSizeKb);
		progressDialog.show();
		progressDialog.setCancelListener(new ThemeProgressCancelListener(this));
	}

	/**
	 * Takes a skinList index. Uses only the first of the ';'-separated folders and appends the
	 * file name: "hostA/;hostB/" with "x.apk" gives "hostA/x.apk". The call blocks on the network,
	 * with a 15,000 ms connect timeout and no read timeout set.
	 */
	String fetchSkinSize(int skinIndex) {
		if (skinList == null || skinIndex >= skinList.size()) {
			return "";
		}

		String urlString = null;
		SkinlistItem skin = (SkinlistItem) skinList.get(skinIndex);
		String[] urls = skin.getDownDir().split(";");
		// split drops trailing empty strings, so only a value made entirely of ';' gives zero
		// parts.
		if (0 < urls.length) {
			urlString = urls[0];
		} else {
			return "";
		}

		try {
			urlString += skin.getFileName();
			HttpURLConnection conn = openConnection4(urlString);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int size = conn.getContentLength();
				downloadSizeKb = size / 1024;
				// The size is stored only when the server reports one; isSkinDownloaded later
				// checks the file length against it.
				if (size > 0) {
					skin.setSize(size + "");
				}
			}
			conn.connect();
			conn.disconnect();
			Thread.sleep(10L);
		} catch (Exception ex) {
			urlString = null;
			QLog.log("gene", ex.toString());
		}

		// Returns the URL that was queried, not a size: "" for a missing catalogue or index, and
		// null if the request threw.
		return urlString;
	}

	/**
	 * Takes a skinList index. The file counts as downloaded only if the last path part of
	 * getFileName exists in skinDownloadDir and its byte length equals getSize: "skins/blue.apk"
	 * becomes "blue.apk". getSize must hold a decimal number, or Long.valueOf throws.
	 */
	private boolean isSkinDownloaded(int index) {
		if (skinList == null) {
			return false;
		}
		if (index >= skinList.size()) {
			return false;
		}

		String[] fileName = ((SkinlistItem) skinList.get(index)).getFileName()
				.split("/");
		File skinFile = new File(skinDownloadDir,
				fileName[(fileName.length - 1)]);
		if (skinFile.exists()) {
			return skinFile.length() == Long.valueOf(((SkinlistItem) skinList
					.get(index)).getSize()).longValue();
		}

		return false;
	}

	/**
	 * Sets selectedSkinName before the dialog appears, because showDownloadProgress builds its
	 * text from it. The download button gets both the dialog and the skinList index.
	 */
	void confirmDownload(int skinIndex) {
		selectedSkinName = ((SkinlistItem) skinList.get(skinIndex)).getTitle();
		String content = getString(R.string.skin_download_confirm,
				"\"" + selectedSkinName + "\"");
		QqDialog downloadDialog = new QqDialog(this, 2131296273,
				0, content,
				getResources().getText(R.string.Btn_Download).toString(),
				getResources().getText(R.string.Btn_Cancel).toString());
		downloadDialog.setCancelEnabled(false);
		downloadDialog.show();
		downloadDialog.setNegativeButtonListener(new ThemeCancelDownloadListener(this));
		downloadDialog.setPositiveButtonListener(new SkinDownloadClickListener(this, downloadDialog, skinIndex));
	}

	/**
	 * The system default proxy is used only when the active network type is 0
	 * (ConnectivityManager.TYPE_MOBILE) or when there is no active network, since netType then
	 * also stays 0. The port is -1 when no proxy is set. Wi-Fi connects directly.
	 */
	private HttpURLConnection openConnection4(String url) throws IOException {
		HttpURLConnection conn = null;

		ConnectivityManager connectivityManager = (ConnectivityManager) UICore.getInstance().getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		int netType;
		if (networkInfo == null) {
			netType = 0;
		} else {
			netType = networkInfo.getType();
		}
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();

		// 移动网络下使用系统代理
		if ((proxyHost != null) && (proxyPort != -1) && (netType == 0)) {
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
					proxyHost, proxyPort));
			conn = (HttpURLConnection) new URL(url).openConnection(proxy);
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
		}
		return conn;
	}

	/**安装皮肤*/
	void installSkin(int skin) {
		// Takes a skinList index and passes the downloaded file to the system package installer;
		// if the file is absent, nothing happens.
		String[] fileName = ((SkinlistItem) skinList.get(skin)).getFileName()
				.split("/");
		File downloadFile = new File(skinDownloadDir,
				fileName[(fileName.length - 1)]);
		if (downloadFile.exists()) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(
					Uri.parse("file://" + downloadFile.toString()),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**
	 * Cancels any loading toast still showing before opening a new one that lasts at most 60,000
	 * ms, and keeps its canceler.
	 */
	public void showLoading(String title) {
		this.registerInstance();
		this.loadingCanceler = IndefiniteLoadingToastUtils.show(this, title,
				60 * 1000);
	}
	
	/**
	 * Cancels the loading toast showShowLoading opened, if any, and forgets it; safe to call when
	 * none is showing.
	 */
	public void registerInstance() {
		if (this.loadingCanceler != null) {
			this.loadingCanceler.cancel();
			this.loadingCanceler = null;
		}
	}

	/**
	 * Shows a prompt naming the skin at selectedIndex; the apply button is handled by
	 * ThemeApplyClickListener.
	 */
	public void loadConfiguration() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		String content = getString(
				R.string.skin_change_restart,
				"\"" + ((SkinlistItem) skinList.get(selectedIndex)).getTitle()
						+ "\"");
		QqDialog reloadQqDialog = new QqDialog(this, 2131296275,
				0, content, getResources().getText(
						R.string.skin_exit_and_install).toString(),
				getResources().getText(R.string.btn_exit_current).toString());
		reloadQqDialog.show();
		reloadQqDialog.setPositiveButtonListener(new ThemeApplyClickListener(this));
	}

	public void showDownloadFailed() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		String content = getString(R.string.skin_download_end,
				"\"" + ((SkinlistItem) skinList.get(selectedIndex)).getTitle()
						+ "\"");
		QqToast.makeText(this, content, 0).show();
	}

	/** 
	 * 记录更新主题时间 
	 */
	public void saveUpdateTime() {
		// Stored in milliseconds with commit(), which writes before returning, so getUpdateTime
		// sees the value at once.
		SharedPreferences settingPrefs = getSharedPreferences("QQSharePrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		editor.putLong("skintimestamp", System.currentTimeMillis());
		editor.commit();
	}

	/** 
	 * 获取上次更新主题时间 
	 * @return 上次更新主题时间
	 */
	public long getUpdateTime() {
		SharedPreferences settingPrefs = getSharedPreferences("QQSharePrefs",
				MODE_PRIVATE);
		// Returns 0 when nothing was ever saved, and needsSkinUpdate treats 0 as due.
		return settingPrefs.getLong("skintimestamp", 0L);
	}

	/** 
	 * 更新当前所选背景设置到多选框 
	 */
	public void updateRadioState() {
		// Needs the layout from onCreate to be set; onResume calls it so the radio button matches
		// the controller's state.
		RadioButton radio = (RadioButton) findViewById(R.id.radio_select_wallpaper);
		if (skinController.hasCustomBackground()) {
			radio.setChecked(true);
		} else {
			radio.setChecked(false);
		}
	}

	/** 
	 * 恢复皮肤背景到默认值 
	 */
	public void resetBackground() {
		BackgroundCustomizatonController.clearBackground();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are removed before each handler is set to null, so none runs against a
		// destroyed screen: 0 for initHandler and progressHandler, and 0, 1 and 2 for loadHandler.
		if (initHandler != null) {
			// 清除消息队列
			initHandler.removeMessages(0);
			initHandler = null;
		}
		if (progressHandler != null) {
			// 清除消息队列
			progressHandler.removeMessages(0);
			progressHandler = null;
		}
		if (loadHandler != null) {
			// 清除消息队列
			loadHandler.removeMessages(0);
			loadHandler.removeMessages(1);
			loadHandler.removeMessages(2);
			loadHandler = null;
		}
		if (networkErrorDialog != null) {
			networkErrorDialog.dismiss();
			networkErrorDialog = null;
		}
		if (this.loadingCanceler != null) {
			// registerInstance cancels the toast and clears the field already; the extra null
			// assignment changes nothing.
			this.registerInstance();
			this.loadingCanceler = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds rows and the radio state whenever the screen returns, for example from the
		// package installer started by installSkin.
		adapter.notifyDataSetChanged();
		updateRadioState();
	}

}
