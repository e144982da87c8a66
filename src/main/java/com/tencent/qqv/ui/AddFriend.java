package com.tencent.qqv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.OffLineModeController;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.R;
import com.tencent.qqv.UICore;

/**
 * 添加好友: search by QQ number (mode 0), by nickname (1) or by area/age/gender (2). Touching a
 * mode's field or button selects that mode. The add request itself and its answer (UI message
 * 20) are handled by the statics, for every screen that asks to add a friend.
 */
public class AddFriend extends QqActivity implements View.OnTouchListener {

	RelativeLayout contentPanel;
	RelativeLayout conditionPanel;
	LayoutInflater inflater;
	Handler handler = new AddFriendMessageHandler(this);
	Handler stateHandler = new AddFriendStateHandler(this);
	int searchMode;
	/** area, age, gender: the list index picked in ConditionItemActivity, -1 until picked. */
	int[] conditionValues = { -1, -1, -1 };
	int[] panelHeights = new int[3];
	View.OnClickListener submitClickListener = new AddFriendSubmitClickListener(this);
	View.OnClickListener conditionClickListener = new AddFriendConditionClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (tryRestore(savedInstanceState))
			return;
		inflater = LayoutInflater.from(this);
		setContentView(createContentView(-1, createTitleView("添加好友"), R.layout.add_friend, null, -1, null));
		// Shows the search panel and wires the profile search (state 2), then selects mode 0.
		new AddFriendPanelClickListener(this).onClick(null);
		stateHandler.sendEmptyMessage(0);
		int[] ids = { R.id.search_by_qq_edit, R.id.search_by_qq_btn, R.id.search_by_nick_edit,
				R.id.search_by_nick_btn, R.id.add_friend_area_btn, R.id.add_friend_age_btn,
				R.id.add_friend_gender_btn, R.id.search_by_info_btn };
		for (int id : ids) {
			conditionPanel.findViewById(id).setOnTouchListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UICore.setMessageHandler(handler);
	}

	/** Selects the search mode of the touched view before its click arrives. */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int id = v.getId();
			int mode = (id == R.id.search_by_qq_edit || id == R.id.search_by_qq_btn) ? 0
					: (id == R.id.search_by_nick_edit || id == R.id.search_by_nick_btn) ? 1 : 2;
			if (mode != searchMode) {
				stateHandler.handleMessage(stateHandler.obtainMessage(mode));
			}
		}
		return false;
	}

	/** True when area, age and gender all have a value. */
	boolean isConditionComplete() {
		for (int value : conditionValues) {
			if (value < 0)
				return false;
		}
		return true;
	}

	/** ConditionItemActivity answers with the picked index as result code; the request code is the condition. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode >= 0 && requestCode < conditionValues.length) {
			conditionValues[requestCode] = resultCode;
		}
	}

	/**
	 * Sends an add-friend request for uin (command 147). False when offline or uin is invalid,
	 * so no answer is awaited.
	 */
	public static boolean requestAddFriend(Activity activity, long uin) {
		if (!OffLineModeController.getInstance().isOnline()) {
			OffLineModeController.getInstance().showOfflineNotice(activity);
			return false;
		}
		if (!QQ.isValidUin(uin) || uin == QQ.getSelfUin()) {
			UICore.showToast("非法QQ号");
			return false;
		}
		UICore.getQQ().addFriend(uin, null);
		return true;
	}

	/**
	 * Answer to an add-friend request (UI message 20): arg1 the result, obj the uin (Long) and,
	 * for refusals, arg2 unused and the text in the data bundle ("text"). 0 added: RequestDone;
	 * 1 the peer wants a verification note: SendVerifyNoteActivity; 2 the peer accepts nobody;
	 * 3 already a friend; anything else: the server's text.
	 */
	public static void handleSearchResult(Activity activity, Message msg) {
		long uin = msg.obj instanceof Long ? ((Long) msg.obj).longValue() : 0;
		if (Buddylist.selectedBuddy == null || Buddylist.selectedBuddy.getUin() != uin) {
			Buddylist.selectedBuddy = QQ.findBuddy(uin);
		}
		Intent intent = new Intent();
		switch (msg.arg1) {
		case 0:
			intent.setClass(activity, RequestDone.class);
			activity.startActivity(intent);
			break;
		case 1:
			intent.setClass(activity, SendVerifyNoteActivity.class);
			intent.putExtra("uin", uin);
			activity.startActivity(intent);
			break;
		case 2:
			UICore.showToast("对方拒绝任何人添加好友");
			break;
		case 3:
			UICore.showToast("对方已经是您的好友");
			break;
		default:
			String text = msg.getData().getString("text");
			UICore.showToast(text != null && text.length() > 0 ? text : "添加好友失败");
			break;
		}
	}
}
