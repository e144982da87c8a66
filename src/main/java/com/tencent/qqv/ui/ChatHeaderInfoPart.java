/*
 * Manages the chat header strip that shows the conversation's avatar, name, signature and action
 * button. Its views come from a ViewStub inflated on the first show(), which also sets the shown
 * flag and tints the root background when a custom background is set. Until then each setter does
 * nothing, because the view fields are null. releaseViews only drops the references and leaves
 * shown as it is.
 */
package com.tencent.qqv.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.qqv.R;

// the conversation information part of the chatroom heaers

class ChatHeaderInfoPart extends ChatHeaderPart {
	final ChatHeader header3;

	private ImageView avatarView;
	private TextView nameView;
	private TextView signatureView;
	private ImageView actionView;

	public ChatHeaderInfoPart(ChatHeader chatheader) {
		super(chatheader);
		
		avatarView = null;
		nameView = null;
		signatureView = null;
		actionView = null;

		header3 = chatheader;
	}

	public void refreshAvatar(int i) {
		if (avatarView != null)
			avatarView.setImageBitmap(header3.conversation.getAvatar());

	}

	public void setAvatarBitmap(Bitmap bitmap) {
		if (avatarView != null) {
			avatarView.setImageBitmap(bitmap);
			avatarView.invalidate();
		}
	}

	public void setActionTouchListener(View.OnClickListener onclicklistener,
			View.OnTouchListener ontouchlistener) {
		if (actionView != null)
			actionView.setOnTouchListener(ontouchlistener);
	}

	public void setName(String s) {
		if (nameView != null)
			nameView.setText(s);

	}

	@Override
	public void show() {
		// inflate views if no yet
		if (!isShown()) {
			inflateViews();
			BackgroundCustomizatonController controller = BackgroundCustomizatonController
					.getInstance(ChatHeader.activity);
			// Tints the background drawable itself with level 127, not the whole view tree as the
			// gallery part does.
			Drawable drawable = view.getBackground();

			if (drawable != null) {
				controller.applyDrawable(drawable, 127);
			}
		}
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}

	public void setSignature(String s) {
		if (signatureView != null)
			signatureView.setText(s);
	}

	@Override
	void setEnabledState(boolean bl) {
		if (actionView != null)
			actionView.setEnabled(bl);
	}

	// inflates the conversation information views
	public void inflateViews() {
		// Without a host nothing is inflated and shown stays false.
		if (header3.getHost() != null) {
			// The stub is replaced when it inflates, so a second call would find no stub; show()
			// guards this with isShown().
			view = ((ViewStub) header3.getHost().findViewById(
					R.id.chat_header_info_stub)).inflate();

			// bind the ids
			avatarView = (ImageView) header3.getHost().findViewById(
					R.id.chat_header_info_avatar);
			nameView = (TextView) header3.getHost().findViewById(
					R.id.chat_header_info_name);
			signatureView = (TextView) header3.getHost().findViewById(
					R.id.chat_header_info_signature);
			actionView = (ImageView) header3.getHost().findViewById(
					R.id.chat_header_info_action);

			// set the flag to be true.
			shown = true;
		}
	}

	public void releaseViews() {
		actionView = null;
		view = null;
		avatarView = null;
		signatureView = null;
		nameView = null;
	}
}
