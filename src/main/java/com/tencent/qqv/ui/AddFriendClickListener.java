/*
 * Shows the add-friend input on click. It hides the old content panel, looks the panel up again,
 * and inflates the number input box into it the first time only. It tints the panel when a custom
 * background is set, then makes it visible and sends message 0 to the owner's handler.
 */
package com.tencent.qqv.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tencent.qqv.BackgroundCustomizatonController;
import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

class AddFriendClickListener implements View.OnClickListener {

	final AddFriend friend;

	AddFriendClickListener(AddFriend addFriend) {
		friend = addFriend;
	}

	@Override
	public void onClick(View view) {
		UICore.performClickFeedback(view);
		
		if (friend.contentPanel != null) {
			friend.contentPanel.setVisibility(View.GONE);
		}

		// here add the inputbox of the qq number
		friend.contentPanel = (RelativeLayout) friend.findViewById(R.id.content_panel);
		// The child check keeps repeat clicks from stacking a second input box.
		if (friend.contentPanel.getChildCount() <= 0)
		{
			View inputView = friend.inflater
					.inflate(R.layout.kin_contact_input, null, false);
			friend.contentPanel.addView(inputView);
			EditText edittext = (EditText) inputView
					.findViewById(R.id.user_uin);
			edittext.requestFocus();
		}

		
		BackgroundCustomizatonController bgController = BackgroundCustomizatonController
				.getInstance(friend);
		if (bgController.hasCustomBackground()) {
			bgController.applyToViewTree(friend.contentPanel, 127);
		}

		friend.contentPanel.setVisibility(View.VISIBLE);
		friend.handler.sendEmptyMessage(0);
	}
}
