/*
 * Edit screen for the user's signature. The field is filled from the stored offline info, a
 * counter shows the text length as the user types, and the keyboard is requested shortly after
 * creation. Save passes the text to setSelfInfo and saveSelfName and shows a toast; either button
 * then closes the screen.
 */
package com.tencent.qqv;


import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.QQ;

public class SignatureSettingActivity extends QqActivity implements
		View.OnClickListener {
	SizeChangedEditText signatureEdit;
	String originalSignature;
	private Button saveButton;
	private Button cancelButton;

	@Override
	public void onClick(View view) {
		UICore.hideSoftInput(view);
		// Any other click, including cancel, only finishes without writing anything.
		if (view == saveButton) {
			String signature = signatureEdit.getText().toString();
			UICore.getQQ().setSelfInfo(signature);
			UICore.getQQ().saveSelfName(signatureEdit.getText().toString());
			showToast(this, 0, "签名更新成功！");
		}
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newconfig) {
		super.onConfigurationChanged(newconfig);
		if (signatureEdit != null) {
			// On a configuration change the field is reset to the text loaded at creation, so
			// unsaved edits are dropped.
			signatureEdit.setText(originalSignature);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// When tryRestore handles the saved state, setup is skipped and the fields stay null, so
		// onConfigurationChanged checks for null.
		if (this.tryRestore(savedInstance)) {
			return;
		}

		View view = getLayoutInflater()
				.inflate(R.layout.signature_settings, null);
		View title = createTitleView("个性签名");

		View content = createContentView(-1, title, -1, view,
				R.layout.settings_title_button, null);
		signatureEdit = (SizeChangedEditText) view
				.findViewById(R.id.signature_content);

		originalSignature = QQ.getUserData().getOffInfo();
		signatureEdit.setText(originalSignature);
		TextView digview = (TextView) view.findViewById(R.id.signature_digit);
		TextView desview = (TextView) view.findViewById(R.id.signature_des);
		digview.setText("" + signatureEdit.getText().toString().length());
		signatureEdit.addTextChangedListener(new SignatureCountWatcher(this, digview));
		signatureEdit.setOnSizeChangeListener(new SignatureSizeChangeListener(this, digview, desview));
		setContentView(content);
		EditText signatureText = (EditText) view
				.findViewById(R.id.signature_content);
		(new Handler()).postDelayed(new ShowKeyboardRunnable(this, signatureText), 200L);
		// The save and cancel buttons use the chattext button ids from the settings_title_button
		// layout.
		saveButton = (Button) findViewById(R.id.chattext_btn_smiley);
		cancelButton = (Button) findViewById(R.id.chattext_btn_attach);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
