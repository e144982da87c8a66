/*
 * Opens the reply screen for a tapped comment, passing the comment, its author's name and uin, the
 * photo thumbnail and the album owner and photo identifiers as extras.
 */
package com.tencent.qzone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cannon.PhotoCmt;

class PhotoCommentItemClickListener implements AdapterView.OnItemClickListener
{
	final QZonePhotoCommentActivity activity;
	
	PhotoCommentItemClickListener(QZonePhotoCommentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped, so only rows from 1 onward count as comments; the position is
		// looked up directly in the list's adapter.
		if (position >= 1) {
			PhotoCmt comment = (PhotoCmt) activity.commentList.getAdapter().getItem(position);
			Intent intent = new Intent(activity, QZonePhotoReplyActivity.class);
			intent.putExtra("QZ_PHOTO_COMMENT", comment);
			intent.putExtra("QZ_PHOTO_THUMB", activity.photoThumb);
			intent.putExtra("QZ_ALBUM_USERNAME", comment.nickname);
			intent.putExtra("QZ_new_uin", comment.uin);
			intent.putExtra("QZ_ALBUM_UIN", activity.userUin);
			intent.putExtra("QZ_PHOTO_ID", activity.photoId);
			// CLEAR_TOP reuses an existing reply screen in the task instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}
}
