/*
 * Click handler that gives click feedback on the pressed view, then opens SignatureSettingActivity
 * from the held ShowUserInfo screen.
 */
package com.tencent.qqv.ui;

import android.content.Intent;
import android.view.View;

import com.tencent.qqv.SignatureSettingActivity;
import com.tencent.qqv.UICore;

/** "修改" on the user's own profile: opens the signature editor. */
class EditButtonListener implements View.OnClickListener {

	final ShowUserInfo showUserInfo;

	EditButtonListener(ShowUserInfo showUserInfo) {
		this.showUserInfo = showUserInfo;
	}

	public void onClick(View v) {
		UICore.performClickFeedback(v);
		// The held screen is both the Intent's Context and the activity that launches it.
		showUserInfo.startActivity(new Intent(showUserInfo, SignatureSettingActivity.class));
	}
}
