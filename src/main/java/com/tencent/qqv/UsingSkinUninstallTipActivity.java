/*
 * Shows a tip screen with no title bar that closes itself after 5 seconds or when its close view
 * is tapped.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

/** 使用皮肤卸载提示 */
public class UsingSkinUninstallTipActivity extends Activity implements View.OnClickListener {
	/**
	 * Receives the delayed message 0 from onCreate and ends the activity when it arrives.
	 */
	Handler dismissHandler = new FinishActivityHandler(this);

	@Override
	public void finish() {
		// Removes the pending timeout so that closing early does not leave message 0 queued.
		dismissHandler.removeMessages(0);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.skin_uninstall_tip);
		View closeBtn = (View) findViewById(R.id.view_pager_background_close_tip);
		closeBtn.setOnClickListener(this);
		dismissHandler.sendMessageDelayed(dismissHandler.obtainMessage(0), 5000L);
	}
	
	@Override
	/** 点击图标收回提示 */
	public void onClick(View view) {
		finish();
	}
}
