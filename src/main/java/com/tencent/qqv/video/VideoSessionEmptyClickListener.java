/*
 * Listens for clicks on the session screen and takes no action on them; it only keeps a reference
 * to its activity.
 */
package com.tencent.qqv.video;

import android.view.View;

class VideoSessionEmptyClickListener implements View.OnClickListener {
	// ----- Declarations --------------------------------------------------------------------------
	final ChatVideoSessionActivity activity;

	// ----- Lifecycle -----------------------------------------------------------------------------
	VideoSessionEmptyClickListener(ChatVideoSessionActivity activity) {
		this.activity = activity;
	}

	// ----- Processing ----------------------------------------------------------------------------
	@Override
	public void onClick(View view) {
	}
}
