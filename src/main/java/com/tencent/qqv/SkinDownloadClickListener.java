/*
 * Click handler on a skin download dialog. When external storage is mounted, it shows progress,
 * closes the dialog, records the chosen skin in static fields of the theme activity and starts a
 * background thread to fetch the download. Otherwise it shows an error dialog. The thread reads
 * this listener's activity, dialog and position.
 */
package com.tencent.qqv;

import android.os.Environment;
import android.view.View;

import com.tencent.qqv.skindownload.SkinlistItem;
import com.tencent.qqv.widget.QqDialog;

import java.io.File;

class SkinDownloadClickListener implements View.OnClickListener {
   final QqDialog dialog;
   final int position;
   final ThemeSettingActivity activity;

   SkinDownloadClickListener(ThemeSettingActivity activity, QqDialog dialog, int position) {
      this.activity = activity;
      this.dialog = dialog;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      UICore.performClickFeedback(view);
      String state = Environment.getExternalStorageState();
      // Compares with the literal value of Environment.MEDIA_MOUNTED, so read-only or absent
      // storage goes to the error branch.
      if(state.equals("mounted")) {
         this.activity.showDownloadProgress(null);
         this.dialog.dismiss();
         // Keeps only the last path segment; e.g. a/b/skin.apk gives skin.apk, which is then
         // joined onto the skin download directory.
         String[] fileNames = ((SkinlistItem)ThemeSettingActivity.skinList.get(this.position)).getFileName().split("/");
         // Set before the thread starts, so the apply handler that installs selectedIndex acts on
         // this skin.
         ThemeSettingActivity.selectedIndex = this.position;
         ThemeSettingActivity.currentSkinName = this.activity.skinDownloadDir + File.separator + fileNames[fileNames.length - 1];
         // Stored on the activity so the cancel-download listener can interrupt it.
         this.activity.downloadThread = new SkinDownloadThread(this);
         this.activity.downloadThread.start();
      } else {
         // No external storage available
         QqDialog errorDialog = new QqDialog(this.activity, 2131296474, 2, this.activity.getResources().getString(2131296528), this.activity.getString(2131296294), null);
         errorDialog.show();
      }
   }
}
