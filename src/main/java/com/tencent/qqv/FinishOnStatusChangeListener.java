package com.tencent.qqv;

/**
 * Finishes the main activity once the status change it waited for has happened.
 */
class FinishOnStatusChangeListener implements StatusChangeListener {
	
	final MainActivity activity;
	
	FinishOnStatusChangeListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onStatusChanged() {
		//reset the offline controller
		OffLineModeController.getInstance().reset();
		//kill the activity
		activity.finish();
	}
}
