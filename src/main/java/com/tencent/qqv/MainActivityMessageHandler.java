/*
 * Routes core messages to the main screen. After the base handler has run, it acts on a few
 * message codes itself. It then forwards the same message to the current activity if that activity
 * implements Handler.Callback. Nothing happens while UICore is exiting or before
 * MainActivity.instance exists. On each message the base handler's context is rebound to that
 * instance.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

final class MainActivityMessageHandler extends QQMessageHandler {

	MainActivityMessageHandler(Context context) {
		super(context);
	}
	
	public void handleMessage(Message message) {
		if (UICore.getInstance().isExiting() || MainActivity.instance == null) return;

		super.setContext(MainActivity.instance);
		super.handleMessage(message);
		Activity activity = MainActivity.instance.getCurrentActivity();
		switch (message.what) {
		case 8:
		case 18:
			if (message.obj instanceof Drawable) {
				int height = MainActivity.instance.tabIcons[1].getHeight();						
			    int width = MainActivity.instance.tabIcons[1].getWidth();
			    // Tab icons measure zero until layout has run. Until then the message is re-posted
			    // to this handler, and the extra button later copies the measured size.
			    if((height == 0)||(width == 0))
			    {
			    	sendMessage(this.obtainMessage(message.what, message.obj));
			    	return;
			    }
			    MainActivity.instance.extraTabButton.setLayoutParams(new LinearLayout.LayoutParams(width,height));
			    MainActivity.instance.extraTabButton.setImageDrawable((Drawable)message.obj);
			    // The tab icon is swapped out only on the first image. Once the extra button has a
			    // parent, later images only replace its drawable.
			    if (MainActivity.instance.extraTabButton.getParent() == null) {
			    	MainActivity.instance.tabWidget.addView(MainActivity.instance.extraTabButton, 1);
			    	MainActivity.instance.tabWidget.removeView(MainActivity.instance.tabIcons[1]);
			    }
			}
			break;
		case 36864:
			MainActivity.instance.refreshMainView();
			break;
		case 50:
			// Arg1 values 16 and 170 each show a success toast. Every message with what 50 then
			// refreshes the contact list.
			switch (message.arg1) {
			case 16:
				QqActivity.showToast(MainActivity.instance, 0, "分组设置成功！");
				break;
			case 170:
				QqActivity.showToast(MainActivity.instance, 0, "移动好友成功！");
				break;
			}
			UICore.getQQ().refreshContacts();
			break;
		case 104:
			MainActivity.instance.updateHeadShow();
			break;
		case 11:
			TextView textview = (TextView) MainActivity.instance
					.findViewById(R.id.online_status);
			if (textview != null) {
				textview.setText(UICore.getQQ().getStatusText());
			}
			break;
		case 51:
			QqActivity.showToast(MainActivity.instance, 1,
					"移动好友失败！");
			break;
		}
		// pass the message on to the current activity if it handles messages itself
		if (activity instanceof Handler.Callback) {
			((Handler.Callback) activity).handleMessage(message);
		}
	}

}
