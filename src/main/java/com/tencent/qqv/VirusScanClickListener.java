/*
 * Starts the secure service's virus scan when the service reports the new version. For the old
 * version or any other status, it shows a matching toast and opens a download page through an
 * ACTION_VIEW intent. The owning activity finishes in every case.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.secure.uniservice.Constants;
import com.tencent.secure.uniservice.SecureUniService;

class VirusScanClickListener implements View.OnClickListener
{
  final AdMsgActivity owner;

  VirusScanClickListener(AdMsgActivity activity)
  {
    this.owner = activity;
  }

  public void onClick(View view)
  {
    QQApplication.getAppContext().getPackageManager();
    SecureUniService secureService = UICore.getInstance().getSecureUniService();
    if (secureService.getSecureStatus() != Constants.SecureStatus.EQQSecureNewVersion)
    {
      String message;
      // The status is read again to choose the message: only EQQSecureOldVersion gets the first
      // string, and every other status that is not the new version gets the second.
      if (secureService.getSecureStatus() == Constants.SecureStatus.EQQSecureOldVersion)
        message = this.owner.getResources().getString(2131296650);
      else
        message = this.owner.getResources().getString(2131296649);
      QqActivity.showToast(this.owner, 2, message);
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://downloads.example/g/s?aid=fastDown&productId=2283&platformid=14&g_f=6746"));
      this.owner.startActivity(intent);
    }
    else
    {
      secureService.startQQSecureActivity(Constants.SecureActivity.EVirusScan);
    }
    // finish runs after either branch, so the activity closes even after the scan screen is
    // launched.
    this.owner.finish();
  }
}
