/*
 * Runs a three-tab contact screen hosted in a parent MainActivity. Tab 1 is an expandable list of
 * buddies grouped under status and group roots, tab 0 a flat list filled from the recent list, and
 * tab 2 a flat list of sorted groups. Each refresh clears the shared rootNodes, adds TreeNode
 * roots tagged with an Integer code, and lets fillNode fill their children from UICore.getQQ()
 * vectors. The records are then copied into the collection the matching adapter reads, and that
 * adapter is notified. Tab switches, 36864 messages and refreshes that arrive while paused are
 * held in currentTab and pendingRefresh and replayed in onResume.
 */
package com.tencent.qqv;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gqq2010.TreeNode;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.CommonBuddyRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.data.ContactListAdapter;
import com.tencent.qqv.data.FriendExpandableListAdapter;
import com.tencent.qqv.ui.AddFriend;
import com.tencent.qqv.ui.Buddylist;
import com.tencent.qqv.ui.GroupInfo;
import com.tencent.qqv.ui.ShowUserInfo;
import com.tencent.qqv.widget.CustomedTabWidget;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.Workspace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The tab index is 0 for the recent-list ListView, 1 for the ExpandableListView and 2 for the
 * group ListView; every switch on currentTab below follows this mapping.
 */
public class ContactListActivity extends QqActivity implements Handler.Callback, CustomedTabWidget.ISwitchTabItemCB, Workspace.OnScreenChangeListener {

	static final private String TAG = ContactListActivity.class.getSimpleName();
	/**
	 * Message text for the dialog opened by the create-group menu item.
	 */
	protected static final String CREATE_GROUP_FLAG = "\u521b\u5efa\u7fa4\u6210\u529f\u540e\u60a8\u9700\u8981\u70b9\u51fb\u83dc\u5355\u4e2d\u7684\u5237\u65b0\u5217\u8868\u624d\u80fd\u67e5\u770b\u65b0\u521b\u5efa\u7684\u7fa4";
	/**
	 * Set by onResume when the expandable adapter is created there, so that the next refreshTab(1)
	 * skips one rebuild; refreshTab clears it after that one skip.
	 */
	private boolean skipNextRefresh;
	Rect tempRect = new Rect();

	/**
	 * Roots of the tree built by the last refresh. Each root's data is an Integer code that
	 * fillNode switches on. The friend, group and online builders all clear and reuse this one
	 * Vector, so each builder must copy out its records before another builder runs.
	 */
	private Vector rootNodes = new Vector();

	ExpandableListView expandableListView;

	public View selectedFriendView;

	/**
	 * Click event listener bound to each record in ExpandableListView.
	 */
	ExpandableListView.OnChildClickListener childClickListener = new ContactChildClickListener(this);

	ExpandableListView.OnGroupExpandListener groupExpandListener = new ContactGroupExpandListener(this);

	/**
	 * One List of CommonBuddyRecord per root, in the same order as treeNodes; it is the child data
	 * of the expandable adapter.
	 */
	List childRecordLists = new ArrayList();

	/* List of scrolled view need to be reset. */
	private Set scrolledViews = new HashSet();

	/** Temp buddy record */
	BuddyRecord pendingBuddy = null;

	/**
	 * Created lazily by scheduleRefresh; its pending what-0 messages are removed in onDestroy.
	 */
	Handler delayedHandler;

	GroupInfo groupInfoDialog;

	/**
	 * Indicate if there is currently a selection.
	 * */
	boolean hasSelection;

	/**
	 * True between onResume and onPause; while false, tab switches and 36864 messages are only
	 * recorded.
	 */
	private boolean resumed = false;
	/**
	 * When set, onResume sends message 7 to mainHandler instead of calling refreshTab for the
	 * current tab.
	 */
	private boolean pendingRefresh = false;
	QqDialog.QqDialogBuilder dialogBuilder;
	/**
	 * ListView of all group contacts.
	 * */
	ListView groupListView;

	/** Define the tab which is currently selected. */
	public int currentTab = 1;

	MotionEvent lastTouchEvent;

	Rect visibleRect = new Rect();

	/**
	 * Store the id of selected record, used to keep selection after user
	 * has toggled from one tab to another.
	 * */
	public long selectedFriendUin;
	public long selectedGroupUin;

	public CommonBuddyRecord selectedFriend;
	public CommonBuddyRecord selectedGroup;
	public View selectedGroupView;
	private Vector buddyVector = new Vector();
	private ContactListAdapter groupAdapter;
	Vector friendRecords = new Vector();

	ListView friendListView;
	Vector groupRecords = new Vector();
	FriendExpandableListAdapter friendAdapter;

	private MainActivity mainActivity;

	public TypedValue typedValue = new TypedValue();
	private ContactListAdapter friendListAdapter;
	Workspace workspace;
	private GestureDetector gestureDetector = null;

	ShowUserInfo userInfoDialog;
	Buddylist buddyListDialog;
	public static ContactListActivity instance;

	/**
	 * Passed to updateViewOffsets as needIcons, and set back to true by resetOnlineFilter.
	 */
	boolean showOnlineOnly = true;

	ExpandableListView.OnGroupCollapseListener groupCollapseListener = new ContactGroupCollapseListener(this);

	int[] emptyIndexes = new int[0];
	int lastSelectedGroupIndex = -1;
	/**
	 * Receives every message that reaches handleMessage, and message 7 from onResume when a
	 * refresh was deferred.
	 */
	Handler mainHandler = new ContactListMessageHandler(this);

	Handler messageHandler = new ContactRefreshHandler(this);

	/**
	 * Views marked selected by updateFriendSelection or updateGroupSelection, kept so that
	 * clearSelection can unmark them.
	 */
	private Set selectedViews = new HashSet();

