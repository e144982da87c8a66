/*
 * Gives click feedback and calls clearMessages(10000L) on the QQ core. It then shows a toast
 * saying system messages were deleted and closes the message box.
 */
package com.tencent.qqv;

import android.view.View;

class DeleteSystemMessageClickListener implements View.OnClickListener {
	
	final MessageBox messageBox;
	
	DeleteSystemMessageClickListener(MessageBox messageBox){
		this.messageBox = messageBox;
	}

	public void onClick(View v) {
		UICore.performClickFeedback(v);
		UICore.getQQ().clearMessages(10000L);
		
		UICore.showToast("系统消息删除成功");
		messageBox.finish();
	}

}
