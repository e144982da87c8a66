/*
 * Cancel button of the message box. It gives click feedback, then moves the message box to its
 * next page.
 */
package com.tencent.qqv;

import android.view.View;

class MessageBoxCancelClickListener implements View.OnClickListener {
	
	final MessageBox messageBox;
	
	MessageBoxCancelClickListener(MessageBox messageBox){
		this.messageBox = messageBox;
	}

	public void onClick(View v) {
		UICore.performClickFeedback(v);
		messageBox.nextPage();
	}

}
