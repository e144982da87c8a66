/*
 * Offers each message to the activity's current view first, and passes it to the activity only
 * when no view is set or the view returns false.
 */
package com.tencent.qzone;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler
{
	final QZoneBaseActivity activity;
	
	BaseActivityHandler(QZoneBaseActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (activity.currentView == null || !activity.currentView.handleMessage(msg))
			activity.handleMessage(msg);
	}
}
