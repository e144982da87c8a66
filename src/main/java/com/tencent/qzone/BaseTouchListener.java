/*
 * Touch listener that finishes the activity when a touch lands outside its window and consumes
 * that event; every other touch returns false so normal handling continues.
 */
package com.tencent.qzone;

import android.view.MotionEvent;
import android.view.View;

class BaseTouchListener implements View.OnTouchListener
{
	final QZoneBaseActivity activity;
	
	BaseTouchListener(QZoneBaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			activity.finish();
			return true;
		}
		return false;
	}
}
