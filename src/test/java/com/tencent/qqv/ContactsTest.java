/*
 * Tests the contacts tab and the friend-group manager against the Host server, with 10002 online
 * at setup. tree() flattens the tree's nodes into strings and shown() lays a list out to read its
 * drawn text. Blink timing is driven by idling the main looper by 500 ms at a time. Server-driven
 * changes such as status polls, group info and group syncs are waited for with Host.await.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.gqq2010.TreeNode;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.qqv.widget.QqDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The contacts tab's friend tree with its blink, and the friend-group manager. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    Host host;
    MainActivity main;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.im.setStatus(10002, 10);
        main = (MainActivity) host.login("10001", "pass10001");
        assertTrue(Host.await(() -> UICore.getQQ().getOnlineBuddies().size() == 1, 10000));
    }

    @After
    public void down() {
        host.down();
    }

    /** Each group of the tree with the uins under it. */
    static List<String> tree(ContactListActivity contacts) {
        // Each row is the group's text followed by the uin of every child, separated by spaces,
        // e.g. "我的好友 10002". An empty group yields just its name. Each child's data must be a
        // BuddyRecord, or the cast throws.
        List<String> rows = new ArrayList<String>();
        for (Object o : contacts.treeNodes) {
            TreeNode node = (TreeNode) o;
            StringBuilder row = new StringBuilder(node.text);
            for (Object child : node.children) {
                row.append(' ').append(((BuddyRecord) ((TreeNode) child).data).getUin());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void friendTreePutsOnlineBuddiesUnderTheirFriendGroup() throws Exception {
        ContactListActivity contacts = (ContactListActivity) Host.tab(main, "1", ContactListActivity.class);
        // Rebuilds the tree so that it includes buddies loaded after the tab was created.
        contacts.refreshExpandableList();
        // 10002 is listed twice: under the online group and under its own friend group.
        assertEquals(Arrays.asList("在线好友 10002", "我的好友 10002", "同事", "陌生人", "黑名单"),
                tree(contacts));
    }

    @Test
    public void onlineBuddyBlinksWhileAMessageIsUnread() throws Exception {
        host.im.sendBuddyMessage(10002, 10001, "在吗");
        BuddyRecord buddy = UICore.getQQ().findBuddy(10002);
        assertTrue(Host.await(() -> buddy.getUnreadCount() > 0, 5000));
        ContactListActivity contacts = (ContactListActivity) Host.tab(main, "1", ContactListActivity.class);
        ExpandableListView tree = contacts.expandableListView;
        // Group 1 is 10002's friend group in the order shown in the first test, so its rows get
        // created.
        tree.expandGroup(1);
        tree.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 800);
        View avatar = tree.findViewWithTag(buddy).findViewById(R.id.profileImage);
        // while a message is unread, the avatars of the buddies whose status changed (10002 came
        // online) move a pixel to and fro on the blink's 500 ms ticks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int first = avatar.getScrollX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The next tick moves the avatar by the opposite offset. The check below rules out both
        // reads being 0.
        assertEquals(-first, avatar.getScrollX());
        assertTrue(first != 0);
        // read: the blink stops with the avatar back in place
        UICore.getQQ().clearMessages(10002);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // One tick after the messages are cleared, the scroll offset is back at 0.
        assertEquals(0, avatar.getScrollX());
    }

    /** The rows of a list as the screen draws them (the host lays the tab's window out). */
    static List<String> shown(View list) {
        // A fixed exact size makes the list create its row views before the texts are read.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return Host.texts(list);
    }

    @Test
    public void statusChangesOfBuddiesReachTheTree() throws Exception {
        ContactListActivity contacts = (ContactListActivity) Host.tab(main, "1", ContactListActivity.class);
        // The drawn texts alternate between a group's name and its bracketed count, so index 1 is
        // the first group's count.
        assertEquals("[1/2]", shown(contacts.expandableListView).get(1));
        // 10003 (in 同事) comes online and 10002 goes offline: the client's status poll (a minute) hears it
        host.im.setStatus(10003, 10);
        host.im.setStatus(10002, 20);
        assertTrue(Host.await(() -> tree(contacts).get(0).equals("在线好友 10003"), 150000));
        assertEquals(Arrays.asList("在线好友 10003", "我的好友", "同事 10003", "陌生人", "黑名单"), tree(contacts));
        // Each of the first three groups appears as a name followed by its count.
        assertEquals(Arrays.asList("在线好友", "[1/2]", "我的好友", "[0/0]", "同事", "[1/1]"),
                shown(contacts.expandableListView).subList(0, 6));
    }

    @Test
    public void qqGroupRowsShowTheGroupNameOnceKnown() throws Exception {
        ContactListActivity contacts = (ContactListActivity) Host.tab(main, "1", ContactListActivity.class);
        ListView groups = contacts.groupListView;
        // drawn at once, the row shows the group's number until its info (the name) comes in
        shown(groups);
        // Each call to shown() lays the list out again, so the row redraws once the name arrives.
        // The wait allows 30 s for that.
        assertTrue(Host.await(() -> shown(groups).contains("周末聚会"), 30000));
        // Exactly one group row, with only the group's name and no number.
        assertEquals(Arrays.asList("周末聚会"), shown(groups));
    }

    /**
     * The manager's groups in list order. Every entry must be a GroupData.
     */
    static List<String> names(FriendGroupManagerListActivity manager) {
        List<String> names = new ArrayList<String>();
        for (Object group : manager.groups) {
            names.add(((GroupData) group).name);
        }
        return names;
    }

    @Test
    public void friendGroupsAreAddedAndReorderedFromTheSettings() throws Exception {
        main.findViewById(R.id.main_setting).performClick();
        Activity settings = host.follow(main, 500);
        settings.findViewById(R.id.buttom_settings).performClick();
        FriendGroupManagerListActivity manager = (FriendGroupManagerListActivity) host.follow(settings, 500);
        // Of the tree's groups, the manager lists only 同事.
        assertEquals(Arrays.asList("同事"), names(manager));
        manager.findViewById(R.id.button_new_group).performClick();
        QqDialog dialog = (QqDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_group_name_input)).setText("同学");
        // The confirm adds the group, and the wait allows time for it to show.
        dialog.getConfirmButton().performClick();
        assertTrue(Host.await(() -> names(manager).equals(Arrays.asList("同事", "同学")), 5000));
        // 同事 selected and dragged by its handle below 同学: the order goes to the server, whose
        // answer closes the syncing dialog
        View row = manager.listView.getChildAt(0);
        row.performClick();
        int below = manager.listView.getChildAt(1).getBottom();
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState). The press is at x=1,
        // half a row down, and the move and release are at the second row's bottom edge.
        manager.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, row.getHeight() / 2, 0));
        manager.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, below, 0));
        manager.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, below, 0));
        // The local order changes at once. The sync dialog stays up until the server answers.
        assertEquals(Arrays.asList("同学", "同事"), names(manager));
        assertTrue(manager.syncDialog.isShowing());
        assertTrue(Host.await(() -> !manager.syncDialog.isShowing(), 5000));
        // The server now holds the new order too.
        assertEquals(Arrays.asList("同学", "同事"), host.im.friendGroups(10001));
        // left and reopened, the manager and the friend tree keep the order
        manager.onBackPressed();
        settings.findViewById(R.id.buttom_settings).performClick();
        // A fresh manager opened from settings lists the new order.
        assertEquals(Arrays.asList("同学", "同事"), names((FriendGroupManagerListActivity) host.follow(settings, 500)));
        // In the tree, the reordered groups sit between 我的好友 and 陌生人.
        assertEquals(Arrays.asList("在线好友 10002", "我的好友 10002", "同学", "同事", "陌生人", "黑名单"),
                tree((ContactListActivity) Host.tab(main, "1", ContactListActivity.class)));
    }
}
