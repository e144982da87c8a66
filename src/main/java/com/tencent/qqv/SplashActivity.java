/*
 * Shows the splash screen and starts the app's start-up thread. Each onResume shows an optional
 * logo file, then either the version-notice dialog or SplashInitThread. checkVersion handles the
 * first run after the stored version differs from "110146". It copies skin assets, resets the skin
 * choice, starts a skin download and may add a launcher shortcut; coming from an older non-numeric
 * version, it also resets core state. initServices hands the context and resources to global
 * helpers.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.skindownload.SkinDownLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends Activity {
	String launchedKey = "qq_launched";
	String versionKey = "qq_version";
	String prefsName = "QQ";
	/**
	 * True between onPause and the next onResume.
	 */
	boolean paused;
	boolean shortcutCreated = false;
	AlertDialog versionDialog = null;
	Button okButton = null;
	Button cancelButton = null;
	private SplashInitThread splashThread = null;

	/**
	 * Copies an asset into the app's files directory in 2 KB chunks, overwriting any file of that
	 * name. Errors are swallowed, so a failed copy can leave a partial file or none.
	 */
	private void copyAsset(String src, String tgt) {
		InputStream in = null;
		OutputStream os = null;
		try {
			in = getAssets().open(src);
			File f = new File(getFilesDir(), tgt);
			os = new FileOutputStream(f);
			byte[] buffer = new byte[2048];
			int len = 0;
			long total = 0;
			while ((len = in.read(buffer)) >= 0) {
				total += len;
				os.write(buffer, 0, len);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	final void checkVersion(){
		SharedPreferences prefs = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String lasVer = prefs.getString(versionKey, "");
		// Runs once per stored version string; it is written as "110146" below, so later launches
		// skip this block.
		if (!"110146".equals(lasVer)) {
			initSkin();
			editor.putString(versionKey, "110146");
			// The launched flag makes the shortcut a first-install action only, not repeated on
			// later upgrades.
			if (!prefs.getBoolean(launchedKey, false)) {
				editor.putBoolean(launchedKey, true);
				if (DefaultSetting.shortcutEnabled) {
					createShortcut();
				}
			}
			editor.commit();
			
			// A reset happens only when the old value is non-blank, not "Build0063" and not an
			// integer. For example, "Build0050" resets, while "" or "110100" do not.
			if(lasVer!=null && lasVer.trim().length()>0 && !"Build0063".equals(lasVer)){
				try {
					Integer.parseInt(lasVer);
				} catch (Exception e) {
					UICore.resetForUpgrade();	
					QQ.globalData.stop(); 
				}
			}
			
		}		
	}

	private void initSkin() {

		DisplayMetrics dis = SkinDownLoad.getDisplayMetrics(this);
		getFilesDir().mkdirs();
		// Picks the mdpi config only when the screen is exactly 480 pixels tall, otherwise the
		// hdpi one, and saves it as skinconfig.xml.
		copyAsset("skinconfig_"
				+ ((dis.heightPixels == 480) ? "mdpi" : "hdpi") + ".xml",
				"skinconfig.xml");
		copyAsset("cache_night.png", "Night.png");
		copyAsset("cache_blue.png", "Blue.png");
		SharedPreferences prefs = getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Resets the chosen skin to "default" before the download begins.
		editor.putString("skin", "default");
		editor.commit();
		SkinDownLoad.getInstance().startDownload(false, null,getApplicationContext());
	}

	/**
	 * Asks the launcher, through its install-shortcut broadcast, for an icon that opens this
	 * activity as a new task.
	 */
	private void createShortcut() {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName(this, getClass().getName());
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(
				R.string.app_name));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(intent);
	}

	final void initServices() {
		QQ.setContext(this);
		SkinDownLoad.initDisplayMetrics(this);
		ResProvider.init(getResources());
	}

	private void showVersionNotice() {
		SharedPreferences settings = getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// The "notipagain" preference skips the dialog and goes straight to the start-up thread.
		if (settings.getBoolean("notipagain", false)) {
			startSplashThread();
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.splash_dialog_view, null);
			// The dialog is built and shown only once per activity instance, so later resumes
			// while it exists show nothing new. The dialog's button and checkbox listeners handle
			// what follows.
			if (null == versionDialog) {
				versionDialog = new SplashExitDialog(this, this);
				versionDialog.setTitle("版本说明");
				versionDialog.setView(view);
				CheckBox box = (CheckBox) view.findViewById(R.id.gesture_notip);
				okButton = (Button) view.findViewById(R.id.ok);
				cancelButton = (Button) view.findViewById(R.id.cancel);
				box.setOnClickListener(new SplashCheckClickListener(this, box));
				okButton.setOnClickListener(new SplashConfirmClickListener(this));
				cancelButton.setOnClickListener(new SplashCancelClickListener(this));
				versionDialog.show();
			}
		}
	}

	public void startSplashThread() {
		// At most one start-up thread runs; a new one starts only if none exists or the last one
		// has finished.
		if (null == splashThread || !splashThread.isAlive()) {
			splashThread = new SplashInitThread(this);
			splashThread.start();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DefaultSetting.readSwitchConfig();
		DefaultSetting.initScreenSize(this);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		paused = true;
		super.onPause();
	}

	protected void onResume() {
		super.onResume();

		paused = false;
		TextView labelText = (TextView) findViewById(R.id.label);

		if (labelText != null) {
			labelText.setVisibility(View.INVISIBLE);
		}

		// An optional flashlogo.png in the files directory replaces the logo background; without
		// it, the layout's logo stays.
		Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir()
				.getAbsolutePath() + "/flashlogo.png");
		if (bitmap != null) {
			ImageView logo = (ImageView) findViewById(R.id.logo);
			logo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		
		if(DefaultSetting.showTips){
			showVersionNotice();
		}else{
			startSplashThread();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (splashThread != null) {
			try {
				// Waits at most one second for the start-up thread, then continues even if it is
				// still running.
				splashThread.join(1000);
			} catch (InterruptedException e) {
			}
		}
	}

}
