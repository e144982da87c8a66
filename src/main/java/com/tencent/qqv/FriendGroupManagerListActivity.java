/*
 * Lists the user's friend groups either to pick a target group for one friend (mode 0) or to
 * manage the groups (mode 1). onCreate reads the mode and friend uin from the Intent, loadGroups
 * fills the shared groups list from the core QQ object, and initViews binds that list to a
 * MovableListView through GroupListAdapter. In editing mode the list also gets drag, drop and
 * expansion listeners, and the header with the new-group button is shown. highlightItem keeps
 * selectedPosition and selectedGroup in step for the listener classes. moveToGroup and
 * loadConfiguration send the user's choice to the core, and the waiting dialog's timeout is armed
 * in onPrepareDialog.
 */
package com.tencent.qqv;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qqv.widget.MovableListView;
import com.tencent.qqv.widget.QqDialog;

import java.util.ArrayList;

/**
 * 无论是移动好友，还是修改分组，都统一调用此Activity。
 * type为0时为移动好友，为1时为编辑分组。
 * type为移动好友时，需要用到Extras，带入uin。
 */
public class FriendGroupManagerListActivity extends QqActivity
{
	/**
	 * Values of the "type" extra; onCreate finishes the activity for any other value.
	 */
	private static final int MODE_MOVING_FRIEND = 0;
	private static final int MODE_EDITING_GROUP = 1;
	/**
	 * Ids passed to showDialog and built in onCreateDialog.
	 */
	private static final int DIALOG_NEW_GROUP = 0;
	private static final int DIALOG_RENAME_GROUP = 1;
	private static final int DIALOG_WAITING_FOR_SERVER = 2;
	/**
	 * Set by highlightItem and read when the rename dialog is first built.
	 */
	public GroupData selectedGroup;
	private Handler uiHandler;
	
	/**
	 * Created with the waiting dialog; onPrepareDialog restarts its animation each time that
	 * dialog is shown.
	 */
	OffLineDialog syncDialog;
	/**
	 * 显示组别名称的容器
	 */
	ArrayList groups = new ArrayList();

	MovableListView listView = null;
	GroupListAdapter adapter = null;
	/** 当前所选的Item */
	int selectedPosition = -1;
	/**
	 * Stays null until the rename dialog has been created once, so the first showRenameDialog call
	 * relies on onCreateDialog to prefill it.
	 */
	EditText renameInput;
	/** 进入该Activity的方式 */
	int mode;
	/** 移动好友的时候需要从Extras中读取当前好友的UIN */
	private long groupUin;
	private String title;

	/**
	 * Refreshed from UICore's main handler on every onResume.
	 */
	Handler resultHandler = null;
	/**
	 * Receives an empty message 0 180000 ms (3 minutes) after each showing of the waiting dialog.
	 */
	private Handler timeoutHandler = new FriendGroupDialogHandler(this);
	/**
	 * The three listeners below are attached to the list only in editing mode.
	 */
	private MovableListView.BeforeItemExpansionListener itemExpansionListener = new GroupItemExpansionListener(this);
	private MovableListView.BeforeDragListener dragListener = new FriendGroupBeforeDragListener(this);
	private MovableListView.DropListener dropListener = new FriendGroupDropListener(this);
	/**
	 * The confirm button is handled by DeleteGroupClickListener and gets the focus, so a key press
	 * confirms by default.
	 */
	void showDeleteDialog(final int index)
	{
		final QqDialog dialog;
		dialog = new QqDialog(this
						,R.string.delete_group_label
						,0
						,getResources().getString(R.string.delete_group_title)
						,getResources().getString(R.string.delete_group_msg)
						,getResources().getString(R.string.button_cancel));
		dialog.setPositiveButtonListener(new DeleteGroupClickListener(this));
		dialog.requestButtonFocus(dialog.getConfirmButton());
		dialog.show();
	}

