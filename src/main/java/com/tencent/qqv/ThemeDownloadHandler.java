/*
 * Download message handler for the theme screen. On the finish message it saves the update time
 * while the download processor is running, then registers the instance and refreshes the skin
 * list. Error and timeout messages are only logged, codes 0 and 1 are ignored, and other codes go
 * to the base handler.
 */
package com.tencent.qqv;

import android.os.Message;

import com.tencent.gqq2010.utils.QLog;
import com.tencent.qqv.skindownload.DownloadHandler;
import com.tencent.qqv.skindownload.DownloadProcessor;

class ThemeDownloadHandler extends DownloadHandler {
   final ThemeSettingActivity activity;

   ThemeDownloadHandler(ThemeSettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 0:
      case 1:
         break;
      case 2:
         QLog.debug("gene", "MSG_FINISHED");
         if(DownloadProcessor.running) {
            this.activity.saveUpdateTime();
         }

         this.activity.registerInstance();
         this.activity.refreshSkinList();
         break;
      case 3:
         QLog.debug("gene", "MSG_ERROR: " + message.obj);
         break;
      case 5:
         QLog.debug("gene", "MSG_TIMEOUT: " + message.obj);
         break;
      default:
         super.handleMessage(message);
      }

   }
}
