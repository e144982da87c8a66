/*
 * View holder for one photo reply row: the constructor looks up the name, content, time and avatar
 * views once, and bind fills them from a PhotoReply. Emoticon conversion writes into the
 * activity's shared emoContent field, so every bind overwrites the value left by the previous row.
 */
package com.tencent.qzone;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cannon.PhotoReply;

import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qzone.datamodel.QZonePortraitData;
import com.tencent.qzone.view.util.DateUtil;

class PhotoReplyHolder {
	final QZonePhotoReplyActivity activity;
    TextView nameView;
    TextView timeView;
    TextView contentView;
    ImageView avatarView;

    public PhotoReplyHolder(QZonePhotoReplyActivity activity, ViewGroup convertView) {
    	this.activity = activity;
        findViews(convertView);
    }

    /**
     * Expects convertView to be the inflated reply row; any id not found there leaves its field
     * null.
     */
    public void findViews(ViewGroup convertView) {
        nameView = (TextView)convertView.findViewById(R.id.nick_name);
        contentView = (TextView)convertView.findViewById(R.id.reply_content);
        timeView = (TextView)convertView.findViewById(R.id.feed_time);
        avatarView = (ImageView)convertView.findViewById(R.id.avatar);
    }

    public void bind(PhotoReply reply) {
        nameView.setText(reply.nickname);
        activity.emoContent = EmoWindow.convertEmoText(activity.handler, reply.content, activity.density, activity.appContext, (View) activity.rootView, false);
        // Falls back to the raw reply text when emoticon conversion yields null.
        contentView.setText(activity.emoContent == null ? reply.content : activity.emoContent);
        timeView.setText(DateUtil.formatTimestamp(reply.time));
        // Uses the cached portrait for the reply's uin when there is one, otherwise the default
        // head drawable, so a reused row never keeps another user's avatar.
        Bitmap bm = QZonePortraitData.getInstance().getPortrait(reply.uin);
        if (bm != null) {
            avatarView.setImageBitmap(bm);
        } else {
            avatarView.setImageDrawable(activity.appContext.getResources().getDrawable(R.drawable.default_head));
        }
    }
}