	/**
	 * The chat history is cleared only through ClearChatHistoryClickListener, when the dialog's
	 * positive button is pressed.
	 */
	private void confirmDeleteAllChats() {
		QqDialog dialog = new QqDialog(this, 2131296445, 0,
		    "\u786e\u8ba4\u5220\u9664\u6240\u6709\u597d\u53cb\u7684\u804a\u5929\u8bb0\u5f55",
		    getString(2131296294), getString(2131296387));
		dialog.show();
		ClearChatHistoryClickListener listener = new ClearChatHistoryClickListener(this);
		dialog.setPositiveButtonListener(listener);
	}

	private void openAddFriend() {
		Intent intent = new Intent(this, AddFriend.class);
		startActivity(intent);
	}

	/**
	 * Undoes the offset that updateViewOffsets applied to each profile image. Clearing the set
	 * afterwards stops later calls from scrolling the same views again.
	 */
	private void resetScrolledViews() {
		for (Iterator iterator = scrolledViews.iterator(); iterator.hasNext();) {
			View view = (View) iterator.next();
			view.scrollTo(0, 0);
		}
		scrolledViews.clear();
	}

	/**
	 * Each call posts one more what-0 message to the blink handler, 500 ms later, so several quick
	 * calls queue several messages.
	 */
	final void scheduleRefresh() {
		if (delayedHandler == null) {
			delayedHandler = new ContactListBlinkHandler(this);
		}

		// The delay counts from this call, not from the previous message.
		delayedHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Initialize ListView adapter.
	 * */
	private void initFriendListAdapter() {
		// The adapter is created and attached only once. Later refreshes refill friendRecords in
		// place and notify the adapter.
		if (friendListAdapter == null) {
			friendListAdapter = new ContactListAdapter(this, friendRecords,
			    R.layout.list_row_group, new int[] {
			        R.id.profileImage, R.id.imageview_Status, R.id.text1, R.id.text2
			    });
			friendListAdapter.activity = this;
			friendListView.setAdapter(friendListAdapter);
		}
	}

	/**
	 * Initialize group ListView adapter
	 * */
	private void initGroupListAdapter() {
		// Same pattern as the friend adapter, but bound to groupRecords and the buddy row layout.
		if (groupAdapter == null) {
			groupAdapter = new ContactListAdapter(this, groupRecords, R.layout.list_row_buddy, new int[] {
			    R.id.profileImage, R.id.imageview_Status, R.id.text1, R.id.text2
			});
			groupAdapter.activity = this;
			groupListView.setAdapter(groupAdapter);
		}
	}

	/**
	 * The adapter must exist before buildFriendTree refills friendRecords; the adapter is notified
	 * only after that refill.
	 */
	final void refreshFriendList() {
		initFriendListAdapter();
		buildFriendTree();
		friendListAdapter.setShowBubble(true);
		friendListAdapter.notifyDataSetChanged();
	}

	/**
	 * Bubbles are shown on the recent list and hidden on the group list.
	 */
	private void refreshGroupList() {
		initGroupListAdapter();
		buildGroupTree();
		groupAdapter.setShowBubble(false);
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * Reload expandable list adapter data, then refresh expandable list.
	 * */
	final void refreshExpandableList() {
		// Rebuilds rootNodes, treeNodes and childRecordLists before the group indexes below are
		// assigned.
		buildOnlineTree();

		int index = 0;

		for (Iterator iterator = childRecordLists.iterator(); iterator.hasNext();) {
			List list = (List) iterator.next();

			for (Iterator iterator2 = list.iterator(); iterator2.hasNext();) {
				CommonBuddyRecord record = (CommonBuddyRecord) iterator2.next();
				// Each record gets the position of its list in childRecordLists, so records in the
				// third list get index 2. A record that appears in more than one list keeps the
				// index of the last list it is in.
				record.setGroupIndex(index);
			}

			index++;
		}

		friendAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the record of each child of root 0. This requires that buildGroupTree has just put
	 * its single root at index 0.
	 */
	private void loadGroupRecords() {
		groupRecords.clear();

		Enumeration enumeration = ((TreeNode) rootNodes.elementAt(0)).children
		    .elements();

		while (enumeration.hasMoreElements())
			groupRecords.add((CommonBuddyRecord) ((TreeNode) enumeration.nextElement()).data);
	}

	/**
	 * Same copy as loadGroupRecords, but into friendRecords, from the single root put there by
	 * buildFriendTree.
	 */
	private void loadFriendRecords() {
		friendRecords.clear();

		Enumeration enumeration = ((TreeNode) rootNodes.elementAt(0)).children
		    .elements();

		while (enumeration.hasMoreElements())
			friendRecords.add((CommonBuddyRecord) ((TreeNode) enumeration.nextElement()).data);
	}

	/**
	 * Sort the buddies into their group nodes, then rebuild the group and
	 * child lists used by the expandable list adapter.
	 * */
	private void rebuildTreeNodes() {

		// Only the enumeration is taken under the vector's lock; the iteration below runs after
		// the lock is released.
		buddyVector = UICore.getQQ().getOnlineBuddies();

		Enumeration vectorEnum;

		synchronized (buddyVector) {
			vectorEnum = buddyVector.elements();
		}

		// The root at index 1 is the fallback for buddies that match no root. buildOnlineTree puts
		// the code-0 root there.
		if (rootNodes.size() >= 1) {
			// Its children are cleared because fillNode already filled it with every online buddy;
			// the loop below places each buddy a second time, by group id.
			TreeNode latestGroup = (TreeNode) rootNodes.get(1);
			latestGroup.children.removeAllElements();

			// After a buddy is placed under a matching root, the labelled continue moves on to the
			// next buddy, so that buddy is not also added to the fallback root.
			outer:

			while (vectorEnum.hasMoreElements()) {
				BuddyRecord buddyRecord = (BuddyRecord) vectorEnum.nextElement();

				Enumeration nodeEnum;

				synchronized (rootNodes) {
					nodeEnum = rootNodes.elements();
				}

				while (nodeEnum.hasMoreElements()) {
					TreeNode statusNode = (TreeNode) nodeEnum.nextElement();

					// The first root whose code equals the buddy's group id wins. With roots -9,
					// 0, 10, 20, -5, -6, a buddy with group id 20 goes under the root coded 20. A
					// buddy with group id 7 matches no root and falls back to index 1.
					if (((Integer) statusNode.data).intValue() == buddyRecord.getGroupId()) {
						// add nodes to its own group
						statusNode.children.addElement(TreeNode.createChild(buddyRecord.getDisplayName(),
						    null, buddyRecord, statusNode));

						continue outer;
					}
				}

				// Insert to general group
				latestGroup.children.addElement(TreeNode.createChild(buddyRecord.getDisplayName(), null,
				    buddyRecord, latestGroup));
			}
		}

		int childNumber = rootNodes.size();
		synchronized (rootNodes) {
			vectorEnum = rootNodes.elements();
		}

		// treeNodes and childRecordLists are rebuilt together, so that index i of each describes
		// the same root.
		synchronized (treeNodes) {
			treeNodes.clear();
			childRecordLists.clear();

			while (vectorEnum.hasMoreElements()) {
				TreeNode node = (TreeNode) vectorEnum.nextElement();
				treeNodes.add(node);

				childNumber = node.children.size();
				List childList = new ArrayList();

				for (int i = 0; i < childNumber; i++) {
					childList.add((CommonBuddyRecord) ((TreeNode) node.children.elementAt(i)).data);
				}

				childRecordLists.add(childList);
			}
		}
	}

	/**
	 * Build group node.
	 * */
	private void buildGroupTree() {
		// A single root coded -3, filled by fillNode from getSortedGroups.
		synchronized (rootNodes) {
			rootNodes.removeAllElements();

			TreeNode node = TreeNode.create(getResources().getString(2131296565), null,
			    new Integer(-3));

			rootNodes.add(node);
			fillNode(node);
		}

		loadGroupRecords();
	}

	/**
	 * Build friend node.
	 * */
	private void buildFriendTree() {
		// A single root coded -4, filled by fillNode from getRecentList.
		synchronized (rootNodes) {
			rootNodes.removeAllElements();

			TreeNode node = TreeNode.create(getResources().getString(2131296565), null,
			    new Integer(-4));

			rootNodes.add(node);
			fillNode(node);
		}

		loadFriendRecords();
	}

	/**
	 * The order of roots matters. Index 0 is the -9 root, and index 1 must be the code-0 root
	 * because rebuildTreeNodes uses it as the fallback. fillNode(0) appends one root per status
	 * label right after it, so the -5 and -6 roots end up after those labelled roots.
	 */
	private void buildOnlineTree() {
		synchronized (rootNodes) {
			rootNodes.removeAllElements();

			//add online friends first
			TreeNode node = TreeNode.create("\u5728\u7ebf\u597d\u53cb", null,
			    new Integer(-9));
			rootNodes.add(node);
			fillNode(node);

			node = TreeNode.create(getResources().getString(2131296566), null,
			    new Integer(0));
			rootNodes.add(node);
			fillNode(node);

			node = TreeNode.create(getResources().getString(2131296567), null,
			    new Integer(-5));
			rootNodes.add(node);
			fillNode(node);

			node = TreeNode.create(getResources().getString(2131296568), null,
			    new Integer(-6));
			rootNodes.add(node);
			fillNode(node);
		}

		rebuildTreeNodes();
	}

	/**
	 * Initialize expandable list, and set expandListener for it.
	 * */
	private void initExpandableList() {

		// treeNodes is given as the group data and childRecordLists as the child data. Both are
		// filled by the refreshExpandableList call at the end of this method.
		friendAdapter = new FriendExpandableListAdapter(this, treeNodes,
		    android.R.layout.simple_gallery_item, new int[] {
		        android.R.id.text1
		    }, childRecordLists, R.layout.custom_buddy_row_list_item, new int[] {
		        R.id.profileImage, R.id.imageview_Status, R.id.text1, R.id.text2
		    });

		expandableListView.setOnScrollListener(new ContactScrollStateListener(this));
		friendAdapter.contactActivity = this;
		// Clears any row views left from an adapter attached earlier, before the new adapter is
		// set.
		expandableListView.removeAllViewsInLayout();
		expandableListView.setAdapter(friendAdapter);
		expandableListView.setOnChildClickListener(childClickListener);
		expandableListView.setOnGroupExpandListener(groupExpandListener);
		expandableListView.setOnGroupCollapseListener(groupCollapseListener);

		refreshExpandableList();
	}

	/**
	 * Restart program from login activity
	 * */
	final void restartLogin() {

		// Any pending task is cancelled before LoginProcessActivity is started with the retry and
		// refreshList extras. CLEAR_TOP is set and this activity is finished.
		if (UICore.getInstance().pendingTask != null)
			UICore.getInstance().pendingTask.cancel();

		Intent intent = new Intent(this, LoginProcessActivity.class);

		intent.putExtra("retry", true);
		intent.putExtra("refreshList", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Fills a root's children from the vector chosen by its code. Each child has a null name and
	 * the record as its data.
	 */
	private void fillNode(TreeNode node) {
		Vector vector;

		// Codes not handled here, such as the status-label roots, return at the default case with
		// their children untouched.
		switch (((Integer) node.data).intValue()) {
		case -9:
			vector = UICore.getQQ().getVisibleBuddies();
			break;

		case -6:
			vector = UICore.getQQ().getBlockedBuddies();
			break;

		case -5:
			vector = UICore.getQQ().getBuddies();
			break;

		case -4:
			vector = UICore.getQQ().getRecentList();
			break;

		case -3:
			vector = UICore.getQQ().getSortedGroups();
			break;

		// Besides choosing the online buddies, this case appends a root for each status whose
		// label is non-null and non-empty. Callers already hold the rootNodes lock, and Java
		// monitors are reentrant, so the nested synchronized block does not block.
		case 0:
			vector = UICore.getQQ().getOnlineBuddies();

			int[] statuses = UICore.getQQ().getOnlineStatusValues();

			if (statuses != null) {
				String label;

				for (int i = 0; i < statuses.length; i++) {
					label = UICore.getQQ().getBuddyLabel(statuses[i]);

					// A status whose label is null or empty gets no root, so its buddies fall back
					// to index 1 in rebuildTreeNodes.
					if ((label != null) && (label.length() > 0)) {
						synchronized (rootNodes) {
							rootNodes.addElement(TreeNode.create(label, null, new Integer(
							    statuses[i])));
						}
					}
				}
			}

			break;

		default:
			return;
		}

		// A null vector leaves the node's children as they were.
		if (vector != null) {
			node.children.removeAllElements();

			Enumeration vectorEnum;

			// Only the enumeration is taken under the vector's lock.
			synchronized (vector) {
				vectorEnum = vector.elements();
			}

			while (vectorEnum.hasMoreElements()) {
				CommonBuddyRecord record = (CommonBuddyRecord) vectorEnum
				    .nextElement();
				node.children.addElement(TreeNode.createChild(null, null, record, node));
			}
		}
	}

	/**
	 * Shifts the profile image of each record's row, and remembers each shifted view so that
	 * resetScrolledViews can undo it. Only rows currently attached can be found by tag.
	 */
	private void updateViewOffsets(boolean needIcons, Vector vector) {
		resetScrolledViews();

		// needIcons true gives an offset of -1 and false gives 1. Each image is scrolled by that
		// amount on both axes.
		int offset = needIcons ? -1 : 1;

		// Tabs 0 and 2 look up rows in their own flat list; tab 1 looks them up in the expandable
		// list.
		if (currentTab != 1) {
			ListView listView = currentTab == 2 ? groupListView : friendListView;

			for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
				CommonBuddyRecord record = (CommonBuddyRecord) iterator.next();
				View vHeader = listView.findViewWithTag(record);

				if (vHeader != null) {
					View imageview = vHeader.findViewById(R.id.profileImage);
					imageview.scrollTo(offset, offset);
					scrolledViews.add(imageview);
				}
			}
		} else {
			for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
				CommonBuddyRecord record = (CommonBuddyRecord) iterator.next();
				View vHeader = expandableListView.findViewWithTag(record);

				if (vHeader != null) {
					View imageview = vHeader.findViewById(R.id.profileImage);
					imageview.scrollTo(offset, offset);
					scrolledViews.add(imageview);
					continue;

				}
				// A buddy whose row is not attached has the labels of its group header, found by
				// its group position tag, shown when needIcons is true and hidden otherwise.
				if (record instanceof BuddyRecord) {
					View tmpView = expandableListView.findViewWithTag(((BuddyRecord) record).getGroupPosition());
					if (null != tmpView) {
						TextView name = (TextView) tmpView.findViewById(R.id.text1);
						TextView text2 = (TextView) tmpView.findViewById(R.id.state);
						if (null !=name && null !=text2) {
							name.setVisibility(needIcons ? View.VISIBLE : View.INVISIBLE);
							text2.setVisibility(needIcons ? View.VISIBLE : View.INVISIBLE);
						}
					}
				}
			}

		}
	}

	/**
	 * Always returns false, whether or not a chat is opened.
	 */
	boolean onRowTouched(View v, int id, int position) {

		if (v != null) {
			// Select the clicked view
			setSelectedView(v);

			// On tab 1 a chat opens only for a view id below groupSize() - 1. If groupSize() is 5,
			// ids 0 to 3 open a chat and id 4 does not. On tabs 0 and 2 every touched row opens a
			// chat.
			if (currentTab != 1
			    || v.getId() < friendAdapter.groupSize() - 1) {
				selectedGroup = (CommonBuddyRecord) v.getTag();
				openChat(selectedGroup);
			}

		}

		return false;
	}

	/**
	 * Open the contact manager for the given record.
	 * 
	 * @param u
	 *          record with contact information.
	 * */

	void openContactManager(CommonBuddyRecord u) {
		// A null record does nothing.
		if (null != u) {
			Intent intent = new Intent(this, ContactManagerActivity.class);
			// The card takes its list type: 5 group, 4 stranger, 2 friend (it turns 2 into 1 for a
			// recent contact); a buddy's own type is its kind from the buddy list.
			short userType = u instanceof BuddyRecord ? (short) (((BuddyRecord) u).isTempBuddy() ? 4 : 2) : u.getType();
			// Type 5 casts the record to QGroupInfoRecord. A group uin of zero or below returns
			// without starting the activity.
			if (userType == 5) {
				if (((QGroupInfoRecord) u).getGroupUin() > 0)
					intent.putExtra("uin", ((QGroupInfoRecord) u).getGroupUin());
				else
					return;
			}
			else
				intent.putExtra("uin", u.getUin());
			intent.putExtra("type", (int) userType);
			startActivity(intent);
		}
	}

	/**
	 * An index outside 0 to 2 does nothing.
	 */
	void refreshTab(int tabIdx) {
		switch (tabIdx) {
		case 0:
			refreshFriendList();
			break;
		case 1:
			// Consumes the one-time skip set by onResume instead of rebuilding.
			if (!skipNextRefresh) {
				refreshExpandableList();
			} else {
				skipNextRefresh = false;
			}
			break;
		case 2:
			refreshGroupList();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null when no instance exists, including after onDestroy has cleared it.
	 */
	public static Handler getMainHandler() {
		return instance != null ? instance.mainHandler : null;
	}

	/**
	 * Refresh all tabs.
	 * */
	void refreshAll() {
		// Rebuilds all three tabs one after another. Each rebuild clears rootNodes, so this
		// sequential order is required.
		refreshExpandableList();
		refreshGroupList();
		refreshFriendList();
	}

	/**
	 * This function deselects currently selected view.
	 * */
	final void clearSelection() {
		// Only views recorded in selectedViews are unmarked.
		for (Iterator iterator = selectedViews.iterator(); iterator.hasNext();) {
			View view = (View) iterator.next();
			view.setSelected(false);
		}

		selectedViews.clear();
		hasSelection = false;
	}

	/**
	 * First restores the background of the previously selected friend's row. It then takes the
	 * record and uin from selectedFriendView's tag and marks that row's text2 as selected.
	 */
	private void updateFriendSelection() {
		clearSelection();

		// selectedFriend is reset to null here and is set again only if selectedFriendView is
		// non-null.
		if (selectedFriend != null) {
			View selectedView = expandableListView.findViewWithTag(selectedFriend);

			if (selectedView != null) {
				selectedView
				    .setBackgroundResource(R.drawable.list_item_bg_with_selector);
			}

			selectedFriend = null;
		}

		// selectedFriendView must carry a non-null CommonBuddyRecord tag, because getUin is called
		// on it at once.
		if (selectedFriendView != null) {
			selectedFriend = (CommonBuddyRecord) selectedFriendView.getTag();
			selectedFriendUin = selectedFriend.getUin();

			TextView view = (TextView) selectedFriendView
			    .findViewById(R.id.text2);

			if (view != null) {
				hasSelection = true;
				view.setSelected(true);
				selectedViews.add(view);
			}
		}
	}

	/**
	 * Mirrors updateFriendSelection, using the group list and the group selection fields.
	 */
	private void updateGroupSelection() {
		clearSelection();

		if (selectedGroup != null) {
			View selectedView = groupListView.findViewWithTag(selectedGroup);

			if (selectedView != null) {
				selectedView
				    .setBackgroundResource(R.drawable.list_item_bg_with_selector);
			}

			selectedGroup = null;
		}

		if (selectedGroupView != null) {
			selectedGroup = (CommonBuddyRecord) selectedGroupView.getTag();
			selectedGroupUin = selectedGroup.getUin();

			TextView view = (TextView) selectedGroupView
			    .findViewById(R.id.text2);

			if (view != null) {
				view.setSelected(true);
				hasSelection = true;
				selectedViews.add(view);
			}
		}
	}

	/**
	 * setContentView must run before any findViewById. The workspace opens on currentTab.
	 */
	private void initViews() {
		setContentView(R.layout.layout_contact_list);

		// getParent returns the hosting activity, which must be a MainActivity.
		mainActivity = (MainActivity)getParent();

		workspace = (Workspace) findViewById(R.id.workspace);
		workspace.setOnScreenChangeListener(this);
		workspace.setDefaultScreen(currentTab);
		friendListView = (ListView) findViewById(R.id.frient_listview);
		groupListView = (ListView) findViewById(R.id.group_listview);
		// Set selection style to friend list view
		friendListView.setSelector(R.drawable.list_item_bg_with_selector);
		friendListView.requestFocusFromTouch();
		friendListView.setOnItemClickListener(itemClickListener);

		// Set selection style to group list view
		groupListView.setSelector(R.drawable.list_item_bg_with_selector);
		groupListView.requestFocusFromTouch();
		groupListView.setOnItemClickListener(itemClickListener);

		ContactScrollListener listener = new ContactScrollListener(this);

		friendListView.setOnScrollListener(listener);
		groupListView.setOnScrollListener(listener);

		expandableListView = (ExpandableListView) findViewById(R.id.elvContact);
		initExpandableList();

		expandableListView.setSelector(getResources().getDrawable(
		    R.drawable.list_item_bg_with_selector));

		// A chat left pending in UICore is opened once; the pending flag is cleared before the
		// activity starts.
		if (UICore.getInstance().hasPendingChat()) {
			Intent intent = new Intent(this, ChatWindowsActivity.class);
			intent.putExtra("id", UICore.getInstance().pendingChatId);
			intent.putExtra("type", UICore.getInstance().pendingChatType);

			UICore.getInstance().setPendingChat(false);
			startActivity(intent);
		}

		// The same ColorDrawable is shared by all three lists.
		if (BackgroundCustomizatonController.getInstance(this).hasCustomBackground()) {
			ColorDrawable colorDrawable = new ColorDrawable(0xecf3f9);
			expandableListView.setBackgroundDrawable(colorDrawable);
			friendListView.setBackgroundDrawable(colorDrawable);
			groupListView.setBackgroundDrawable(colorDrawable);
		}
	}

	/**
	 * Only the adapter of the current tab is notified.
	 */
	final void notifyCurrentAdapter() {

		if (friendAdapter != null || groupAdapter != null
		    || friendListAdapter != null) {
			if (currentTab == 1) {
				friendAdapter.notifyDataSetChanged();
			} else if (currentTab == 0) {
				friendListAdapter.notifyDataSetChanged();
			} else if (currentTab == 2) {
				groupAdapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * OnClickListener of each header of contact list.
	 * */

	public View.OnClickListener headerClickListener = new ContactRowClickListener(this);

	public View.OnClickListener footerClickListener = new ContactItemActionListener(this);

	AdapterView.OnItemSelectedListener itemSelectedListener = new ContactItemSelectedListener(this);

	AdapterView.OnItemClickListener itemClickListener = new ContactListItemClickListener(this);

	public final View.OnTouchListener touchListener = new ContactTouchListener(this);

	@Override
	public void onTabSwitch(int newTab) {
		// Delay the switch until the activity is resumed; the tab is kept for then.
		if (!resumed) {
			currentTab = newTab;
			pendingRefresh = true;
		} else {
			currentTab = newTab;
			workspace.snapToScreen(currentTab);
		}
	}

	/**
	 * Tab 1 stores the view as the friend view. Tabs 0 and 2 both store it as the group view, so
	 * the recent list and the group list share one selection.
	 */
	public void setSelectedView(View currentSelectedView) {

		if (currentTab == 1) {
			selectedFriendView = currentSelectedView;
		} else {
			selectedGroupView = currentSelectedView;
		}

		updateSelection();
	}

	/**
	 * Group records are keyed by their group uin. Any other record is keyed by getUin and must be
	 * a BuddyRecord, because of the cast below.
	 */
	public void openChat(CommonBuddyRecord record) {
		if (record != null) {
			Intent intent = new Intent(this, ChatWindowsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			if (record instanceof QGroupInfoRecord) {
				intent.putExtra("id", ((QGroupInfoRecord) record).getGroupUin());
			} else {
				intent.putExtra("id", record.getUin());
				// Shows the labels of the buddy's group header again, as updateViewOffsets may
				// have hidden them.
				View tmpView = expandableListView.findViewWithTag(((BuddyRecord) record).getGroupPosition());
				if (null != tmpView) {
					TextView name = (TextView) tmpView.findViewById(R.id.text1);
					TextView text2 = (TextView) tmpView.findViewById(R.id.state);
					if (null !=name && null !=text2) {
						name.setVisibility(View.VISIBLE);
						text2.setVisibility(View.VISIBLE);
					}
				}
			}
			intent.putExtra("type", (int) record.getType());

			startActivityForResult(intent, 0);

		}
	}

	@Override
	public void applyCustomBackground() {
		// Uses the window's content view, so the alpha applies to the whole screen and not only to
		// one list.
		ViewGroup contentView = (ViewGroup)(getWindow().getDecorView().findViewById(android.R.id.content));
		setBackgroundAlpha(contentView, 127);
	}

	@Override
	public void switchTab(int newTabIdx) {
		// Does nothing when the activity has no parent. Otherwise the parent's tab widget is asked
		// to select the new tab.
		if (getParent() != null) {
			ContactListActivity.this.currentTab = newTabIdx;
			((MainActivity)(getParent())).getCustomTabWidget().selectTab(currentTab);
		}
	}

	@Override
	public void onBackgroundChanged() {


	}

	public void updateSelection() {

		if (currentTab == 1) {
			updateFriendSelection();
		} else {
			updateGroupSelection();
		}
	}

	@Override
	public boolean shouldKeepWindowBackground() {
		return false;
	}

	/**
	 * With no pending status changes, the online filter and any offsets are reset.
	 */
	protected void applyPendingScroll() {
		Vector pendingList = UICore.getQQ().getPendingStatusChanges();
		if (pendingList.size() <= 0) {
			resetOnlineFilter();
		} else {
			// Works on a clone, so later changes to the shared vector do not affect this loop.
			updateViewOffsets(showOnlineOnly, (Vector) pendingList.clone());
		}
	}

	@Override
	public void finish() {

		super.finish();
	}

	/**
	 * Reset the online view filter and the scrolled views.
	 * */
	protected void resetOnlineFilter() {
		// needIcons goes back to true for the next updateViewOffsets call.
		showOnlineOnly = true;
		resetScrolledViews();
	}

	/**
	 * Pass every message to mainHandler, then refresh the lists when the
	 * options have been updated.
	 * */
	@Override
	public boolean handleMessage(Message msg) {

		// Every message goes to mainHandler first. For what 36864 the expandable, friend and group
		// lists are also refreshed, or deferred through pendingRefresh while paused.
		mainHandler.handleMessage(msg);

		// While paused, the refresh is deferred to onResume, which then sends message 7 instead of
		// refreshing here.
		switch (msg.what) {

		case 36864:
			if (!resumed)
				pendingRefresh = true;
			else {
				refreshExpandableList();
				refreshFriendList();
				refreshGroupList();
			}
			break;
		default:
			break;
		}
		// Every message is reported as handled.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// The workspace redraws the current tab's screen before the superclass handles the change.
		workspace.refreshScreen(currentTab);
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// instance is set before super.onCreate, so getMainHandler works during the rest of
		// creation.
		instance = this;

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Each saved value packs a group uin and a flag. Groups that getGroupInfo does not find
		// are skipped.
		long[] windows = QQ.getUserData().loadUins();

		if (windows != null) {
			for (int i = 0; i < windows.length; i++) {

				// low 32 bits hold the group uin, the next byte holds its flag
				long uin = windows[i] & 0xFFFFFFFFL;
				byte flag = (byte) ((windows[i] >> 32) & 0xFF);

				// For a saved value 0x0000000500000064, uin is 100 and flag is 5.
				QGroupInfoRecord qInfo = UICore.getQQ().getGroupInfo(uin);
				if (null != qInfo)
					qInfo.setFlag(flag);
			}
		}

		initViews();

		UICore.currentScreen = 2;

		UICore.getInstance().setCurrentContext(ContactListActivity.this);

		UICore.getQQ();

		// Intent extras are treated as restored state only on a fresh creation.
		if (savedInstanceState == null
		    && getIntent().getExtras() != null) {
			onRestoreInstanceState(getIntent().getExtras());
		}

		// The update check runs at most once while UpdateManager.isUpdating stays false, and never
		// when restoring state.
		if (!UpdateManager.isUpdating && savedInstanceState == null && RestoreManager.getInstance().getRestoreBundle() == null) {
			UICore.updateChecker.checkUpdate(this);
			UpdateManager.isUpdating = true;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.setOptionsMenuEnabled(true);
		return super.onCreateOptionsMenu(menu);

	}

	/** Android callback when destroying this activity. */
	@Override
	public void onDestroy() {

		// The current context is cleared only if it still points at this activity.
		UICore.getInstance().onContactListDestroyed();
		if (UICore.getInstance().getCurrentContext() == this)
			UICore.getInstance().setCurrentContext(null);

		if (friendAdapter != null) {
			friendAdapter.release();
			friendAdapter = null;
		}

		if (groupAdapter != null) {
			groupAdapter.release();
			groupAdapter = null;
		}

		if (friendListAdapter != null) {
			friendListAdapter.release();
			friendListAdapter = null;
		}

		if (delayedHandler != null) {
			delayedHandler.removeMessages(0);
			delayedHandler = null;
		}


		if (messageHandler != null) {
			messageHandler.removeMessages(0);
			messageHandler = null;
		}

		// The lists are detached from adapters and listeners before their fields are nulled. After
		// this method no refresh may run, because rootNodes, treeNodes and childRecordLists become
		// null below.
		expandableListView.setAdapter((ExpandableListAdapter) null);
		expandableListView.setOnChildClickListener(null);
		expandableListView.setOnGroupExpandListener(null);
		expandableListView.removeAllViewsInLayout();
		expandableListView = null;

		groupListView.setAdapter((ListAdapter) null);
		groupListView.setOnScrollListener(null);
		groupListView.removeAllViewsInLayout();
		groupListView = null;

		friendListView.setAdapter((ListAdapter) null);
		friendListView.setOnScrollListener(null);
		friendListView.removeAllViewsInLayout();
		friendListView = null;

		// The static instance and its handler are cleared only if they belong to this activity, so
		// a newer instance keeps its own.
		if (ContactListActivity.instance == this) {
			if (ContactListActivity.instance.mainHandler != null) {
				ContactListActivity.instance.mainHandler.removeMessages(0);
				ContactListActivity.instance.mainHandler = null;
			}

			ContactListActivity.instance = null;
		}

		// These references are dropped so the destroyed activity keeps no views, records or
		// dialogs.
		headerClickListener = null;
		childClickListener = null;
		childRecordLists = null;
		dialogBuilder = null;
		buddyListDialog = null;
		itemClickListener = null;
		selectedGroup = null;
		footerClickListener = null;
		groupExpandListener = null;
		lastTouchEvent = null;
		buddyVector = null;
		rootNodes = null;
		scrolledViews = null;
		selectedFriendView = null;
		selectedGroupView = null;
		selectedViews.clear();
		mainActivity = null;
		userInfoDialog = null;
		groupInfoDialog = null;
		treeNodes = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int i, KeyEvent keyevent) {
		// The superclass always sees the key, but its result is ignored.
		super.onKeyUp(i, keyevent);

		Object object;
		View view;

		if (currentTab == 1) {
			view = expandableListView.getSelectedView();

			if (view == null) {
				return false;
			}

			object = view.getTag();

			// A child row tagged with a BuddyRecord takes a left key as: clear the friend
			// selection, collapse its group, mark the group header selected, and consume the key.
			if (object instanceof BuddyRecord) {
				if ((keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
				    || (keyevent.getKeyCode() == KeyEvent.KEYCODE_SOFT_LEFT)) {
					// If we are currently has child selection and press
					// left. Auto Collapse expandable group
					selectedFriendView = null;
					selectedFriendUin = 0;
					updateSelection();

					// The group header is found by its tag, which is the group position.
					int orgGroup = ((BuddyRecord) object).getGroupPosition();
					expandableListView.collapseGroup(orgGroup);

					// select the group header so that it can expand
					View selectedView = expandableListView
					    .findViewWithTag(orgGroup);

					if (selectedView != null)
						selectedView.setSelected(true);

					return true;
				}
			} else {
				// A header row tagged with an Integer position collapses on left and expands on
				// right, and clears the friend selection on up or down. All of these return false.
				if ((keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
				    || (keyevent.getKeyCode() == KeyEvent.KEYCODE_SOFT_LEFT)) {

					expandableListView.collapseGroup((Integer) object);
					return false;
				} else if ((keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
				    || (keyevent.getKeyCode() == KeyEvent.KEYCODE_SOFT_RIGHT)) {

					expandableListView.expandGroup(((Integer) object).intValue());
					return false;
				} else if ((keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
				    || (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
					selectedFriendView = null;
					selectedFriendUin = 0;
					updateSelection();

					return false;
				}
			}
		} else if (currentTab == 2) {
			view = groupListView.getSelectedView();
			if (view == null)
				return false;
			object = view.getTag();
		} else {
			view = friendListView.getSelectedView();
			if (view == null)
				return false;
			object = view.getTag();
		}

		// Header rows tagged with an Integer never become the selected view.
		if (!(object instanceof Integer)) {
			setSelectedView(view);
		}

		// The center key opens a chat under the same id rule as onRowTouched, and never for a
		// header.
		if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
		    && (currentTab != 1 || view.getId() < friendAdapter.groupSize() - 1)
		    && !(object instanceof Integer)) {
			openChat((CommonBuddyRecord) object);
		}

		return false;
	}

	/**
	 * Called when an option menu item is selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		QGroupInfoRecord qInfo;

		int flag;
		int index = 0;

		// The soft keyboard is hidden before any item is handled.
		UICore.hideSoftInput(getWindow().getCurrentFocus());

		switch (item.getItemId()) {

		case 2131558954:

			openAddFriend();

			break;

		case 2131558955:
			onSearchRequested();

			break;
		case 2131558956:
			QqDialog dialog = new QqDialog(this, 2131296514,
					0, getResources().getString(2131296515),
					getResources().getString(2131296516),
					getResources().getString(2131296266));
			ContactRefreshClickListener listener = new ContactRefreshClickListener(this);
			dialog.setPositiveButtonListener(listener);
			dialog.requestButtonFocus(dialog.getDefaultButton());

			dialog.show();

			break;
		case 2131558957:
			confirmDeleteAllChats();
			break;
		case 2131558958:
			// Flips the blocked state. The flag is then 0 when groups are now blocked and 1 when
			// they are not.
			if (UICore.getQQ().isGroupBlocked()) {
				UICore.getQQ().setGroupBlocked(false);
			} else {
				UICore.getQQ().setGroupBlocked(true);
			}

			lastSelectedGroupIndex = -1;

			if (UICore.getQQ().isGroupBlocked()) {
				flag = 0;
			} else {
				flag = 1;
			}

			// Sets the icon on each attached group row and stores the flag on that row's group
			// record.
			for (int ii = 0; ii < groupListView.getChildCount(); ii++) {
				ImageView img = (ImageView) groupListView.getChildAt(ii)
				                  .findViewById(R.id.profileImage);

				if (flag == 1) {
					img.setImageResource(2130837797);
				} else if (flag == 0) {
					img.setImageResource(2130837798);
				}

				qInfo = (QGroupInfoRecord) groupListView.getAdapter().getItem(ii);
				UICore.getQQ().setGroupFlag(qInfo, (byte) flag);
			}

			// Stores the flag on every group in the adapter, including groups whose rows are not
			// attached.
			for (; index < groupListView.getCount(); index++) {
				qInfo = (QGroupInfoRecord) groupListView.getAdapter().getItem(index);
				UICore.getQQ().setGroupFlag(qInfo, (byte) flag);
			}
			break;
		case 2131558959:
			dialog = new QqDialog(this, 2131296453, 0, CREATE_GROUP_FLAG,
			    getString(2131296294), getString(2131296387));

			dialog.show();
			CreateGroupClickListener qqListener = new CreateGroupClickListener(this);
			dialog.setPositiveButtonListener(qqListener);
			break;

		// Saves user data, shows a short toast and rebuilds the recent list.
		case 2131558965:
			UICore.getQQ().saveUserData();
			showToast(this, Toast.LENGTH_SHORT, "\u6e05\u9664\u6210\u529f\uff01");
			refreshFriendList();

			break;
		default:
			break;
		}

		// The menu is closed and true is returned for every item, including unknown ones.
		closeOptionsMenu();

		return true;
	}

	@Override
	protected void onPause() {
		// resumed becomes false, so later tab switches and 36864 messages are deferred until
		// onResume.
		super.onPause();
		resumed = false;

		// Shows the group header labels again for the buddy of the last message.
		CommonBuddyRecord record = UICore.getQQ().getLastMessage();

		if (record instanceof BuddyRecord) {
			View tmpView = expandableListView.findViewWithTag(((BuddyRecord) record).getGroupPosition());
			if (null != tmpView) {
				TextView name = (TextView) tmpView.findViewById(R.id.text1);
				TextView text2 = (TextView) tmpView.findViewById(R.id.state);
				if (null !=name && null !=text2) {
					name.setVisibility(View.VISIBLE);
					text2.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Since the option menu items differ for each tab, the menu is rebuilt
	 * for the current tab before it is shown.
	 * */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first stops items from earlier calls from piling up when the menu is inflated
		// again.
		menu.clear();
		super.setOptionsMenuEnabled(true);

		MenuInflater inflater = getMenuInflater();

		switch (currentTab) {
		case 0:
			if (!OffLineModeController.getInstance().isOnline()) {
				inflater.inflate(2131492871, menu);
			} else {
				inflater.inflate(2131492872, menu);
			}
			Vector vector = UICore.getQQ().getRecentList();

			// The item with id 2131558965 stays enabled only when the recent list is non-null and
			// non-empty.
			if (vector != null && vector.size() > 0) {
				break;
			}
			menu.findItem(2131558965).setEnabled(false);
			break;
		case 1:
			if (!OffLineModeController.getInstance().isOnline()) {
				inflater.inflate(2131492869, menu);
			} else {
				inflater.inflate(2131492866, menu);
			}

			// The item with id 2131558957 is disabled while no session is active.
			if (!UICore.getQQ().isSessionActive()) {
				MenuItem menuItem = menu.findItem(2131558957);
				menuItem.setEnabled(false);
			}
			break;
		case 2:
			if (!OffLineModeController.getInstance().isOnline()) {
				inflater.inflate(2131492870, menu);
			} else {
				inflater.inflate(2131492867, menu);
			}

			// The first item's title and icon show which action the blocked-state toggle will
			// perform.
			MenuItem item = menu.getItem(0);

			if (UICore.getQQ().isGroupBlocked()) {
				item.setTitle("\u63a5\u6536\u7fa4");
				item.setIcon(2130837874);
				break;
			}
			item.setTitle("\u5c4f\u853d\u7fa4");
			item.setIcon(2130837880);
			break;
		default:
			break;
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		// The update check repeats on every resume while getProtocolVersion returns 1.
		super.onResume();

		if (UpdateManager.getProtocolVersion() == 1) {
			UICore.updateChecker.checkUpdate(this);
		}
		resumed = true;

		UICore.currentScreen = 2;

		scheduleRefresh();
		notifyCurrentAdapter();

		skipNextRefresh = false;

		// If friendAdapter is null, the expandable list is rebuilt here, and skipNextRefresh stops
		// refreshTab(1) from repeating the rebuild right after refreshAll.
		if (friendAdapter == null) {
			skipNextRefresh = true;
			initExpandableList();
		}

		refreshAll();

		// A deferred refresh is replayed as message 7 instead of refreshing the current tab.
		if (pendingRefresh) {
			mainHandler.sendEmptyMessage(7);
			pendingRefresh = false;
		} else

			refreshTab(currentTab);

		UICore.getInstance().setCurrentContext(ContactListActivity.this);

		// Selection and image offsets from before the pause are cleared, and the parent's tab
		// widget is synced with currentTab.
		clearSelection();

		resetScrolledViews();
		if (getParent() != null) {
			((MainActivity)(getParent())).getCustomTabWidget().selectTab(currentTab);
		}
	}

	/**
	 * Group-level data of the expandable adapter, one TreeNode per root; it is refilled under its
	 * own lock by rebuildTreeNodes.
	 */
	List treeNodes = new ArrayList();
}
