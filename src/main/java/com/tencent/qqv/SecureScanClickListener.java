/*
 * Button of the secure-login dialog from OffLineModeHandler. Unless the security service reports
 * its new version, it shows a toast saying an update or install is needed and opens a download
 * page in the browser. With the new version it starts the virus scan screen instead. Either way it
 * ends by syncing the connection.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.secure.uniservice.Constants;
import com.tencent.secure.uniservice.SecureUniService;

class SecureScanClickListener implements View.OnClickListener {
	
	final OffLineModeHandler parent;

	SecureScanClickListener(OffLineModeHandler parent){
		this.parent = parent;
	}

	public void onClick(View v) {
		QQApplication.getAppContext().getPackageManager();
		SecureUniService pp = UICore.getInstance().getSecureUniService();
		if(pp.getSecureStatus()!=Constants.SecureStatus.EQQSecureNewVersion)
		{
			String qtips = "";
			if(pp.getSecureStatus()==Constants.SecureStatus.EQQSecureOldVersion)
				qtips = parent.controller.context.getResources().getString(R.string.needupdate);
			else
				qtips = parent.controller.context.getResources().getString(R.string.no_aq_tips);
			
			// The controller's context must be an Activity here, or this cast throws.
			Activity activity = (Activity) parent.controller.context;
			QqActivity.showToast(activity,
					2,
					qtips);
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/g/s?aid=fastDown&productId=2283&platformid=14&g_f=6746"));
			parent.controller.context.startActivity(it);
		}
		else
		{
			pp.startQQSecureActivity(Constants.SecureActivity.EVirusScan);

		}

		parent.controller.syncConnection();
	}

}
