/*
 * Asks a server whether a newer build of the app exists, tells the user, downloads the package and
 * starts its install. checkUpdate encrypts a fixed request string with Cryptor and cryptKey,
 * queues it as a POST HttpMsg and keeps it in pendingRequest; the network layer then calls
 * handleData or handleError. These parse the reply into versionName, fileSize, releaseDate and
 * updateDetail and send messageHandler a Message whose arg1 is 800, 801 or 802. showUpdateInfo,
 * startDownload, showDownloadComplete and installApk are the later steps and read those fields.
 * Each dialog is built on UICore's context cast to Activity, so that context must be an Activity.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.core.im.QQManager;
import com.tencent.gqq2010.data.CollectiveDataManager;
import com.tencent.gqq2010.data.RmsSeed;
import com.tencent.gqq2010.net.HttpMsg;
import com.tencent.gqq2010.net.IProcessor;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.gqq2010.utils.encrypt.Cryptor;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqDialog.QqDialogBuilder;
import com.tencent.qqv.widget.QqProgressDialog;

import java.io.File;
import java.util.Arrays;

/** 升级管理
 * 负责检查更新，通知用户，下载更新包
 */
public class UpdateManager implements IProcessor {
	/* 上送的协议版本 */
	static int protocolVersion = 2;

	// 服务器通信密钥
	private static final byte[] cryptKey = { 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00 };

	/* 更新包下载标识 */
	public static boolean isUpdating = false;
	/* QQv 更新包 */
	private static String apkPath = Environment.getExternalStorageDirectory()
			.toString() + File.separator + "download" + File.separator + "qq.apk";
	/**
	 * Set by startDownload and cleared by showDownloadComplete; the null check there shows the
	 * completion prompt only once per download.
	 */
	private QqProgressDialog downloadDialog;
	// 检查更新时动态进度条显示
	private OffLineDialog checkingDialog = null;

	/**
	 * Receives the arg1 result codes sent by handleData and handleUpdateError, and the download
	 * progress from downloadDialog.
	 */
	private Handler messageHandler = new UpdateMessageHandler(this);

	/**
	 * parseSize runs first so the dialog gets the size from the latest reply; the file is saved to
	 * apkPath.
	 */
	void startDownload(String title) {
		parseSize();
		downloadDialog = new QqProgressDialog((Activity) UICore.getInstance().getContext(), title,
				messageHandler, R.layout.progress_horizontal,
				R.string.Btn_Download, 0,
				"正在下载QQ\n", "取消", null, downloadSizeKb);
		downloadDialog.setSavePath(apkPath);
		downloadDialog.show();
		downloadDialog.setCancelListener(new ProgressCancelListener(this));
	}

	public static int getProtocolVersion() {
		return protocolVersion;
	}

	/** 提示检查更新失败*/
	final void showUpdateFailed() {
		QqDialogBuilder updateErrorBuilder = new QqDialogBuilder(
				(Activity) UICore.getInstance().getContext());
		View contentView = ((Activity) UICore.getInstance().getContext()).getLayoutInflater()
				.inflate(R.layout.upgrade_confirm, null);
		((TextView) contentView
				.findViewById(R.id.checking_update_promotion))
				.setText(QQ.getContext().getResources()
						.getString(R.string.ClientCheckError));
		updateErrorBuilder.setPositiveButton(R.string.Btn_OK, null);
		updateErrorBuilder.setTitleAndIcon(R.string.updatehint_title,
				R.drawable.bb_title_icon_mini);
		updateErrorBuilder.setContentView(contentView);
		updateErrorBuilder.create().show();
	}

	/** 提示用户需升级*/
	final void showUpdateInfo() {
		// Builds one line each for the prompt, version, size and date from the last reply. A field
		// that is still null prints as "null".
		QqDialogBuilder downloadConfirmBuilder = new QqDialogBuilder(
				(Activity) UICore.getInstance().getContext());
		View contentView = ((Activity) UICore.getInstance().getContext()).getLayoutInflater()
				.inflate(R.layout.upgrade_confirm, null);
		((TextView) contentView
				.findViewById(R.id.checking_update_promotion))
				.setText(QQ.getContext().getResources()
						.getString(R.string.UpdateInfo)
						+ "\n"
						+ versionName
						+ "\n"
						+ QQ.getContext().getResources()
								.getString(R.string.update_size)
						+ ":"
						+ fileSize
						+ "\n"
						+ QQ.getContext().getResources()
								.getString(R.string.update_date)
						+ ":" + releaseDate);
		downloadConfirmBuilder.setPositiveButton(R.string.btn_update_now,
				new UpdateDownloadClickListener(this));
		downloadConfirmBuilder.setNegativeButton(2131296508, null);
		downloadConfirmBuilder.setTitleAndIcon(R.string.updatehint_title,
				R.drawable.bb_title_icon);
		downloadConfirmBuilder.setContentView(contentView);
		downloadConfirmBuilder.create().show();
	}

