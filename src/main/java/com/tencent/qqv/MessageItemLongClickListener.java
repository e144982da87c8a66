/*
 * A long press saves the entry's subtitle as the text to copy. If that text is non-empty, it calls
 * loadConfiguration on the message box. CopyMessageClickListener later copies and clears the text.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqv.ui.MessageItem;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final MessageBox messageBox;
	
	MessageItemLongClickListener(MessageBox messageBox){
		this.messageBox = messageBox;
	}

	@Override
	public boolean onItemLongClick(AdapterView av, View v, int pos, long id) {
		MessageItem ms = (MessageItem) messageBox.listView
				.getItemAtPosition(pos);
		
		messageBox.pendingText = ms.getSubtitle();
		
		if (messageBox.pendingText != null && messageBox.pendingText.length() != 0)
			messageBox.loadConfiguration();
		// Returning false leaves the long press unconsumed, so the list may still react to it.
		return false;
	}

}
