package com.tencent.qqv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.qqv.OffLineModeController;
import com.tencent.qqv.QqActivity;
import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.IndefiniteLoadingToastUtils;
import com.tencent.qqv.widget.IndefiniteLoadingToastUtils.Canceler;

/**
 * 请求添加好友
 *
 */
public class RequestAuthorition extends QqActivity {
	/**
	 * Registered with UICore on every resume.
	 */
	Handler refreshHandler = new RequestAuthHandler(this);
	
	private View.OnClickListener confirmListener;
	
	public RequestAuthorition() {
		super();
	}

	IndefiniteLoadingToastUtils.Canceler loadingCanceler = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When tryRestore reports true, no list is built here.
        if (tryRestore(savedInstanceState))
        	return;
        ListView list = new ListView(this);
        final RequestAuthorition$AuthoritionListAdapter adapter = new RequestAuthorition$AuthoritionListAdapter(this,this);
        list.setAdapter(adapter);
        list.setItemsCanFocus(false);
        list.setDivider(getResources().getDrawable(2130837658));
        list.setDividerHeight(1);
        list.setOnItemClickListener(new AuthItemClickListener(this));
        // Row 0 is the disabled header, so selection starts on the first choice.
        list.setSelection(1);
        
        confirmListener = new AuthConfirmListener(this);

        setContentView(
        		createContentView(
        				  ViewGroup.LayoutParams.FILL_PARENT
        				, createTitleView("添加好友请求")
        				, ViewGroup.LayoutParams.FILL_PARENT
        				, list
        				, ViewGroup.LayoutParams.FILL_PARENT
        				, null
        			)
        		);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UICore.setMessageHandler(refreshHandler);
	}
	
	/**
	 * Running the confirm listener with a null view stands in for moving to the back, so that
	 * listener must accept null.
	 */
	@Override
	protected boolean moveTaskToBackIfMain() {
		confirmListener.onClick(null);
		return true;
	}

	/**
	 * Positions follow the adapter's rows: 1 accepts, 2 accepts and adds back, 3 rejects with an
	 * empty message, 4 opens the profile. Offline, only a notice is shown. Needs the "senderUin"
	 * extra.
	 */
	final void onAuthorityItemClick(AdapterView l, View v, int position, long id) {
		if(!OffLineModeController.getInstance().isOnline()){
			OffLineModeController.getInstance().showOfflineNotice(this);
			return;
		}
		long senderUin = getIntent().getExtras().getLong("senderUin");
		switch (position) {
		case 1:
			UICore.getQQ().acceptFriendRequest(senderUin);
			finish();
			break;
		case 2:
			UICore.getQQ().acceptFriendRequest(senderUin);
			// Unlike rows 1 and 3, this keeps the screen open. The loading toast appears only when
			// startAddFriend returns true.
			if (AddFriend.startAddFriend(this, senderUin)){
				loadingCanceler = IndefiniteLoadingToastUtils.show(this);
			}
			break;
		case 3:
			UICore.getQQ().rejectFriendRequest(senderUin,"");
			finish();
			break;
		case 4:
			Intent intent = new Intent(this, ShowUserInfo.class);
			intent.putExtra("uin", senderUin);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
