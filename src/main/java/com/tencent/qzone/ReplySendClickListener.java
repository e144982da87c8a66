/*
 * Sends a reply to the shown comment: null or empty filtered text is ignored; otherwise a progress
 * command starts, albumData.addReply gets the album owner, album, comment id, text and photo, then
 * the field is cleared and the keyboard hidden.
 */
package com.tencent.qzone;

import android.view.View;
import android.widget.EditText;

import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.util.StringUtil;

class ReplySendClickListener implements View.OnClickListener
{
	final QZonePhotoReplyActivity activity;
	final EditText editText;
	
	ReplySendClickListener(QZonePhotoReplyActivity activity, EditText editText)
	{
		this.activity = activity;
		this.editText = editText;
	}
	
	@Override
	public void onClick(View v) {
		String content = StringUtil.filterText(editText.getText().toString());
		if (content == null || content.length() == 0)
			return;
		new QZonePrograssCMD(activity.handler, true, activity.getString(R.string.sending_message)).execute();
		activity.albumData.addReply(activity.albumUin, activity.albumId, activity.comment.commentId, content, activity.photoId);
		editText.setText(null);
		activity.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
