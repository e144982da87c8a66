/*
 * Returns true for every long click, so the view's own long-press behaviour never starts.
 */
package com.tencent.qqv;

import android.view.View;

class LoginLongClickListener implements View.OnLongClickListener {
	
	final LoginActivity activity;
	
	LoginLongClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
