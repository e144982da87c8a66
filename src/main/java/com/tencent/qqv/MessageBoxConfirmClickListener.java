/*
 * Confirm button of the message box. It gives click feedback, then moves the message box to its
 * previous page.
 */
package com.tencent.qqv;

import android.view.View;

class MessageBoxConfirmClickListener implements View.OnClickListener {
	
	final MessageBox messageBox;
	
	MessageBoxConfirmClickListener(MessageBox messageBox){
		this.messageBox = messageBox;
	}

	public void onClick(View v) {
		UICore.performClickFeedback(v);
		messageBox.previousPage();
	}

}
