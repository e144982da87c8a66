/*
 * Copies the editor text onto customModeView, after the auto_reply_mode_3 label and a newline. The
 * confirm button is enabled only while the text is non-empty.
 */
package com.tencent.qqv.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.tencent.qqv.R;

class AutoReplyTextWatcher implements TextWatcher {

	final AutoReply autoReply;
	AutoReplyTextWatcher(AutoReply autoReply) {
		this.autoReply = autoReply;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// 如果编辑框内有文字, 则全部显示在设点上
		if (s.toString().length() != 0) {
			
			// Typing hi shows the mode-3 label with hi on the next line. Clearing the box disables
			// confirm but leaves the last text shown.
			String msg = autoReply.getString(R.string.auto_reply_mode_3) + "\n" + s.toString();
			autoReply.customModeView.setText( msg );
			((Button) autoReply.editView.findViewById(R.id.auto_reply_edit_confirm)).setEnabled(true);
		}
		else {
			
			// 禁用确认按钮
			((Button) autoReply.editView.findViewById(R.id.auto_reply_edit_confirm)).setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}		
}
