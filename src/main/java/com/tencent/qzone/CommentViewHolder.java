/*
 * Caches the four views of one comment row and fills them from a PhotoCmt. The constructor runs
 * bindViews before any bindComment call, because bindComment writes through the cached fields. The
 * comment text is converted to emoticon text via EmoWindow, and the avatar comes from the shared
 * portrait cache.
 */
package com.tencent.qzone;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cannon.PhotoCmt;

import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qzone.datamodel.QZonePortraitData;
import com.tencent.qzone.view.util.DateUtil;

class CommentViewHolder
{
	final QZonePhotoCommentActivity activity;
	TextView nameView;
	TextView contentView;
	TextView timeView;
	ImageView avatarView;
	
	public CommentViewHolder(QZonePhotoCommentActivity activity, ViewGroup layout)
	{
		this.activity = activity;
		this.bindViews(layout);
	}
	
	public void bindViews(ViewGroup layout)
	{
		nameView = (TextView) layout.findViewById(R.id.usernameBlog);
		contentView = (TextView) layout.findViewById(R.id.commentContentBlog);
		timeView = (TextView) layout.findViewById(R.id.cmtTimeBlog);
		avatarView = (ImageView) layout.findViewById(R.id.commentPortraitBlog);
	}
	
	public void bindComment(PhotoCmt comment)
	{
		View overlay = activity.findViewById(R.id.captionOverlay);
		nameView.setText(comment.nickname);
		// The converted span is stored on the activity, so each bind overwrites
		// activity.captionSpan; when conversion gives null, the raw content is shown instead.
		activity.captionSpan = EmoWindow.convertEmoText(activity.handler, comment.content, 
				activity.density, activity.appContext, overlay, false);
		contentView.setText(activity.captionSpan == null ? comment.content : activity.captionSpan);
		// With replyCount 3 the line reads the formatted time, a space, 3 and the reply suffix;
		// zero or negative counts show only the time.
		if(comment.replyCount > 0) {
			timeView.setText(DateUtil.formatTimestamp(comment.time) + " " + comment.replyCount + "条回复");
		}
		else {
			timeView.setText(DateUtil.formatTimestamp(comment.time) );
		}
		Bitmap headicon = QZonePortraitData.getInstance().getPortrait(comment.uin);
		// A default drawable stands in when no portrait bitmap is cached for this uin.
		if (headicon != null) {
			avatarView.setImageBitmap(headicon);
		} else {
			avatarView.setImageDrawable(activity.appContext.getResources().getDrawable(R.drawable.qzone_default_bg));
		}
	}
}
