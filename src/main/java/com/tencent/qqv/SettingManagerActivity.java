/*
 * Settings screen that shows the user's avatar, name and account text above a set of checkboxes,
 * and turns clicks into changes on UICore, the client object from UICore.getQQ() and the
 * "replystatus" preferences. onResume publishes uiHandler as the shared activeHandler and calls
 * refreshAll, which rebuilds the header, the text rows and every checkbox from current state each
 * time the screen returns. onDestroy withdraws that handler and cancels any open status dialog.
 * onClick sends navigation rows to other activities, dialogs or a web page and passes every other
 * id to handleCheckChange. handleCheckChange writes the new value back and, for some options,
 * messages another screen's handler so that screen refreshes.
 */
package com.tencent.qqv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.ui.AutoReply;
import com.tencent.qqv.ui.ShowUserInfo;
import com.tencent.qqv.ui.Statistical;
import com.tencent.qqv.widget.MyCheckBox;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqDialog.QqDialogBuilder;
import com.tencent.qqv.widget.QqViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingManagerActivity extends QqActivity implements View.OnClickListener {

	/**
	 * Font size index, normally 0 to 2, reloaded from preferences by refreshSettings;
	 * showFontSizeDialog pre-checks the row at this position.
	 */
	int fontSizeIndex;
	/**
	 * Handler owned by this instance; onResume publishes it through activeHandler, and onDestroy
	 * removes its pending 36864 messages and nulls it.
	 */
	private Handler uiHandler = new SettingMessageHandler(this);
	/**
	 * Static, so other classes can reach the resumed instance's handler through registerInstance;
	 * null before any onResume and after the publishing instance is destroyed.
	 */
	private static Handler activeHandler = null;
	/**
	 * Intent extra key; when its value is true, onResume schedules one SettingTimeoutHandler
	 * message for this instance.
	 */
	public static String isSysKey = "isSys";

	/**
	 * Sets each checkbox from current state and makes this activity its click listener, so
	 * refreshAll can run it again on every resume. The offline box shows the inverse of
	 * loginOptions[2]; if loginOptions is still null, saved login info is loaded first, and if it
	 * is still null the box defaults to checked. The three dependent boxes follow that value:
	 * enabled with the default colours when it is checked, disabled and greyed otherwise.
	 */
	private void initCheckBoxes() {
		MyCheckBox checkbox;
		checkbox = (MyCheckBox) findViewById(R.id.offline_checkbox);
		if (UICore.getInstance().loginOptions == null) {
			OffLineModeController.getInstance().saveLoginInfo();
		}
		boolean flag;
		if (UICore.getInstance().loginOptions != null) {
			flag = !UICore.getInstance().loginOptions[2];
		} else {
			flag = true;
		}
		checkbox.setChecked(flag);
		checkbox.setOnClickListener(this);

		// Taken from the offline checkbox before any box is recoloured, so later code can restore
		// the normal colours.
		defaultTextColors = checkbox.getTextColors();
		MyCheckBox acceptUserBox = (MyCheckBox) findViewById(R.id.accept_user_checkbox);
		// Several boxes show the negation of the stored value, and handleCheckChange writes
		// !checked back for the same boxes, so a load and a save stay in step.
		acceptUserBox.setChecked(!UICore.getQQ().isPrivileged());
		acceptUserBox.setOnClickListener(this);
		acceptUserBox.setEnabled(flag);

		MyCheckBox offlineSilentBox = (MyCheckBox) findViewById(R.id.offline_silent_checkbox);
		offlineSilentBox.setChecked(!UICore.getQQ().isDirty());
		offlineSilentBox.setOnClickListener(this);
		offlineSilentBox.setEnabled(flag);

		MyCheckBox displayMobileBox = (MyCheckBox) findViewById(R.id.display_mobile_checkbox);
		displayMobileBox.setChecked(!UICore.getQQ().isReady());
		displayMobileBox.setOnClickListener(this);
		displayMobileBox.setEnabled(flag);
		if (!flag) {
			acceptUserBox.setTextColor(getDisableColor());
			offlineSilentBox.setTextColor(getDisableColor());
			displayMobileBox.setTextColor(getDisableColor());
		} else {
			acceptUserBox.setTextColor(defaultTextColors);
			offlineSilentBox.setTextColor(defaultTextColors);
			displayMobileBox.setTextColor(defaultTextColors);
		}

		checkbox = (MyCheckBox) findViewById(R.id.setting_cb_hidden);
		// Stored as is, not inverted, in loginOptions[4]; handleCheckChange writes it back the
		// same way.
		checkbox.setChecked(UICore.getInstance().loginOptions[4]);
		checkbox.setOnClickListener(this);

		checkbox = (MyCheckBox) findViewById(R.id.setting_cb_nopicground);
		checkbox.setChecked(UICore.getInstance().isNoPictureMode());
		checkbox.setOnClickListener(this);

		checkbox = (MyCheckBox) findViewById(R.id.setting_cb_extra);
		checkbox.setChecked(UICore.getInstance().isOptionEnabled(11));
		checkbox.setOnClickListener(this);

		checkbox = (MyCheckBox) findViewById(R.id.setting_cb_addfriend);
		checkbox.setChecked(UICore.getInstance().isAddFriendEnabled());
		checkbox.setOnClickListener(this);

		checkbox = (MyCheckBox) findViewById(R.id.setting_cb_auth);
		checkbox.setChecked(!UICore.getQQ().isVerified());
		checkbox.setOnClickListener(this);
		// The verification box can be toggled only while online; offline it is disabled and drawn
		// in the disable colour.
		if (!OffLineModeController.getInstance().isOnline()) {
			checkbox.setEnabled(false);
			checkbox.setTextColor(getDisableColor());
		} else {
			checkbox.setEnabled(true);
			checkbox.setTextColor(getItemColor());
		}

		checkbox = (MyCheckBox) findViewById(R.id.group_msg_check_box);
		// Checked when bit 0x400 of the UICore flags is set.
		checkbox.setChecked((UICore.getInstance().getFlags() & 0x400) != 0);
		checkbox.setOnClickListener(this);

		checkbox = (MyCheckBox) findViewById(R.id.no_empty_group);
		checkbox.setChecked(UICore.getQQ().isGlobalValueUnset(10));
		checkbox.setOnClickListener(this);

		checkbox = (MyCheckBox) findViewById(R.id.send_enter_check_box);
		checkbox.setChecked(getEnterSend());
		checkbox.setOnClickListener(this);

		// Navigation rows share this listener; onClick matches their ids before falling back to
		// handleCheckChange.
		findViewById(R.id.qad_settings).setOnClickListener(this);
		findViewById(R.id.buttom_settings).setOnClickListener(this);
		findViewById(R.id.button_hideppt).setOnClickListener(this);
		findViewById(R.id.buttom_autoreply).setOnClickListener(this);
		findViewById(R.id.statistics_summary).setOnClickListener(this);
		findViewById(R.id.setting_font).setOnClickListener(this);
	}

	/**
	 * Shows a single-choice list of four statuses with the row for the current status pre-checked.
	 * The dialog goes into the static currentDialog so onDestroy can cancel it. Checkbox setup for
	 * the list rows is posted to a new Handler, so it runs after the list is laid out. The calling
	 * thread needs a Looper for that Handler.
	 */
	public static void showStyleDialog(Context context) {
		final int ICON[] = { R.drawable.status_online,
				R.drawable.status_leave, R.drawable.status_hidden,
				R.drawable.status_busy };

		final int TITLE = R.string.title_pickstyledlg;
		final int ICON_TITLE = R.drawable.show_icon_bg;

		// "name" and "isChecked" both map to R.id.name, so SimpleAdapter passes the same text view
		// to QqViewBinder twice: once for the label and once for the checked flag.
		final String name_select[] = { "img", "name", "isChecked" };
		final int id_select[] = { R.id.icon, R.id.name, R.id.name };
		final int layout_select = R.layout.select_item;

		QqDialog.QqDialogBuilder lupDialog = new QqDialog.QqDialogBuilder(
				context);
		lupDialog.setTitleAndIcon(TITLE, ICON_TITLE);
		ListView listView = new ListView(context);
		listView.setItemsCanFocus(true);
		listView.setCacheColorHint(0);

		List<Map<String, Object>> listp = new ArrayList<Map<String, Object>>();
		String stname[] = context.getResources().getStringArray(
				R.array.onlinerolename);
		// Row order differs from status order: rows 0 to 3 are checked for statuses 10, 30, 40 and
		// 20, so status 30 checks the second row and any other status checks none.
		addImageItem(listp, ICON[0], stname[0], UICore.getQQ().getStatus() == 10);
		addImageItem(listp, ICON[1], stname[1], UICore.getQQ().getStatus() == 30);
		addImageItem(listp, ICON[2], stname[2], UICore.getQQ().getStatus() == 40);
		addImageItem(listp, ICON[3], stname[3], UICore.getQQ().getStatus() == 20);

		SimpleAdapter simpleadapter = new SimpleAdapter(context, listp,
				layout_select, name_select, id_select);
		simpleadapter.setViewBinder(new QqViewBinder());
		listView.setAdapter(null);
		listView.removeAllViewsInLayout();
		listView.setAdapter(simpleadapter);
		lupDialog.setContentView(listView);
		lupDialog.setNegativeButton(R.string.btn_cancel, null);
		QqDialog prdialog = lupDialog.create();
		prdialog.show();
		// Stored after show so onDestroy can cancel the dialog if the activity goes away while it
		// is open.
		currentDialog = prdialog;
		prdialog.setOnDismissListener(new SettingDismissListener(context));
		(new Handler()).post(new CheckBoxListInitializer(listView, context));

	}

	/**
	 * Builds one row map for the status list; its keys must match name_select in showStyleDialog.
	 */
	private static void addImageItem(List<Map<String, Object>> listp,
			int resId, String name, boolean isChecked) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("img", resId);
		data.put("name", name);
		data.put("isChecked", isChecked);
		listp.add(data);
	}

	/**
	 * Text-only row for the font list; its keys match name_select in showFontSizeDialog.
	 */
	private void addItem(List<Map<String, Object>> listp, String name,
			boolean isChecked) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", name);
		data.put("isChecked", isChecked);
		listp.add(data);
	}

	/**
	 * Writes a clicked checkbox's new state back to its setting. onClick routes every id that is
	 * not a navigation row here, and ids that match no case do nothing. The view must be a
	 * MyCheckBox, because it is cast before the id is checked.
	 */
	private void handleCheckChange(final View view) {
		int id = view.getId();
		final boolean checked = ((MyCheckBox) view).isChecked();
		switch (id) {
		default:
			break;

		case R.id.offline_checkbox:
			// Saves the inverse to loginOptions[2] and to auto-login, then enables and recolours
			// the three dependent boxes to match, as initCheckBoxes does on load.
			UICore.getInstance().loginOptions[2] = !checked;
			UICore.getQQ().setAutoLogin(!checked);
			MyCheckBox mycheckbox = (MyCheckBox) findViewById(R.id.accept_user_checkbox);
			MyCheckBox mycheckbox2 = (MyCheckBox) findViewById(R.id.offline_silent_checkbox);
			MyCheckBox mycheckbox3 = (MyCheckBox) findViewById(R.id.display_mobile_checkbox);
			mycheckbox.setEnabled(checked);
			mycheckbox2.setEnabled(checked);
			mycheckbox3.setEnabled(checked);
			if (!checked) {
				mycheckbox.setTextColor(getDisableColor());
				mycheckbox2.setTextColor(getDisableColor());
				mycheckbox3.setTextColor(getDisableColor());
			} else {
				mycheckbox.setTextColor(defaultTextColors);
				mycheckbox2.setTextColor(defaultTextColors);
				mycheckbox3.setTextColor(defaultTextColors);
			}
			// MainActivity may have no handler registered, so the message is sent only when one
			// exists.
			Handler h = MainActivity.getMessageHandler();
			if (h != null)
				h.sendEmptyMessage(36864);
			break;

		case R.id.accept_user_checkbox:
			UICore.getQQ().setUserOption(!checked);
			h = MainActivity.getMessageHandler();
			if (h != null)
				h.sendEmptyMessage(36864);
			break;

		case R.id.offline_silent_checkbox:
			UICore.getQQ().setShowOffline(!checked);
			h = MainActivity.getMessageHandler();
			if (h != null)
				h.sendEmptyMessage(36864);
			break;

		case R.id.display_mobile_checkbox:
			UICore.getQQ().setCompact(!checked);
			h = MainActivity.getMessageHandler();
			if (h != null)
				h.sendEmptyMessage(36864);
			break;

		// Stored as is, not inverted, both in loginOptions[4] and on the client.
		case R.id.setting_cb_hidden:
			UICore.getInstance().loginOptions[4] = checked;
			UICore.getQQ().setVisibleFlag(checked);
			h = MainActivity.getMessageHandler();
			if (h != null)
				h.sendEmptyMessage(36864);
			break;

		case R.id.setting_cb_nopicground:
			UICore.getInstance().setNoPictureMode(checked);
			break;

		case R.id.setting_cb_extra:
			UICore.getInstance().setOption(11, checked);
			break;

		case R.id.setting_cb_addfriend:
			UICore.getInstance().setAddFriendEnabled(checked);
			onSettingsChanged();
			break;

		// Stores !checked, then applies flag 1 when checked, or 0 otherwise, to every group from
		// getSortedGroups; the for-loop's update clause does the work and its body is empty.
		case R.id.setting_cb_auth:
			UICore.getQQ().setVisibleUser(!checked);
			int flag = checked ? 1 : 0;
			for (Iterator iterator = UICore.getQQ().getSortedGroups().iterator(); iterator
					.hasNext(); UICore.getQQ().setGroupFlag((QGroupInfoRecord) iterator.next(), (byte) flag))
				;
			// Message 22 goes to ContactListActivity's handler only when that handler exists.
			h = ContactListActivity.getMainHandler();
			if (h != null)
				h.sendEmptyMessage(22);
			break;

		case R.id.group_msg_check_box:
			UICore.getInstance().setGroupMessageEnabled(checked);
			break;

		case R.id.no_empty_group:
			UICore.getInstance().setOption(10, checked);
			break;

		// Kept only in preferences; getEnterSend reads it back.
		case R.id.send_enter_check_box:
			saveEnterSend(checked);
			break;
		}
	}

	/**
	 * commit writes synchronously, so a loadConfiguration call right after sees the new index.
	 */
	public void saveFontSize(int fontsize) {
		SharedPreferences pre = getSharedPreferences("replystatus",
				MODE_PRIVATE);
		SharedPreferences.Editor et = pre.edit();
		et.putInt("fontsize", fontsize);
		et.commit();
	}

	/**
	 * Written under "isEnterSend"; getEnterSend returns false while the key is absent.
	 */
	public void saveEnterSend(Boolean enter_send) {
		SharedPreferences pre = getSharedPreferences("replystatus",
				MODE_PRIVATE);
		SharedPreferences.Editor et = pre.edit();
		et.putBoolean("isEnterSend", enter_send);
		et.commit();
	}

	/**
	 * Hides the soft keyboard on each touch-down anywhere in the window, then lets normal dispatch
	 * continue.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			UICore.hideSoftInput(getWindow().getCurrentFocus());
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Lists the first three entries of R.array.fontarray with the row at fontSizeIndex checked;
	 * index 1 checks the middle row, and an index outside 0 to 2 checks none. OK goes to
	 * SettingPageClickListener and Cancel to SettingModeClickListener. Row checkbox setup is
	 * posted so it runs after layout.
	 */
	private void showFontSizeDialog(Context context) {

		final int TITLE = R.string.txt_fontsize;

		final int ICON_TITLE = R.drawable.show_icon_bg;

		final String name_select[] = { "name", "isChecked" };
		final int id_select[] = { R.id.name, R.id.name };
		final int layout_select = R.layout.select_item_radio;

		QqDialog.QqDialogBuilder lupDialog = new QqDialog.QqDialogBuilder(
				context);
		lupDialog.setTitleAndIcon(TITLE, ICON_TITLE);
		ListView listView = new ListView(context);
		listView.setItemsCanFocus(true);
		listView.setCacheColorHint(0);

		List<Map<String, Object>> listp = new ArrayList<Map<String, Object>>();
		String stname[] = context.getResources().getStringArray(
				R.array.fontarray);
		// Reads indices 0 to 2, so fontarray needs at least three entries.
		for (int count = 0; count < 3; count++) {

			if (count == fontSizeIndex) {
				addItem(listp, stname[count], true);
			} else {
				addItem(listp, stname[count], false);
			}
		}

		SimpleAdapter simpleadapter = new SimpleAdapter(context, listp,
				layout_select, name_select, id_select);
		simpleadapter.setViewBinder(new QqViewBinder());
		listView.setAdapter(null);
		listView.removeAllViewsInLayout();
		listView.setAdapter(simpleadapter);
		simpleadapter.notifyDataSetChanged();
		lupDialog.setContentView(listView);
		lupDialog.setPositiveButton(R.string.btn_ok, new SettingPageClickListener(this));
		lupDialog.setNegativeButton(R.string.btn_cancel, new SettingModeClickListener(this));
		QqDialog prdialog = lupDialog.create();
		prdialog.show();
		(new Handler()).post(new CheckBoxInitRunnable(this, listView));

	}

	/**
	 * Returns the handler published by the latest onResume, or null once that instance is
	 * destroyed; it registers nothing.
	 */
	public static Handler registerInstance() {
		return activeHandler;
	}

	/**
	 * Scrolls so the checkbox section's top reaches the top of the scroll view, using its
	 * position within the scroll view's content.
	 */
	final void scrollToSettings() {
		final ScrollView scrollview = (ScrollView) findViewById(R.id.setting_llview);
		Rect rect = new Rect();
		View section = findViewById(R.id.checkbox_section);
		// The Rect starts empty, so after the offset its top is the section's y position in the
		// scroll view's content coordinates.
		scrollview.offsetDescendantRectToMyCoords(section, rect);
		scrollview.scrollTo(0, rect.top);
	}


	/**
	 * Updates the avatar and display name only when those views exist in the layout. The avatar
	 * index uses integer division, getProfileCount() / 3 + 1, so a count of 7 gives 7 / 3 + 1 = 3.
	 * The current online state is passed along with the own uin.
	 */
	private void refreshUserInfo() {
		ImageView imageview = (ImageView) findViewById(R.id.contact_icon);
		if (imageview != null) {
			Bitmap bitmap = ResProvider.getAvatar(
					(UICore.getQQ().getProfileCount() / 3) + 1,
					OffLineModeController.getInstance().isOnline(), QQ.getSelfUin());

			imageview.setImageBitmap(bitmap);
		}
		TextView textview = (TextView) findViewById(R.id.contact_name);
		if (textview != null) {
			textview.setText(UICore.getQQ().getDisplayName());
		}
	}

	/**
	 * Runs in this order: header, text rows, then checkboxes. refreshSettings reloads
	 * fontSizeIndex before the checkboxes are rebuilt.
	 */
	final void refreshAll() {
		refreshUserInfo();
		refreshSettings();
		initCheckBoxes();
	}

	/**
	 * Fills the text rows and wires the status, signature and account rows. The account-type view
	 * shows the session token and is greyed while offline. OffLineModeController recolours the
	 * signature and friend-group rows for the current online state. fontSizeIndex is reloaded
	 * here; for values 0 to 2 the summary shows that array entry, and any other value leaves the
	 * old text.
	 */
	private void refreshSettings() {
		((TextView) findViewById(R.id.signature_text))
				.setText(UICore.getInstance().getAccountText());
		TextView textview = (TextView) findViewById(R.id.rand_msg_text);
		// Chooses between the two sync-message strings by the result of hasMessages().
		if (UICore.getQQ().hasMessages()) {
			textview.setText(getString(R.string.text_sync_messages));
		} else {
			textview.setText(getString(R.string.text_sync_nomessages));
		}
		((TextView) findViewById(R.id.setting_login_account_account_type))
				.setText(UICore.getQQ().getSessionToken());
		findViewById(R.id.button_id).setOnClickListener(this);
		textview = (TextView) findViewById(R.id.setting_login_account_account_type);
		if (!OffLineModeController.getInstance().isOnline()) {
			textview.setTextColor(getDisableColor());
		} else {
			textview.setTextColor(getSignatureColor());
		}

		OffLineModeController.getInstance().updateTextColor(
				findViewById(R.id.signature_section), R.id.line_region_1, this);
		OffLineModeController.getInstance().updateTextColor(
				findViewById(R.id.buttom_settings), R.id.line_region_2, this);
		findViewById(R.id.signature_section).setOnClickListener(this);
		findViewById(R.id.button_account).setOnClickListener(this);

		fontSizeIndex = loadConfiguration();

		TextView tv = (TextView) findViewById(R.id.font_summary);
		String strArray[] = getResources().getStringArray(R.array.fontarray);
		switch (fontSizeIndex) {
		case 0:
			tv.setText(strArray[0]);
			break;
		case 1:
			tv.setText(strArray[1]);
			break;
		case 2:
			tv.setText(strArray[2]);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns 0 when no size has been saved, so the first fontarray entry is the default.
	 */
	public int loadConfiguration() {
		SharedPreferences pre = getSharedPreferences("replystatus", MODE_PRIVATE);
		return pre.getInt("fontsize", 0);

	}

	public Boolean getEnterSend() {
		SharedPreferences pre = getSharedPreferences("replystatus", MODE_PRIVATE);
		return pre.getBoolean("isEnterSend", false);
	}

	/**
	 * Hides the keyboard first, then routes by view id. The named ids open an activity, a dialog
	 * or a web page; every other id is treated as a checkbox toggle.
	 */
	@Override
	public void onClick(View view) {

		UICore.hideSoftInput(view);
		int id = view.getId();
		Intent i = null;
		switch (id) {
		default:
			handleCheckChange(view);
			break;

		case R.id.qad_settings:
			i = new Intent(this, ThemeSettingActivity.class);
			startActivity(i);
			break;

		case R.id.buttom_autoreply:
			i = new Intent(this, AutoReply.class);
			startActivity(i);
			break;

		case R.id.statistics_summary:
			i = new Intent(this, Statistical.class);
			startActivity(i);
			break;

		case R.id.button_id:
			// The returned status is discarded; showStyleDialog reads it again.
			UICore.getQQ().getStatus();
			// 显示更改状态对话框.
			showStyleDialog(this);
			break;

		case R.id.button_account:
			// 显示账号.
			i = new Intent(this, ShowUserInfo.class);
			// ShowUserInfo receives the own uin under the "uin" extra.
			i.putExtra("uin", UICore.getQQ().getSelfUin());
			startActivity(i);
			break;

		case R.id.button_hideppt:
			// The session value appended as sid is element 1 of the array returned by
			// getSessionInfo(true).
			String wURL = "http://avatar.example/portal/index_wap2.jsp?&sid="
					+ Config.instance.getSessionInfo(true)[1];
			UICore.getInstance().openUrl(wURL, this, getIntent());
			MainActivity.pendingRefresh = true;
			break;

		case R.id.signature_section:
			startActivity(new Intent(this,
					SignatureSettingActivity.class));
			break;

		case R.id.buttom_settings:
			i = new Intent(this,
					FriendGroupManagerListActivity.class);
			i.putExtra("type", 1);
			startActivity(i);
			break;

		case R.id.setting_font:
			showFontSizeDialog(this);
			break;
		}
	}

	/**
	 * Only inflates and installs the layout; the content is filled in onResume through refreshAll.
	 */
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutinflater.inflate(R.layout.settings, null);
		setContentView(createContentView(-1, createTitleView(getString(R.string.setting_title)), -1, view, -1, null));
	}

	// 只在首次 onResume 时处理 isSys 标志.
	private boolean firstResume = true;

	/**
	 * Clears the static handler only if it still holds this instance's handler, so a newer
	 * instance that already published its own keeps it. Pending 36864 messages are removed before
	 * the handler is dropped, and the shared dialog is cancelled if it is showing.
	 */
	@Override
	protected void onDestroy() {
		if (activeHandler == uiHandler) {
			activeHandler = null;
		}
		if (uiHandler != null) {
			uiHandler.removeMessages(36864);
			uiHandler = null;
		}
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.cancel();
		}
		currentDialog = null;
		super.onDestroy();
	}

	/**
	 * Publishes uiHandler and refreshes everything on each resume, so changes made in screens
	 * opened from here show on return. If the isSys extra is true, a SettingTimeoutHandler message
	 * is sent after 10 ms, only once per instance, because firstResume is cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		activeHandler = uiHandler;
		refreshAll();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.getBoolean(isSysKey) && firstResume) {
				firstResume = false;
				new SettingTimeoutHandler(this).sendEmptyMessageDelayed(0, 10);
			}
		}
	}

	/**
	 * Static, so all instances share it; showStyleDialog sets it, and onDestroy cancels and clears
	 * it.
	 */
	static QqDialog currentDialog;
	private final String prefsName = "replystatus";
	private ColorStateList defaultTextColors;
	static int selectedIndex = -1;

}
