/*
 * Lists the users a search found, or a group's members, and opens an add-or-view dialog for a
 * picked row. onCreate makes dataHandler the core's message handler and shows a loading toast. It
 * then asks the core for a group refresh or a search from the intent's extras, and posts a
 * 30-second message to timeoutHandler. refreshList fills the list from results, and onItemClick
 * relies on that row order. onDestroy withdraws the pending timeout and the toast.
 */
package com.tencent.qqv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.R;
import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.IndefiniteLoadingToastUtils;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqListView;

import java.util.Vector;

/**
 * 查找结果: the users a search found (extra "type" 0 by number, 1 by nickname, 2 by profile) or
 * the members of a group (type -1). A row opens a dialog to add the user or see the profile.
 */
public class Buddylist extends QqActivity implements AdapterView.OnItemClickListener {

	/** The user last picked from a result list; RequestDone and SendVerifyNoteActivity show it. */
	public static BuddyRecord selectedBuddy;

	IndefiniteLoadingToastUtils.Canceler loadingToast;
	/**
	 * Kept in the order of the shown rows, so onItemClick maps a row position straight to its
	 * record.
	 */
	Vector results = new Vector();
	/**
	 * Also the what value of the timeout message, which onDestroy uses to remove it.
	 */
	int searchType;
	Handler timeoutHandler = new BuddylistErrorHandler(this);
	private Handler dataHandler = new BuddylistDataHandler(this);
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (tryRestore(savedInstanceState))
			return;
		listView = new QqListView(this);
		listView.setOnItemClickListener(this);
		Button close = new Button(this);
		close.setText("关闭");
		close.setOnClickListener(new BuddylistCloseClickListener(this));
		Intent intent = getIntent();
		searchType = intent.getIntExtra("type", 0);
		setContentView(createContentView(-1, createTitleView(searchType == -1 ? "群成员" : "查找结果"), -1, listView, -2, close));

		loadingToast = IndefiniteLoadingToastUtils.show(this);
		UICore.setMessageHandler(dataHandler);
		if (searchType == -1) {
			// Type -1 uses the "uin" extra as the group to refresh; the nick, area, age and gender
			// extras are not read.
			UICore.getQQ().refreshGroup(intent.getLongExtra("uin", 0));
		} else {
			UICore.getQQ().searchBuddies(searchType, intent.getLongExtra("uin", 0), intent.getStringExtra("nick"),
					intent.getIntExtra("area", 0), intent.getIntExtra("age", 0), intent.getIntExtra("gender", 0));
		}
		// An answer removes this; otherwise the error handler reports the failure.
		timeoutHandler.sendEmptyMessageDelayed(searchType, 30000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume, so core messages reach this screen's handler once it is in
		// front again.
		UICore.setMessageHandler(dataHandler);
	}

	@Override
	protected void onDestroy() {
		// Removing by searchType drops the pending timeout, so it cannot fire after the screen is
		// destroyed.
		timeoutHandler.removeMessages(searchType);
		if (loadingToast != null)
			loadingToast.cancel();
		super.onDestroy();
	}

	/** Shows the results; a search reply (message 11) first takes the core's latest results. */
	final void refreshList() {
		// A group list (-1), or a search with no core results, keeps the current results and is
		// only redrawn.
		if (searchType != -1 && UICore.getQQ().searchResults != null) {
			results.clear();
			results.addAll(UICore.getQQ().searchResults);
		}
		Vector names = new Vector();
		for (int i = 0; i < results.size(); i++) {
			BuddyRecord record = (BuddyRecord) results.elementAt(i);
			// Each row reads nickname(uin): nickname Tom with uin 10001 gives "Tom(10001)".
			names.add(record.getNickName() + "(" + record.getUin() + ")");
		}
		listView.setAdapter(new ArrayAdapter(this, 2130903154, android.R.id.text1, names));
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedBuddy = (BuddyRecord) results.elementAt(position);
		long uin = selectedBuddy.getUin();
		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("添加 " + selectedBuddy.getNickName() + "(" + uin + ") 为好友？");
		Button info = new Button(this);
		info.setText("查看资料");
		body.addView(text);
		body.addView(info);
		// The buttons get null listeners here and their real ones after create, since each
		// listener is given the built dialog.
		QqDialog dialog = new QqDialog.QqDialogBuilder(this).setTitleAndIcon(R.string.ui_common_info, 0)
				.setContentView(body).setPositiveButton(R.string.main_confirm, null)
				.setNegativeButton(R.string.cancel, null).create();
		dialog.setPositiveButtonListener(new BuddylistConfirmClickListener(this, uin, dialog));
		dialog.setNegativeButtonListener(new BuddylistDismissClickListener(this, dialog));
		info.setOnClickListener(new BuddylistShowInfoClickListener(this, uin, dialog));
		dialog.show();
	}
}
