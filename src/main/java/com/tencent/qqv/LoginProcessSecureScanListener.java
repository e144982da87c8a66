/*
 * Chooses between the security service and a download page. When the service reports the new
 * version, it starts the virus-scan activity. For any other status it shows a toast and opens a
 * download page in a browser. Both branches end by calling the activity's registerInstance.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.secure.uniservice.Constants;
import com.tencent.secure.uniservice.SecureUniService;

class LoginProcessSecureScanListener implements View.OnClickListener {
	
	final LoginProcessActivity activity;
	
	LoginProcessSecureScanListener(LoginProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		QQApplication.getAppContext().getPackageManager();
		SecureUniService sus = UICore.getInstance().getSecureUniService();
		// Any status other than EQQSecureNewVersion, not just the old version, leads to the
		// download page.
		if (sus.getSecureStatus() != Constants.SecureStatus.EQQSecureNewVersion) {
			String toastMsg;
			// Only EQQSecureOldVersion gets the old-version text; every other status gets the
			// no-security message.
			if (sus.getSecureStatus() == Constants.SecureStatus.EQQSecureOldVersion) {
				toastMsg = activity.getResources().getString(
						R.string.secure_scan_old_version);
			} else {
				toastMsg = activity.getResources().getString(
						R.string.no_secure_msg);
			}
			QqActivity.showToast(activity, 2, toastMsg);

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"http://apps.example/g/s?aid=fastDown&productId=2283&platformid=14&g_f=6746"));
			// A new task is required because the page is opened outside the app's own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			sus.startQQSecureActivity(Constants.SecureActivity.EVirusScan);
		}
		activity.registerInstance();
	}

}
