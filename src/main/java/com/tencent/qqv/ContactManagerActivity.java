/*
 * Shows a management screen for one contact or group, chosen by the "uin" and "type" extras.
 * onCreate loads the record, may swap type 1 and 2 by recent-contact status, and inflates one of
 * four layouts. onResume then calls bindView, which wires whichever items that layout contains to
 * this activity as click listener and fills in the avatar, names and signature. onClick routes by
 * listType to handleGroupClick or handleFriendClick, which open other screens or URLs, delete the
 * contact, toggle a group's flag or run the rename dialog. The renameDialog field is shared by the
 * rename item, its save and cancel buttons and onConfigurationChanged, and loadConfiguration
 * clears it.
 */
package com.tencent.qqv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.utils.SearchDBTools;
import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.ui.AddFriend;
import com.tencent.qqv.ui.Buddylist;
import com.tencent.qqv.ui.GroupInfo;
import com.tencent.qqv.widget.MyCheckBox;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqDialog.QqDialogBuilder;

/**
 * 联系人管理界面，修改备注名，删除好友等
 */
public class ContactManagerActivity extends QqActivity implements View.OnClickListener {
	/**
	 * Read from the "uin" extra, defaulting to 0; used both to look up the record and as the id
	 * passed to chat, history, add-friend and URL building.
	 */
	long uin;
	/**
	 * Read from the "type" extra; the value 5 selects group handling everywhere in this class
	 * (record lookup, layout, click routing and casts to QGroupInfoRecord), and onCreate may swap
	 * 1 and 2.
	 */
	int listType;
	/**
	 * Holds a group record when listType is 5 and a buddy record otherwise; later casts to
	 * QGroupInfoRecord or BuddyRecord depend on that pairing.
	 */
	CommonBuddyRecord buddyRecord;
	/**
	 * Non-null only while the rename dialog is open; the save handler reads the new name through
	 * it, so the rename item must have been clicked first.
	 */
	private QqDialog renameDialog;
	EditText renameEditText = null;
	View contentView = null;

