package com.tencent.qqv.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.qqv.QqActivity;
import com.tencent.qqv.R;
import com.tencent.qqv.widget.MyCheckBox;

/**
 * 自动回复: turns the auto-reply on or off and picks its text, one of three preset texts (modes
 * 0 to 2) or the user's own (mode 3). The core gets the text through QQ.setReplyMessage (null =
 * off); the choice is kept in the "replystatus" preferences that MainActivity reads at start.
 */
public class AutoReply extends QqActivity implements View.OnClickListener {

	static final String[] PRESET_REPLIES = { "您好，我现在有事不在，一会再和您联系。", "工作中，请勿打扰。", "我去吃饭了，一会再和您联系。" };

	int replyMode;
	boolean enabled;
	MyCheckBox switchView;
	MyCheckBox firstModeView;
	MyCheckBox secondModeView;
	MyCheckBox thirdModeView;
	MyCheckBox customModeView;
	/** The custom mode's shown text before the current edit; reset restores it. */
	String originalText = "";
	/** The saved custom reply. */
	String customText = "";
	View editView;
	private SharedPreferences prefs;

	private MyCheckBox addCheckBox(LinearLayout page, String text, View.OnClickListener listener) {
		MyCheckBox box = new MyCheckBox(this);
		box.setText(text);
		box.setOnClickListener(listener);
		page.addView(box);
		return box;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (tryRestore(savedInstanceState))
			return;
		prefs = getSharedPreferences("replystatus", MODE_PRIVATE);
		enabled = prefs.getBoolean("replystatus", false);
		replyMode = prefs.getInt("replyMode", 0);

		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		switchView = addCheckBox(page, getString(R.string.set_autoreply), new AutoReplyToggleClickListener(this));
		firstModeView = addCheckBox(page, PRESET_REPLIES[0], new AutoReplyModeFirstClickListener(this));
		secondModeView = addCheckBox(page, PRESET_REPLIES[1], new AutoReplyModeSecondClickListener(this));
		thirdModeView = addCheckBox(page, PRESET_REPLIES[2], new AutoReplyModeThirdClickListener(this));
		customModeView = addCheckBox(page, getString(R.string.auto_reply_mode_3), new AutoReplyModeFourthClickListener(this));
		Button edit = new Button(this);
		edit.setText("编辑");
		edit.setOnClickListener(new AutoReplyEditClickListener(this));
		page.addView(edit);
		Button reset = new Button(this);
		reset.setText("恢复");
		reset.setOnClickListener(new AutoReplyResetClickListener(this));
		page.addView(reset);
		editView = getLayoutInflater().inflate(R.layout.auto_reply_edit, page, false);
		editView.setVisibility(View.GONE);
		((EditText) editView.findViewById(R.id.auto_reply_edit_text)).addTextChangedListener(new AutoReplyTextWatcher(this));
		editView.findViewById(R.id.auto_reply_edit_confirm).setOnClickListener(this);
		page.addView(editView);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(page);
		setContentView(createContentView(-1, createTitleView(getString(R.string.set_autoreply)), -1, scroll, -1, null));

		loadCustomReply();
		MyCheckBox[] modes = { firstModeView, secondModeView, thirdModeView, customModeView };
		for (int i = 0; i < modes.length; i++) {
			modes[i].setChecked(i == replyMode);
		}
		updateSwitch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (prefs != null) {
			String reply = getReplyMessage();
			prefs.edit().putBoolean("replystatus", reply != null).putString("replyString", reply)
					.putInt("replyMode", replyMode).putString("customReply", customText).commit();
		}
	}

	/** The text to reply with now; null while the auto-reply is off. */
	String getReplyMessage() {
		if (!enabled)
			return null;
		return replyMode == 3 ? customText : PRESET_REPLIES[replyMode];
	}

	/** Shows the switch state; the modes can be picked only while it is on. */
	void updateSwitch() {
		switchView.setChecked(enabled);
		firstModeView.setEnabled(enabled);
		secondModeView.setEnabled(enabled);
		thirdModeView.setEnabled(enabled);
		customModeView.setEnabled(enabled);
	}

	/** Opens the editor on the saved custom text. */
	void showEditView() {
		originalText = customModeView.getText().toString();
		EditText text = (EditText) editView.findViewById(R.id.auto_reply_edit_text);
		text.setText(customText);
		editView.findViewById(R.id.auto_reply_edit_confirm).setEnabled(customText.length() > 0);
		editView.setVisibility(View.VISIBLE);
		text.requestFocus();
	}

	/** The custom mode needs a text: with none saved yet, the editor opens. */
	void initCustomReply() {
		if (customText.length() == 0) {
			showEditView();
		}
	}

	/** Shows the saved custom text on the custom mode. */
	void loadCustomReply() {
		customText = prefs.getString("customReply", customText);
		if (customText.length() > 0) {
			customModeView.setText(getString(R.string.auto_reply_mode_3) + "\n" + customText);
		}
	}

	/** Editor confirm: keeps the text and makes it the reply (mode 3). */
	public void onClick(View v) {
		customText = ((EditText) editView.findViewById(R.id.auto_reply_edit_text)).getText().toString();
		prefs.edit().putString("customReply", customText).commit();
		editView.setVisibility(View.GONE);
		new AutoReplyModeFourthClickListener(this).onClick(v);
	}
}