	// 下载进度解析
	private void parseSize() {
		// Drops a "kb" suffix in any letter case: " 512KB " gives 512. A value such as "1.2MB"
		// fails to parse and leaves downloadSizeKb unchanged, 0 on the first run.
		if (fileSize != null) {
			String strSize = fileSize.toLowerCase().replaceAll("kb", "")
					.trim();
			try {
				downloadSizeKb = Integer.parseInt(strSize);
			} catch (Exception e) {
			}
		}
	}

	private int downloadSizeKb;
	private String versionName;
	/**
	 * handleData ignores any reply whose request is not this one.
	 */
	private HttpMsg pendingRequest;
	String updateDetail;
	private String releaseDate;
	private String fileSize;

	/** 安装升级包*/
	final void installApk() {
		// Starts the installer only when the file exists and passes isSignedAsInstalled; otherwise
		// nothing happens.
		File apkFile = new File(apkPath);
		if (apkFile.exists() && isSignedAsInstalled(apkFile)) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(
					Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			UICore.getInstance().getContext().startActivity(intent);
		}
	}

	/** 升级包须与当前应用包名相同且签名一致 */
	private static boolean isSignedAsInstalled(File apk) {
		// False if the archive cannot be read, has no signatures, or names another package.
		// Arrays.equals compares the signatures in order, so the count and order must match the
		// installed app's signatures, and an installed app with no signatures fails.
		Context context = UICore.getInstance().getContext();
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] installed = installedInfo.signatures;
			Signature[] archive = archiveInfo.signatures;
			return installed != null && installed.length > 0
					&& Arrays.equals(installed, archive);
		} catch (PackageManager.NameNotFoundException ex) {
			return false;
		}
	}

	/**
	 * 出错时，返回联网失败代码
	 */
	private void handleUpdateError() {
		// Sends code 802, then clears the parsed fields.
		Message msg = Message.obtain();
		msg.arg1 = 802;
		this.messageHandler.sendMessage(msg);
		resetUpdateInfo();
	}
	
	/**
	 * With fileSize null, parseSize does nothing until a new reply arrives.
	 */
	private void resetUpdateInfo() {
		this.fileSize = null;
		this.versionName = null;
		this.pendingRequest = null;
		this.releaseDate = null;
		this.updateDetail = null;
	}
	
	// 下载完成动作
	public void showDownloadComplete() {
		// The Install button goes to UpdateActionListener. wifiMode 1 adds a second button handled
		// by BackOrExitClickListener, 2 adds one with no listener, and any other value shows only
		// Install.
		if (downloadDialog != null) {
			downloadDialog.dismiss();
			downloadDialog = null;
			QqDialogBuilder builder = new QqDialogBuilder((Activity) UICore.getInstance().getContext());
			View view = ((Activity) UICore.getInstance().getContext()).getLayoutInflater()
					.inflate(R.layout.upgrade_confirm, null);
			((TextView) view.findViewById(R.id.checking_update_promotion))
					.setText("下载完成，要立即安装吗？");
			builder.setPositiveButton(R.string.Btn_Install,
					new UpdateActionListener(this));
			long wifi_mode = CollectiveDataManager
					.getLong(RmsSeed.wifiMode);
			if (wifi_mode == 1) {
				builder.setNegativeButton(2131296493,
						new BackOrExitClickListener(this));
			} else if (wifi_mode == 2) {
				builder.setNegativeButton(2131296508, null);
			}
			builder.setTitleAndIcon(R.string.updatehint_title,
					R.drawable.bb_title_icon);
			builder.setContentView(view);
			QqDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	// 升级控制
	public void showUpdateDialog(Activity activity) {
		// Does nothing unless the wifiUpgrade flag is set. wifiMode 1 pairs the update button with
		// ExitRestartClickListener, 2 uses UpdateRetryClickListener with a plain second button,
		// and any other value shows no dialog.
		boolean wifi_upgrade = CollectiveDataManager
				.getBoolean(RmsSeed.wifiUpgrade);
		if (wifi_upgrade) {
			long wifi_mode = CollectiveDataManager
					.getLong(RmsSeed.wifiMode);
			CollectiveDataManager.getString(RmsSeed.upgradeVersionName);
			CollectiveDataManager.getString(RmsSeed.upgradeTimestamp);

			if (wifi_mode == 1) {
				QqDialogBuilder builder = new QqDialogBuilder(activity);
				LayoutInflater inflater = activity.getLayoutInflater();
				View contentView = inflater.inflate(
						R.layout.upgrade_confirm, null);

				builder.setPositiveButton(R.string.btn_update_now,
						new UpdateCheckClickListener(this));

				builder.setNegativeButton(2131296493,
						new ExitRestartClickListener(this));

				builder.setTitleAndIcon(R.string.updatehint_title,
						R.drawable.bb_title_icon);
				builder.setContentView(contentView);
				builder.create().show();
			} else if (wifi_mode == 2) {
				QqDialogBuilder builder = new QqDialogBuilder(activity);
				LayoutInflater inflater = activity.getLayoutInflater();
				View contentView = inflater.inflate(
						R.layout.upgrade_confirm, null);

				builder.setPositiveButton(R.string.btn_update_now,
						new UpdateRetryClickListener(this));

				builder.setNegativeButton(2131296508, null);
				builder.setTitleAndIcon(R.string.updatehint_title,
						R.drawable.bb_title_icon);
				builder.setContentView(contentView);
				builder.create().show();
			}

		}
	}

	@Override
	public void handleData(HttpMsg request, HttpMsg response) {
		// The reply is trimmed and then read line by line. "0\nV2\n512KB\nD\nnotes" gives
		// versionName V2, fileSize 512KB, releaseDate D, updateDetail "notes" and code 800. A line
		// that is missing leaves its field at its earlier value. "1" alone or as the first line
		// clears the fields and sends 801; anything else sends 802.
		if (!request.equals(this.pendingRequest)) {
			return;
		}

		if (checkingDialog != null) {
			checkingDialog.dismiss();
		}

		byte[] bytes = response.getData();
		String dataString = PkgTools.bytesToString(bytes, 0, bytes.length).trim();
		int newline = dataString.indexOf('\n');
		if (newline != -1) {
			String returnCode = dataString.substring(0, newline);
			int next = newline + "\n".length();
			String rest = dataString.substring(next, dataString.length());
			if (returnCode.equals("0")) {
				/*
				 * 返回码 0 升级 版本 更新包大小| 升级日期 1 不需要升级
				 */
				newline = rest.indexOf('\n');
				if (newline != -1) {
					this.versionName = rest.substring(0, newline);
					next = newline + "\n".length();
					rest = rest.substring(next, rest.length());
				}
				newline = rest.indexOf('\n');
				if (newline != -1) {
					this.fileSize = rest.substring(0, newline);
					next = newline + "\n".length();
					rest = rest.substring(next, rest.length());
				}
				newline = rest.indexOf('\n');
				if (newline != -1) {
					this.releaseDate = rest.substring(0, newline);
					next = newline + "\n".length();
					rest = rest.substring(next, rest.length());
				}
				this.updateDetail = rest;
				Message msg = Message.obtain();
				msg.arg1 = 800;
				this.messageHandler.sendMessage(msg);
			} else if (returnCode.equals("1")) {
				this.resetUpdateInfo();
				Message msg = Message.obtain();
				msg.arg1 = 801;
				this.messageHandler.sendMessage(msg);
			} else {
				this.handleUpdateError();
			}
		} else {
			// 无换行符，则只能单值返回
			// 针对版本已经是最新
			if (dataString.equals("1")) {
				this.resetUpdateInfo();
				Message msg = Message.obtain();
				msg.arg1 = 801;
				this.messageHandler.sendMessage(msg);
			} else {
				this
						.handleUpdateError();
			}
		}
	}

	@Override
	public boolean handleStatus(HttpMsg httpReq, HttpMsg httpRsp, int errorCode) {
		return true;
	}

	/**
	 * Does nothing when the activity is null. The body is "lcbd=" followed by the hex of the
	 * encrypted fixed string with bizKey, sent as a form POST with 5 retries. It is queued only
	 * when QQManager.httpCommunicator exists.
	 */
	public void checkUpdate(Activity currentActivity) {
		if (currentActivity != null) {
			checkingDialog = new OffLineDialog(currentActivity,
					"检查更新中，请稍候...");
			checkingDialog.show();
			String pingTableInfo = "2,AQQ11_B4," + DefaultSetting.bizKey
					+ ",0146";
			byte[] requestBytes = PkgTools.stringToBytes("lcbd="
					+ PkgTools.toHexString(new Cryptor().encrypt(PkgTools.stringToBytes(pingTableInfo),
							cryptKey)));
			this.pendingRequest = new HttpMsg("http://", requestBytes, this,
					true);
			pendingRequest.setRequestMethod("POST");
			pendingRequest.setRetryCount(5);
			pendingRequest.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			// 窗体发送
			if (QQManager.httpCommunicator != null) {
				QQManager.httpCommunicator.enqueue(pendingRequest);
			}
		}
	}

	@Override
	public void handleError(HttpMsg request, HttpMsg response) {
		if (checkingDialog != null) {
			checkingDialog.dismiss();
		}
		this.handleUpdateError();
	}
}
