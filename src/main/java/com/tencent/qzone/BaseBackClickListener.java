/*
 * Click listener that finishes its activity whenever the view it is attached to is tapped.
 */
package com.tencent.qzone;

import android.view.View;

class BaseBackClickListener implements View.OnClickListener
{
	final QZoneBaseActivity activity;
	
	BaseBackClickListener(QZoneBaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
    }
}
