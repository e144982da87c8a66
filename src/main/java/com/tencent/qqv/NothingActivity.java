package com.tencent.qqv;

import android.app.Activity;
import android.os.Bundle;

/**
 * Placeholder screen opened after a network error: it shows nothing and closes at once.
 */
public class NothingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