	/**
	 * 选中的项目高亮显示，并更新当前所选的位置和分组
	 * @param view
	 */
	void highlightItem(View view)
	{
		// A null view leaves the current selection unchanged.
		if(view == null)
		{
			return;
		}
		View oldView = null;
		if(selectedPosition >= 0)
		{ 
			// Rows are tagged with their Integer position, so the previous row is found by tag; it
			// may be null when that row is not currently in the list.
			oldView = listView.findViewWithTag(selectedPosition);
		}

		// Tapping the already selected row changes nothing.
		if(oldView != view)
		{
			// In moving mode only the selection is tracked; rows are not restyled.
			if(mode != 0)
			{
				if(oldView != null)
				{
					oldView.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_normal));
					View expandArrow = oldView.findViewById(R.id.expand_arrow);
					View grip_box = oldView.findViewById(R.id.grip_box);
					if(expandArrow != null && grip_box != null)
					{
						expandArrow.setVisibility(View.INVISIBLE);
						grip_box.setVisibility(View.INVISIBLE);
					}
				}
				View expandArrow = view.findViewById(R.id.expand_arrow);
				View grip_box = view.findViewById(R.id.grip_box);
				if(grip_box != null && expandArrow != null)
				{
					grip_box.setVisibility(View.VISIBLE);
					expandArrow.setVisibility(View.VISIBLE);
				}
				// The pressed drawable is adjusted by the background controller before it becomes
				// the row background.
				BackgroundCustomizatonController controller = BackgroundCustomizatonController.getInstance(this);
				Drawable drawable = getResources().getDrawable(R.drawable.list_selector_pressed);
				if(drawable != null){
					controller.applyDrawable(drawable, 127);
					view.setBackgroundDrawable(drawable);
				}else{
					view.setBackgroundDrawable(drawable);
				}
			}
			// The row tag doubles as an index into groups, so rows must be in the same order as
			// groups.
			selectedPosition = ((Integer)view.getTag()).intValue();
			selectedGroup = (GroupData)groups.get(selectedPosition);
		}
	}
	
	private void bindListListeners(ListView view)
	{
		if(view == null)
			return;
		view.setOnItemSelectedListener(new GroupSpinnerSelectedListener(this));
		view.setOnItemClickListener(new GroupItemClickListener(this));
	}
	
	/**
	 * Prefills the label and selects all of it, so typing replaces the old name.
	 */
	final void showRenameDialog(int groupIndex)
	{
		if(renameInput != null){
			renameInput.setText(UICore.getQQ().getBuddyLabel(groupIndex));
			renameInput.selectAll();
		}
		showDialog(DIALOG_RENAME_GROUP);
	}
	
	/**
	 * Acts only in moving mode with a nonzero uin; otherwise nothing happens and the activity
	 * stays open. If the friend is already in newGroupId (for example 3 and 3), no update is sent,
	 * but the activity still finishes.
	 */
	void moveToGroup(int newGroupId)
	{
		if(groupUin != 0 && mode == MODE_MOVING_FRIEND)
		{
			long[] uins = new long[]{groupUin};
			int[] groupIds = new int[]{newGroupId};
			if(UICore.getQQ().findBuddy(groupUin).getGroupId() != newGroupId){
				UICore.getQQ().updateGroupFlags(uins, groupIds);
			}
			finish();
		}
	}

	/**
	 * 分组顺序有变化时提交新的顺序并显示等待对话框
	 * @return 顺序是否有变化
	 */
	final boolean loadConfiguration()
	{
		// Each group's new rank is its list position. The order counts as changed when any
		// position differs from that group's sort index. With sort indexes 0, 1, 2 in list order,
		// nothing is sent and no dialog opens.
		boolean isOrderChanged = false;
		if(groups != null){
			int count = groups.size();
			int[] id = new int[count];
			int[] rank = new int[count];
			for(int i = 0; i < count; i++){
				GroupData group = (GroupData)groups.get(i);
				id[i] = group.groupId;
				rank[i] = i;
				isOrderChanged = isOrderChanged || i != group.sortIndex;
			}
			if(isOrderChanged){
				// Ids and ranks are parallel arrays, so id[i] moves to rank i.
				UICore.getQQ().updateGroupMembers(count, id, rank);
				showDialog(DIALOG_WAITING_FOR_SERVER);
			}
		}
		return isOrderChanged;
	}

	/**
	 * Rebuilds groups from the core, giving each kept group the next sort index from minIndex.
	 * friendCount is read at the same index i as groupNameIds. Groups with a null or empty name
	 * are skipped without using up an index. For example, ids 5, 7 and 9 with 7 unnamed in editing
	 * mode give 5 at index 0 and 9 at index 1.
	 */
	final void loadGroups()
	{
		if(groups == null)
			return;
		if(!groups.isEmpty())
		{ 
			groups.clear(); 
		}
		int[] groupNameIds = UICore.getQQ().getGroupIds();
		
		int minIndex = 0;
		String indentFriendTag = getResources().getString(R.string.friend_group_tag_indent);
		/** 移动模式下在前面增加一个虚拟的组，这个组代表了未分组的那些好友，组号为0。 */
		if(mode == MODE_MOVING_FRIEND)
		{
			// The id 0 entry takes index 0, so real groups start at 1 in this mode.
			groups.add(new GroupData(this, indentFriendTag, 0, 0, minIndex++));
		}
		int[] friendCount = UICore.getQQ().getGroupMemberCounts();
		if(groupNameIds != null){
			for(int i = 0; i < groupNameIds.length; i++){
				String groupName = UICore.getQQ().getBuddyLabel(groupNameIds[i]);
				int id = groupNameIds[i];
				if(groupName != null && !groupName.equals("")){
					groups.add(new GroupData(this, groupName, id, friendCount[i], minIndex++));
				}
			}
		}
	}

	private void initViews()
	{
		
		View contentView;
		View listViewContainer = getLayoutInflater().inflate(R.layout.friend_group_list_view, null);
		LayoutInflater.from(this);
		
		Resources resources = getResources();
		View header = listViewContainer.findViewById(R.id.group_manager_header);
		// Editing mode shows the header with the new-group button. Moving mode shrinks the header
		// to 1 pixel high and hides it.
		if(mode != MODE_MOVING_FRIEND)
		{
			header.setVisibility(View.VISIBLE);
        	View newGroupButton = listViewContainer.findViewById(R.id.button_new_group);
			newGroupButton.setOnClickListener(new NewGroupButtonClickListener(this)); 
		}
		else
		{
			ViewGroup.LayoutParams params = header.getLayoutParams();
			params.height = 1;
			header.setLayoutParams(params);
			header.setVisibility(View.INVISIBLE);
		}
		
		contentView = createContentView(-1, createTitleView(title),
				-1, listViewContainer, -1, null);
				
		
		listView = (MovableListView)listViewContainer.findViewById(R.id.friend_list_view);

		bindListListeners(listView);
		adapter = new GroupListAdapter(this, this);
		listView.setSelector(resources.getDrawable(R.drawable.list_selector_normal));
		// Drag reordering and row expansion exist only when editing groups.
		if(mode != MODE_MOVING_FRIEND)
		{
			listView.setDropListener(dropListener);
			listView.setBeforeDragListener(dragListener);
			listView.setHandleId(R.id.drag_handle);
			listView.setBeforeItemExpansionListener(itemExpansionListener);
		}
		listView.setAdapter(adapter);

		setContentView(contentView);
	}
	
	/**
	 * Creates the handler on first use and reuses it on later resumes until onDestroy clears it.
	 */
	public Handler registerInstance()
	{
		if(uiHandler == null){
			uiHandler = new FriendGroupManagerHandler(this);
		}
		return uiHandler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent fromIntent = getIntent();
		// A missing extra means moving mode.
		mode = fromIntent.getIntExtra("type", 0);
		switch(mode)
		{
			case MODE_MOVING_FRIEND:
				// A missing uin stays 0, which makes moveToGroup do nothing.
				groupUin = fromIntent.getLongExtra("uin", 0);
				title = "请选择您要移动到的分组：";
				break;
			case MODE_EDITING_GROUP:
				groupUin = 0;
				title = " 分组管理";
				break;
			default:
				finish();
				return;
		}
		// Groups are loaded before the views so the adapter sees them when it is set.
		loadGroups();
		initViews();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			case DIALOG_NEW_GROUP:
			{
				final QqDialog.QqDialogBuilder dialogBuilder = new QqDialog.QqDialogBuilder(this);
				View view = getLayoutInflater().inflate(R.layout.single_input_view, null);
				final EditText newGroupNameInput = (EditText)view.findViewById(R.id.new_group_name_input);
				// Both buttons get the input field, so confirming can read the name and cancelling
				// can clear it.
				dialogBuilder.setPositiveButton(R.string.button_yes, new ConfirmNewGroupClickListener(this,newGroupNameInput));
				dialogBuilder.setNegativeButton(R.string.button_no,new ClearInputClickListener(this,newGroupNameInput));
				dialogBuilder.setTitleAndIcon(R.string.new_group_title, R.drawable.pop_win_dialog_new_22);
				dialogBuilder.setContentView(view);
				dialog = dialogBuilder.create();
				break;
			}
			case DIALOG_RENAME_GROUP:
			{
				final QqDialog.QqDialogBuilder dialogBuilder = new QqDialog.QqDialogBuilder(this);
				View view = getLayoutInflater().inflate(R.layout.single_input_view, null);
				// Dialogs are built once per id, so later prefills happen in showRenameDialog
				// through this saved field.
				renameInput = (EditText)view.findViewById(R.id.new_group_name_input);
				if(selectedGroup != null){
					renameInput.setText(UICore.getQQ().getBuddyLabel(selectedGroup.groupId));
					renameInput.selectAll();
				}
				dialogBuilder.setPositiveButton(R.string.button_yes, new SaveNewGroupClickListener(this));
				dialogBuilder.setNegativeButton(R.string.button_no, null);
				dialogBuilder.setTitleAndIcon(R.string.rename_group_title, R.drawable.pop_win_dialog_rename_22);
				dialogBuilder.setContentView(view);
				dialog = dialogBuilder.create();
				break;
			}
			case DIALOG_WAITING_FOR_SERVER:
			{
				syncDialog = new OffLineDialog(this, "正在同步服务器，请稍候...");
				dialog = syncDialog;
				break;
			}
		}
		return dialog;
	}
	@Override
	protected void onDestroy()
	{
		// Detaches the adapter and drops references. groups becomes null afterwards, which is why
		// loadGroups and loadConfiguration check it.
		if(listView != null){
			listView.setAdapter(null);
			listView.removeAllViewsInLayout();
			listView = null;
		}
		if(groups != null){
			groups.clear();
			groups = null;
		}
		adapter = null;
		uiHandler = null;
		super.onDestroy();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		// Each showing restarts the animation and queues a new timeout message.
		if(id == DIALOG_WAITING_FOR_SERVER){
			if(syncDialog != null){
				syncDialog.restartAnimation();
			}
			timeoutHandler.sendEmptyMessageDelayed(0, 180000);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Makes this activity's handler the UICore message target whenever it is in front.
		resultHandler = UICore.getInstance().getMainHandler();
		UICore.setMessageHandler(registerInstance());
	}
	
	@Override
	protected void onStop()
	{
		// Group changes are saved only when leaving editing mode.
		if(mode == MODE_EDITING_GROUP){
			UICore.getQQ().saveUserData();
		}
		super.onStop();
	}
}