	private View inflateFriendLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.contact_manager_friend_item, null);
	}

	private View inflateStrangerLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.contact_manager_stranger_item, null);
	}

	private View inflateGroupLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.contact_manager_group_item, null);
	}
	
	private View inflateDefaultLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.contact_manager_default, null);
	}

	/**
	 * Every lookup is null-checked because the four layouts hold different subsets of items, and
	 * missing ones are skipped; this runs on each onResume, so enabled states and text colours
	 * follow the current online state and editability.
	 */
	private void bindView(View view) {
		if (view == null)
			return;

		//添加点击监听器
		View chatView = view.findViewById(R.id.contact_manager_chat_item);
		if (chatView != null) {
			chatView.setOnClickListener(this);
			OffLineModeController.getInstance().updateTextColor(chatView, R.id.contact_manager_chat_text, ContactManagerActivity.this);
		}
		View infoView = view.findViewById(R.id.contact_manager_info_item);
		if (infoView != null) {
			infoView.setOnClickListener(this);
			OffLineModeController.getInstance().updateTextColor(infoView, R.id.contact_manager_info_text, ContactManagerActivity.this);
		}			
		View deleteView = view.findViewById(R.id.contact_manager_delete_item);
		if (deleteView != null) {
			deleteView.setOnClickListener(this);
			OffLineModeController.getInstance().updateTextColor(deleteView, R.id.contact_manager_delete_text, ContactManagerActivity.this);
		}	
		View addFriendView = view.findViewById(R.id.contact_manager_add_friend_item);
		if (addFriendView != null) {
			addFriendView.setOnClickListener(this);
			OffLineModeController.getInstance().updateTextColor(addFriendView, R.id.contact_manager_add_friend_text, ContactManagerActivity.this);
		}

		//是否可编辑标志
		boolean editFlag = buddyRecord.isEditable();    
		View chatRecordItem = view.findViewById(R.id.contact_manager_chat_record_item);
		if(chatRecordItem != null) {
			chatRecordItem.setOnClickListener(this);		
			if(!editFlag) {
				chatRecordItem.setClickable(false);
				chatRecordItem.setEnabled(false);
				((TextView)chatRecordItem.findViewById(R.id.contact_manager_chat_record_text)).setTextColor(getDisableColor());				 
			}
		}
			
		View contactRecordItem = view.findViewById(R.id.contact_manager_qzone_item);
		if(contactRecordItem != null) {
			contactRecordItem.setOnClickListener(this);
		}
		
		View deleteChatRecordItem = view.findViewById(R.id.contact_manager_delete_chat_record_item);
		if(deleteChatRecordItem != null) {
			deleteChatRecordItem.setOnClickListener(this);
			if(!editFlag) {
				deleteChatRecordItem.setClickable(false);
				deleteChatRecordItem.setEnabled(false);
				((TextView)deleteChatRecordItem.findViewById(R.id.contact_manager_delete_chat_record_text)).setTextColor(getDisableColor());			 
			}
		}
		
		View contactManageView = view.findViewById(R.id.contact_manager_contact_manage_item);
		if(contactManageView != null) {
			contactManageView.setOnClickListener(this);
			OffLineModeController.getInstance().updateTextColor(contactManageView, R.id.contact_manager_contact_manage_text, ContactManagerActivity.this);
		}
				
		View mailItem = view.findViewById(R.id.contact_manager_mail_item);
		if(mailItem != null) {
			mailItem.setOnClickListener(this);
		}

		ImageView logo = (ImageView) view.findViewById(R.id.contact_manager_icon);
		if (logo != null) {
			// Non-group avatars use index faceId / 3 + 1, e.g. faceId 7 gives 3; groups get
			// group_avatar unless their flag is 1, the same rule handleGroupClick applies after a
			// toggle.
			if (listType != 5) {
				logo.setImageBitmap(ResProvider.getAvatar(buddyRecord.getFaceId() / 3 + 1
						, OffLineModeController.getInstance().isOnline(), uin));
			} else {
				//如果是群列表
				if (((QGroupInfoRecord) buddyRecord).getFlag() != 1) {
					logo.setImageBitmap(ResProvider.getBitmap(R.drawable.group_avatar));
				} else {
					logo.setImageBitmap(ResProvider.getDefaultAvatar());
				}
			}
		}

		//设置好友昵称
		TextView textView = (TextView) view
				.findViewById(R.id.contact_manager_name);
		if (textView != null) {
			textView.setText(buddyRecord.getName());
		}

		//设置好友签名
		if (listType != 5) {
			textView = (TextView) view
					.findViewById(R.id.contact_manager_signature);
			if (textView != null) {
				textView.setText(((BuddyRecord) buddyRecord).getSignature());
			}
		}
		
		//设置“是否接受并提醒群消息”checkBox
		MyCheckBox checkBox = (MyCheckBox) view.findViewById(R.id.contact_remind_groupmsg);
		// The checkbox is enabled only while online and is checked when the group flag is 1;
		// nothing here unchecks it, so the unchecked state comes from the layout.
		if(checkBox != null){
			checkBox.setOnClickListener(this);
			//如果未连接或未登录，不能跟换接收群消息方式
			if (!OffLineModeController.getInstance().isOnline()) {
				checkBox.setEnabled(false);
				checkBox.setTextColor(getDisableColor());
			} else {
				checkBox.setEnabled(true);
				checkBox.setTextColor(getItemColor());
			}
			//当前群的设置是否是接收并提醒群消息
			if (((QGroupInfoRecord) buddyRecord).getFlag() == 1) {
				checkBox.setChecked(true);
			}
		}
		//设置群成员信息
		View memberListView = view
				.findViewById(R.id.contact_manager_group_info_item);
		if (memberListView != null) {
			memberListView.setOnClickListener(this);
			OffLineModeController.getInstance().updateTextColor(memberListView, R.id.contact_manager_member_list, ContactManagerActivity.this);
		}

		//设置群名称
		textView = (TextView) view.findViewById(R.id.contact_manager_title);
		if (textView != null) {
			String name = buddyRecord.getName();
			// A null name shows as an empty title rather than reaching setText as null.
			if (name == null) {
				name = "";
			}
			textView.setText(name);
		}

		//设置修改备注名View

			View renameView = view
					.findViewById(R.id.contact_manager_rename_item);
			if (renameView != null) {
				renameView.setOnClickListener(this);
				OffLineModeController.getInstance().updateTextColor(renameView, R.id.contact_manager_rename_text_item, ContactManagerActivity.this);
			}

	}

	/**确认删除聊天记录的对话框*/
	private void registerInstance() {
		// Confirmation for deleting this contact's chat records; ContactManagerSaveClickListener
		// handles the positive button.
		QqDialog exitDialog = new QqDialog(ContactManagerActivity.this,
				R.string.delete_chat_record, 0, "\u786e\u8ba4\u5220\u9664\u8be5\u597d\u53cb\u7684\u804a\u5929\u8bb0\u5f55"
						, getString(R.string.ok), getString(R.string.no));
		exitDialog.show();
		exitDialog.setPositiveButtonListener(new ContactManagerSaveClickListener(this));
	}
	
	/**
	 * Dismisses the rename dialog and nulls the field, which also stops onConfigurationChanged
	 * from restoring text into it.
	 */
	private void loadConfiguration() {
		if (renameDialog != null) {
			renameDialog.dismiss();
			renameDialog = null;
		}
	}
	
	/**
	 * Three paths by listType: type 4 removes at once only when getBuddyLevel returns 0 and
	 * otherwise shows a different toast; type 2 asks for confirmation through
	 * BuddyDeleteClickListener; every other type builds an option dialog whose content view goes
	 * to BuddyDeleteWithOptionClickListener.
	 */
	private void deleteBuddy() {
	   if(listType == 4){
			if (UICore.getQQ().getBuddyLevel((BuddyRecord) buddyRecord) == 0) {			
				if(UICore.getInstance().buddyObserver != null){
					// Observers are told first, then the search data is reset and the screen
					// closes.
					UICore.getInstance().buddyObserver.onBuddyRemoved(buddyRecord.getUin());
				}
				showToast(ContactManagerActivity.this, 0, getString(R.string.bye_say));
				SearchDBTools.resetBuddy(buddyRecord.getUin());
				finish();
			} else {			
				showToast(ContactManagerActivity.this, 1, getString(R.string.save_oversea_info));
			}
			// The contact list is notified in both branches of the type 4 path.
			notifyContactListChanged();
		      
		}else if(listType == 2){
			
			QqDialog deleteFriend = new QqDialog(this, R.string.delete_contact_title,
					2, getText(R.string.del_online_buddy_tip).toString(), getString(R.string.ok), getString(R.string.cancel));
			deleteFriend.show();
			deleteFriend.setPositiveButtonListener(new BuddyDeleteClickListener(this));		
		}else{
			
			//删除好友
			QqDialogBuilder builder = new QqDialogBuilder(this);
			
			
			// This local view shadows the contentView field; it belongs to the dialog, not to the
			// activity's layout.
			View contentView = getLayoutInflater().inflate(R.layout.dialog_delete_contact_with_option, null);
			
			builder.setPositiveButton(R.string.delete_contact, new BuddyDeleteWithOptionClickListener(this, contentView));
			builder.setNegativeButton(R.string.cancel, null);

			
	        builder.setTitleAndIcon(R.string.delete_contact, R.drawable.app_title_logo);
	        builder.setContentView(contentView);
	        
			
			TextView deletetext = (TextView)contentView.findViewById(R.id.dialog_delete_contact_text);
			deletetext.setText(buddyRecord.getName());		
			
			ImageView imageView = (ImageView) contentView.findViewById(R.id.dialog_delete_contact_icon);
			imageView.setImageBitmap(ResProvider.getAvatar(buddyRecord.getFaceId() / 3 + 1
					, true, buddyRecord.getUin()));
			
			builder.create().show();
		}
		
	}

	private void openGroupInfo() {
		Intent intent = new Intent(this, GroupInfo.class);
		intent.putExtra("uin", buddyRecord.getUin());	
		// Both openGroupInfo and openBuddylist cast the record to QGroupInfoRecord, so they are
		// reached only from handleGroupClick.
		intent.putExtra("groupid", ((QGroupInfoRecord)buddyRecord).getGroupId());  
		startActivity(intent);		
	}
	
	private void openBuddylist() {
		Intent intent = new Intent(this, Buddylist.class);
		// Buddylist receives type -1 together with the group's uin and group id.
		intent.putExtra("type", -1);	
		intent.putExtra("uin", buddyRecord.getUin());
		intent.putExtra("groupid", ((QGroupInfoRecord)buddyRecord).getGroupId());  
		startActivity(intent);		
	}
	
	
	final void notifyContactListChanged(){
		// Message 7 is posted only if the contact list's main handler exists; otherwise nothing
		// happens.
		Handler handler = ContactListActivity.getMainHandler();
		if(handler != null)
		{
			handler.sendEmptyMessage(7);
		}		
	}
	
	@Override
	public void onClick(View v) {
		// Click feedback runs before dispatch, and listType 5 sends every click to the group
		// handler.
		UICore.performClickFeedback(v);
		
		if(listType == 5){
			handleGroupClick(v);
		}
		else{
			handleFriendClick(v);
		}		
	}
	
	private void handleFriendClick(View v) {		
		switch (v.getId()) {
		case R.id.contact_manager_chat_item:
			//chat
			Intent it = new Intent(this, ChatWindowsActivity.class);
			it.putExtra("id", uin);
			it.putExtra("type", (int) buddyRecord.getType());
			// NEW_TASK with CLEAR_TOP starts the chat window, then finish closes this screen
			// behind it.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(it);
			finish();
			break;
		case R.id.contact_manager_info_item:
			{
				String url = Config.buildSessionUrl("http://info.example/active/mq/5?g_t=2&", 4, "&q=" + uin);
				
				UICore.getInstance().openUrl(url, ContactManagerActivity.this, getIntent());
			}			
			break;
		case R.id.contact_manager_add_friend_item:
			//add friend
			if(AddFriend.requestAddFriend(this, uin)){
				finish();
			}
			break;
		case R.id.contact_manager_delete_item:
			//delete 
			deleteBuddy();
			break;
		case R.id.contact_manager_contact_manage_item:
			Intent intent = new Intent(this, FriendGroupManagerListActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("uin", uin);
			startActivity(intent);
			finish();
			break;
		case R.id.contact_manager_rename_save:
			{
				//保存备注名
				String newName = ((EditText)renameDialog.findViewById(R.id.contact_manager_rename_edit_text)).getText().toString();
				// The rename request is only sent when the text differs from the current name. The
				// core's rename reports no result, so it counts as success.
				if (!buddyRecord.getName().equals(newName)) {
					UICore.getQQ().setBuddyName(buddyRecord.getUin(), newName);
					// The labels below are reread from buddyRecord after setBuddyName, so they
					// show the new name only once the core has updated that record.
					showToast(ContactManagerActivity.this, 0, getString(R.string.rename_success));
					((TextView) findViewById(R.id.contact_manager_name)).setText(buddyRecord.getName());
					((TextView) findViewById(R.id.contact_manager_title)).setText(buddyRecord.getName());
					SearchDBTools.updateAlterName(buddyRecord.getUin(), newName);
					notifyContactListChanged();
				}
				// The dialog closes whether or not the name changed.
				loadConfiguration();
			}
			break;
		case R.id.contact_manager_rename_cancel:
			loadConfiguration();
			break;
		case R.id.contact_manager_rename_item:
			//设置修改备注名View
			renameDialog = new QqDialog(ContactManagerActivity.this, R.layout.contact_manager_rename
					, R.id.contact_manager_rename_edit_text);
			renameDialog.setTitle(R.string.rename_dialog);
			
			this.renameEditText = (EditText)renameDialog.findViewById(R.id.contact_manager_rename_edit_text);
			this.renameEditText.setText(buddyRecord.getName());
			this.renameEditText.addTextChangedListener(new SingleLineTextWatcher(this));
			this.renameEditText.selectAll();
			Button okButton = (Button)renameDialog.findViewById(R.id.contact_manager_rename_save);
			okButton.setOnClickListener(this);
			Button cancelButton = (Button)renameDialog.findViewById(R.id.contact_manager_rename_cancel);
			cancelButton.setOnClickListener(this);
			renameDialog.show();
			break;
		case R.id.contact_manager_chat_record_item:
			//聊天记录界面
			Intent chatHistoryIntent = new Intent(this,
			ChatHistory.class);
			chatHistoryIntent.putExtra("uid", uin);
			chatHistoryIntent.putExtra("type", (int) buddyRecord.getType());
			this.startActivity(chatHistoryIntent);
			break;
		case R.id.contact_manager_delete_chat_record_item:
			//删除聊天记录
			registerInstance();
			break;
		case R.id.contact_manager_mail_item:
			// The mail URL comes from Config.getUrlById with id 20 and carries this uin as the
			// mail recipient; opening it is then reported as "send_email".
			String qzoneUrl = Config.getUrlById((byte) 20, 4, "&sb=1&to=" + this.uin + "@mail.example");
			UICore.getInstance().openUrl(qzoneUrl, ContactManagerActivity.this, getIntent());
			
			UploadDataHandle.report("send_email", false);
			break;
		case R.id.contact_manager_qzone_item:
			String zoneUrl = Config.buildSessionUrl("http://zone.example/blog.jsp?B_UID="+uin+"&g_f=6395", 4, "");
			UICore.getInstance().openUrl(zoneUrl, ContactManagerActivity.this, getIntent());
			UploadDataHandle.report("view_qzone", false);
			break;
		}
	}
	
	private void handleGroupClick(View v) {
		switch(v.getId()){
		case R.id.contact_manager_info_item:
			//群信息
			openGroupInfo();
			break;
		case R.id.contact_remind_groupmsg:
			//是否接受并提醒群消息
			int oldFlag = ((QGroupInfoRecord) buddyRecord).getFlag();
			// XOR flips the lowest bit: 1 becomes 0 and 0 becomes 1, while 2 would become 3; the
			// header icon then follows the same flag-1 rule as bindView.
			byte newFlag = (byte) (oldFlag ^ 1);//异或运算
			UICore.getQQ().setGroupFlag(((QGroupInfoRecord) buddyRecord), newFlag);
			//change the barHead
			ImageView logo = (ImageView) this.findViewById(R.id.contact_manager_icon);
			if (newFlag != 1) {
				//未开启提醒时使用另一图标
				logo.setImageBitmap(ResProvider.getBitmap(R.drawable.group_avatar));
			}else {
				logo.setImageBitmap(ResProvider.getDefaultAvatar());
			}
			//notify the group list
			Handler contactManagerHandler = ContactListActivity.getMainHandler();
			if (contactManagerHandler != null) {
				// Message 22 is posted to the contact list only if its handler exists.
				contactManagerHandler.sendEmptyMessage(22);
			}
			break;
		case R.id.contact_manager_group_info_item:
			//群成员列表
			openBuddylist();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		uin = intent.getLongExtra("uin", 0);
		listType = intent.getIntExtra("type", 0);
		
		if(listType == 5){
			buddyRecord = UICore.getQQ().getGroupInfo(uin);
		}
		else{
			buddyRecord = UICore.getQQ().findBuddy(uin);
		}
		
		// A missing record ends the activity before any layout is inflated; contentView stays
		// null, and bindView returns at once for a null view.
		if (buddyRecord == null) {
			finish();
			return;
		}

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Type 2 becomes 1 when the uin is a recent contact and 1 becomes 2 when it is not; type 1
		// then falls to the default layout and chat_back title.
		if(listType == 2 && UICore.getQQ().isRecentContact(uin)){
			listType = 1;
		}else if(listType == 1 && !UICore.getQQ().isRecentContact(uin)){
			listType = 2;
		}

		String title = null;
		
		switch(listType){
		case 2:
			contentView = inflateFriendLayout(inflater);
			title = getString(R.string.contact_manager_friend);
			break;
		case 4:
			contentView = inflateStrangerLayout(inflater);
			title = getString(R.string.contact_manager_stranger);
			break;
		case 5:
			contentView = inflateGroupLayout(inflater);
			title =  getString(R.string.contact_manager_group);
			break;
		default:
			contentView = inflateDefaultLayout(inflater);
			title = getString(R.string.chat_back);
			break;
		}
		
		setContentView(createContentView(-1, createTitleView(title),-1,contentView,-1,null));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		// Text and selection end are captured before the super call and written back after it; the
		// selection is restored only when one was captured (0 or more).
		String fontText = null;
		int selectionStart = -1;
		if(renameDialog != null)
		{
			EditText fontEditText = (EditText)renameDialog.findViewById(R.id.contact_manager_rename_edit_text);
			fontText = fontEditText.getText().toString();
			selectionStart = fontEditText.getSelectionEnd();
		}
		super.onConfigurationChanged(newConfig);
		if(renameDialog != null)
		{
			EditText editText = (EditText)renameDialog.findViewById(R.id.contact_manager_rename_edit_text);
			editText.setText(fontText);
			if(selectionStart >= 0)
			{
				editText.setSelection(selectionStart);
			}
		}		
	}
	
	@Override
	protected void onResume() {
		// Binding happens on every resume, before super.onResume, so enabled states and colours
		// are refreshed each time the screen returns.
		bindView(contentView);

		super.onResume();
	}
}
