/*
 * Copies the text saved by a long press on a message entry to the clipboard, then clears it.
 */
package com.tencent.qqv;

import android.view.View;

class CopyMessageClickListener implements View.OnClickListener {
	
	final MessageBox messageBox;
	
	CopyMessageClickListener(MessageBox messageBox) {
		this.messageBox = messageBox;
	}

	public void onClick(View v) {
		messageBox.clipboardManager.setText(messageBox.pendingText);
		messageBox.pendingText = null;
	}

}
