/*
 * Sends a typed photo comment: it logs a report, filters the text and, if anything is left, starts
 * a progress command on the activity handler, submits the comment through albumData, then clears
 * the field and hides the keyboard.
 */
package com.tencent.qzone;

import android.view.View;
import android.widget.EditText;

import com.tencent.log.UploadDataHandle;
import com.tencent.qzone.command.QZonePrograssCMD;
import com.tencent.qzone.util.StringUtil;

class PhotoCommentSendClickListener implements View.OnClickListener
{
	final QZonePhotoCommentActivity activity;
	final EditText editText;
	
	PhotoCommentSendClickListener(QZonePhotoCommentActivity activity, EditText editText)
	{
		this.activity = activity;
		this.editText = editText;
	}
	
	@Override
	public void onClick(View v) {
		UploadDataHandle.report("reply_feed", false);
		String content = StringUtil.filterText(editText.getText().toString());
		// The report above is logged before this check, so an empty send is still reported.
		if (content == null || content.length() == 0)
			return;
		new QZonePrograssCMD(activity.handler, true, activity.getString(R.string.sending_message)).execute();
		activity.albumData.addPhotoComment(activity.userUin, activity.albumId, content, activity.photoId);
		editText.setText(null);
		activity.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
