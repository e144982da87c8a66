/*
 * Screen for answering an incoming friend request, with the requester read from the intent extras
 * "senderName" and "senderUin". AuthoritionListAdapter builds a five-row list: a disabled header,
 * then accept, accept-and-add-back, reject, and view-profile rows. Taps reach onAuthorityItemClick
 * through AuthItemClickListener and are handled by row position. While the activity is resumed,
 * refreshHandler is UICore's message handler; leaving through moveTaskToBackIfMain runs the
 * confirm listener instead of moving to the background.
 */
package com.tencent.qqv.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
	Handler refreshHandler = new RequestAuthHandler(this);
	
	private View.OnClickListener confirmListener;
	
	public RequestAuthorition() {
		super();
	}

	/**
	 * Set only by row 2, and only when the add request reports true.
	 */
	IndefiniteLoadingToastUtils.Canceler loadingCanceler = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When tryRestore reports true, neither the list nor confirmListener is built.
        if (tryRestore(savedInstanceState))
        	return;
        ListView list = new ListView(this);
        final AuthoritionListAdapter adapter = new AuthoritionListAdapter(this,this);
        list.setAdapter(adapter);
        list.setItemsCanFocus(false);
        list.setDivider(getResources().getDrawable(2130837658));
        list.setDividerHeight(1);
        list.setOnItemClickListener(new AuthItemClickListener(this));
        // Selects row 1, the first action row, rather than the header.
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
	
	@Override
	protected boolean moveTaskToBackIfMain() {
		// The confirm listener is called with a null view; returning true reports the back action
		// as handled.
		confirmListener.onClick(null);
		return true;
	}

	final void onAuthorityItemClick(AdapterView l, View v, int position, long id) {
		// When offline, a notice is shown and no request is sent.
		if(!OffLineModeController.getInstance().isOnline()){
			OffLineModeController.getInstance().showOfflineNotice(this);
			return;
		}
		// Read from the intent on every tap; the same extra also fills the header row.
		long senderUin = getIntent().getExtras().getLong("senderUin");
		// Cases 1 to 4 match the adapter's rows; the header at 0 is disabled and falls to default.
		switch (position) {
		case 1:
			UICore.getQQ().acceptFriendRequest(senderUin);
			finish();
			break;
		case 2:
			UICore.getQQ().acceptFriendRequest(senderUin);
			// Unlike rows 1 and 3, this keeps the screen open. The loading toast appears only when
			// requestAddFriend returns true.
			if (AddFriend.requestAddFriend(this, senderUin)){
				loadingCanceler = IndefiniteLoadingToastUtils.show(this);
			}
			break;
		case 3:
			// Rejects with an empty second argument.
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

    /**
     * Always reports five rows, and getItem returns null for each; the rows are built by position
     * alone.
     */
    public static class AuthoritionListAdapter extends BaseAdapter {
        final RequestAuthorition host;

        private final int itemCount = 5;

        private Context context = null;

        private LayoutInflater inflater = null;

        public AuthoritionListAdapter(RequestAuthorition host,
                Context context) {
            this.host = host;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        public int getCount() {
            return itemCount;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Row 0, the request header, is not selectable; every other row follows the default.
         */
        public boolean isEnabled(int position) {
            if (position == 0) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        public View getView(int pos, View convert, ViewGroup parent) {
            View convertView = null;
            // The passed convert view is ignored and a new view is inflated on each call.
            switch (pos) {
            case 0:
                convertView = inflater.inflate(2130903160,
                        parent, false);
                convertView.setFocusableInTouchMode(true);
                ImageView iv = (ImageView) convertView
                        .findViewById(2131558421);
                TextView tv = (TextView) convertView
                        .findViewById(2131558462);
                // For name "Li" and uin 12345 this shows "Li(12345)请求添加您为好友".
                tv
                        .setText(host.getIntent().getExtras().getString("senderName")
                                + "("
                                + host.getIntent().getExtras().getLong("senderUin")
                                + ")" + "请求添加您为好友");

                break;
            case 1:
            case 2:
            case 3:
                // pos - 1 maps rows 1 to 3 onto entries 0 to 2: row 2 shows "同意并添加对方为好友".
                String itemStr[] = { "同意", "同意并添加对方为好友", "拒绝" };
                convertView = inflater.inflate(2130903154, parent, false);

                 tv = (TextView) convertView
                        .findViewById(android.R.id.text1);
                tv.setText(itemStr[pos - 1]);
                break;
            case 4:
                convertView = inflater.inflate(2130903155, parent, false);
                TextView clickText = (TextView) convertView
                        .findViewById(2131558420);
                clickText.setText("查看对方资料");
                break;

            }
            return convertView;
        }

    }
}
