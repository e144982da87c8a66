/*
 * Opens a detail screen for a tapped message-box entry, choosing the target activity and extras by
 * the item's flag value. The intent is stored in the message box's intent field and started at the
 * end. Every early return leaves that field holding a fresh empty intent and starts nothing.
 * Entries with a null or empty subtitle are ignored.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.gqq2010.core.config.ADParser;
import com.tencent.gqq2010.core.config.struct.ADMsg;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.ui.MessageItem;
import com.tencent.qqv.ui.RequestAuthorition;
import com.tencent.qqv.ui.SystemMessage;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
	
	final MessageBox messageBox;
	
	MessageItemClickListener(MessageBox messageBox){
		this.messageBox = messageBox;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list must hold MessageItem objects; any other item makes this cast throw.
		MessageItem ms = (MessageItem) messageBox.listView.getItemAtPosition(position);
		String name = ms.getSubtitle();
		ADMsg adMsg;
		
		//init params
		messageBox.intent = new Intent();
		if (name == null || name.length() == 0)
			return;
		
		//redirect to another activity
		if (ms.getFlags() == 6
				|| ms.getFlags() == 7
				|| ms.getFlags() == 0) {
			// Flags 6, 7 and 0 open the authorization screen with the record's sender.
			messageBox.intent.setClass(messageBox,
					RequestAuthorition.class);
			// The message key is sent as senderUin and the remark as senderName.
			messageBox.intent.putExtra("senderUin",
					((MessageItem) ms)
							.getMessageKey());
			messageBox.intent.putExtra(
					"senderName", ms.getRemark());
		} else if (ms.getFlags() == 1) {
			// a refusal shows the client's own text for it, as QQMessageHandler does
			messageBox.intent.setClass(messageBox, SystemMessage.class);
			// The text is the remark and the key in brackets, followed by a fixed phrase saying
			// the friend request was refused. For example, remark R with key 12345 gives R:(12345)
			// and then the phrase.
			messageBox.intent.putExtra("sysMsg", ms.getRemark() + ":(" + ms.getMessageKey() + ")拒绝添加您为好友");
		} else if (ms.getFlags() == 11) {
			
			//parse the admsg
			adMsg = ADParser.parseApproveMessage( ms.getSummary() );
			if (adMsg == null) {
				return;
			}
			
			messageBox.intent.setClass(messageBox, AdMsgActivity.class);
			messageBox.intent.putExtra("title", adMsg.title);
			messageBox.intent.putExtra("body", adMsg.body);
			messageBox.intent.putExtra("url", adMsg.url);
			messageBox.intent.putExtra("button", adMsg.button);
			// msgType carries the flag value as a string, here "11".
			messageBox.intent.putExtra("msgType",
					String.valueOf(11));
			
			messageBox.intent.putExtra("time", ms.getTime());
		} else if (ms.getFlags() == 9 ) {
			
			//parse the admsg		
			Resources resources = QQ.getContext().getResources();
			// For flag 9, the sender-name resource string is passed to the parser along with the
			// summary. A null result opens nothing.
			adMsg = ADParser.parse(resources.getString(R.string.sys_msg_other_sender), ms.getSummary(), false);			
			if (adMsg == null) {
				return;
			}
			
			//complete the info		
			if (adMsg.title == null || adMsg.title.trim().length() == 0) {
				adMsg.title = ms.getRemark();
			}
			if (adMsg.body == null || adMsg.body.trim().length() == 0) {
				adMsg.body = ms.getSubtitle();
			}
		
			//redirect to the admsgactivity
			messageBox.intent.setClass(messageBox, AdMsgActivity.class);		
			
			messageBox.intent.putExtra("title", adMsg.title);
			messageBox.intent.putExtra("body", adMsg.body);
			messageBox.intent.putExtra("url", adMsg.url);
			messageBox.intent.putExtra("button", adMsg.button);
			
			messageBox.intent.putExtra("time", ms.getTime());
			
			messageBox.intent.putExtra("msgType",
					String.valueOf(9));
			
		} else if (ms.getFlags() == 10) {
			
			//parse the admsg
			adMsg = ADParser.parse(ms.getSummary(), false);
			
			//direct to the admsgactivity
			messageBox.intent.setClass(messageBox, AdMsgActivity.class);
			// The class is already set at this point, but a null parse still returns before
			// anything is started.
			if (adMsg == null) {
				return ;
			}			
			
			messageBox.intent.putExtra("title", adMsg.title);
			messageBox.intent.putExtra("body", adMsg.body);
			messageBox.intent.putExtra("url", adMsg.url);
			messageBox.intent.putExtra("button", adMsg.button);
			
			messageBox.intent.putExtra("time", ms.getTime());
			
			messageBox.intent.putExtra("msgType",
					String.valueOf(10));
		} else {
			// Any other flag skips parsing and shows the raw title and subtitle, with msgType "0".
			messageBox.intent.setClass(messageBox, AdMsgActivity.class);
			messageBox.intent.putExtra("body", ms.getSubtitle());
			messageBox.intent.putExtra("title", ms.getTitle());
			
			messageBox.intent.putExtra("time", ms.getTime());
			messageBox.intent.putExtra("msgType", "0");
		}
		
		// Every branch that reaches this line has set a target class.
		messageBox.startActivity(messageBox.intent);
	
	}

}
