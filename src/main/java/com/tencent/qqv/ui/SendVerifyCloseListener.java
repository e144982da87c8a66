package com.tencent.qqv.ui;

import android.view.View;
import android.widget.EditText;

import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

/**
 * Sends the add-friend request again with the verification note typed on SendVerifyNoteActivity
 * (the note field is the content's EditText), then closes it.
 */
class SendVerifyCloseListener implements View.OnClickListener {

	final SendVerifyNoteActivity activity;
	final long uin;

	SendVerifyCloseListener(SendVerifyNoteActivity activity, long uin) {
		this.activity = activity;
		this.uin = uin;
	}

	public void onClick(View v) {
		UICore.hideSoftInput(v);
		EditText note = (EditText) activity.findViewById(R.id.verify_note);
		UICore.getQQ().addFriend(uin, note == null ? "" : note.getText().toString());
		UICore.showToast("验证信息已发送");
		activity.finish();
	}
}
