/*
 * Gives click feedback, then asks the message box to show its delete confirmation.
 */
package com.tencent.qqv;

import android.view.View;

class MessageBoxDismissClickListener implements View.OnClickListener {

	final MessageBox messageBox;

	MessageBoxDismissClickListener(MessageBox messageBox){
		this.messageBox = messageBox;
	}
	public void onClick(View v) {
		UICore.performClickFeedback(v);
		
		messageBox.showDeleteConfirm();
	}
}
