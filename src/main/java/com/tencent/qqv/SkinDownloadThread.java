/*
 * Background thread that asks the theme activity for the chosen skin's download address and
 * reports to loadHandler. Message 1 carries the address under "strurl" and the listener's dialog
 * in obj. Message 2 signals failure.
 */
package com.tencent.qqv;

import android.os.Bundle;
import android.os.Message;

class SkinDownloadThread extends Thread {
   final SkinDownloadClickListener owner;

   SkinDownloadThread(SkinDownloadClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Called off the UI thread; a null result selects the failure message.
      String url = this.owner.activity.fetchSkinSize(this.owner.position);
      if(url != null) {
         Message message = Message.obtain();
         Bundle bundle = new Bundle();
         bundle.putString("strurl", url);
         message.what = 1;
         message.obj = this.owner.dialog;
         message.setData(bundle);
         this.owner.activity.loadHandler.sendMessage(message);
      } else {
         Message message = Message.obtain();
         message.what = 2;
         this.owner.activity.loadHandler.sendMessage(message);
      }

   }
}
