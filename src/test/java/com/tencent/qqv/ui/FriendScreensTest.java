/*
 * Drives the friend screens against host.im: searching by number and sending a request, accepting
 * an incoming request from the message box, auto-reply, and reordering friend groups by drag. Each
 * test logs in itself, as the user differs between tests. Replies from host.im arrive after the
 * action, so results are awaited with Host.await. findList finds a screen's ListView breadth-first
 * so rows can be clicked by position.
 */
package com.tencent.qqv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qqv.FriendGroupManagerListActivity;
import com.tencent.qqv.Host;
import com.tencent.qqv.MainActivity;
import com.tencent.qqv.MessageBox;
import com.tencent.qqv.R;
import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.QqDialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Add friend, search results, friend requests and auto-reply against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void searchByNumberThenAddTheUser() throws Exception {
        host.login("10002", "pass10002");
        AddFriend add = Robolectric.buildActivity(AddFriend.class).setup().get();
        // The screen must reach searchMode 0 before the number field is used.
        Host.await(() -> add.searchMode == 0, 2000);
        EditText number = (EditText) add.findViewById(R.id.search_by_qq_edit);
        number.setText("0123");
        add.findViewById(R.id.search_by_qq_btn).performClick();
        // Searching 0123 starts no activity; 10003 then opens Buddylist with one result.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        number.setText("10003");
        add.findViewById(R.id.search_by_qq_btn).performClick();
        Activity list = host.follow(add, 500);
        assertEquals(Buddylist.class, list.getClass());
        Buddylist buddylist = (Buddylist) list;
        assertTrue(Host.await(() -> buddylist.results.size() == 1, 5000));

        // Clicking the only row brings a confirm dialog; confirming leads to RequestDone, whose
        // texts name the user as 小刚(10003).
        findList(buddylist).performItemClick(null, 0, 0);
        QqDialog dialog = (QqDialog) ShadowDialog.getLatestDialog();
        dialog.getConfirmButton().performClick();
        Activity done = host.follow(buddylist, 2000);
        assertEquals(RequestDone.class, done.getClass());
        assertTrue(Host.texts(done.getWindow().getDecorView()).contains("小刚(10003)"));
    }

    @Test
    public void acceptingARequestMakesABuddy() throws Exception {
        host.login("10002", "pass10002");
        host.im.friendRequest(10003, 10002, "我是小刚");
        // The request is awaited as a message count on the reserved buddy before the message box
        // is built, so its list already holds it.
        assertTrue(Host.await(() -> UICore.getQQ().getReservedBuddy().getMsgCount() > 0, 5000));
        MessageBox box = Robolectric.buildActivity(MessageBox.class).setup().get();
        ListView list = (ListView) box.findViewById(R.id.msgbox_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row whose flags equal 6 is clicked; the screen that follows must be
            // RequestAuthorition for 10003.
            if (((MessageItem) list.getItemAtPosition(i)).getFlags() == 6) list.performItemClick(null, i, i);
        }
        RequestAuthorition screen = (RequestAuthorition) host.follow(box, 500);
        assertTrue(Host.texts(screen.getWindow().getDecorView()).toString().contains("小刚(10003)"));
        // Row 1 accepts: the screen finishes and 10003 becomes a buddy within five seconds.
        findList(screen).performItemClick(null, 1, 1);
        assertTrue(screen.isFinishing());
        assertTrue(Host.await(() -> UICore.getQQ().hasBuddy(10003L), 5000));
    }

    @Test
    public void autoReplyAnswersABuddy() throws Exception {
        host.login("10001", "pass10001");
        AutoReply screen = Robolectric.buildActivity(AutoReply.class).setup().get();
        // The first switch click turns auto-reply on and the third-mode click picks
        // PRESET_REPLIES[2], which must reach 10002's inbox after 10002 writes; a second switch
        // click turns it off, leaving getReplyMessage null.
        screen.switchView.performClick();
        screen.thirdModeView.performClick();
        host.im.sendBuddyMessage(10002, 10001, "在吗");
        assertTrue(Host.await(() -> host.im.inbox(10002).contains(AutoReply.PRESET_REPLIES[2]), 5000));

        screen.switchView.performClick();
        assertNull(screen.getReplyMessage());
    }

    @Test
    public void friendGroupDraggedAboveTheFirstBecomesFirstAndNamesStayShown() throws Exception {
        MainActivity main = (MainActivity) host.login("10001", "pass10001");
        main.findViewById(R.id.main_setting).performClick();
        Activity settings = host.follow(main, 500);
        settings.findViewById(R.id.buttom_settings).performClick();
        Activity manager = host.follow(settings, 500);
        assertEquals(FriendGroupManagerListActivity.class, manager.getClass());
        manager.findViewById(R.id.button_new_group).performClick();
        QqDialog dialog = (QqDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_group_name_input)).setText("同学");
        dialog.getConfirmButton().performClick();
        ListView groups = findList(manager);
        assertTrue(Host.await(() -> groups.getChildCount() == 2, 10000));
        // 同学 (second) selected and dragged by its handle to above the first row
        View row = groups.getChildAt(1);
        // The click selects the row; the drag starts at x 1 at the row's vertical centre and ends
        // at minus half a row height, above the list's top, so the row is dropped before the first
        // one.
        row.performClick();
        int y = row.getTop() + row.getHeight() / 2;
        groups.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        groups.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, -row.getHeight() / 2, 0));
        groups.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, -row.getHeight() / 2, 0));
        // The server-side order must become 同学 then 同事, and both names must still be shown in the
        // list after the move.
        assertTrue(Host.await(() -> Arrays.asList("同学", "同事").equals(host.im.friendGroups(10001)), 10000));
        assertTrue(Host.texts(groups).containsAll(Arrays.asList("同学", "同事")));
    }

    /**
     * Breadth-first from the decor view, so the shallowest ListView wins; null when the window
     * holds none.
     */
    static ListView findList(Activity a) {
        java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>();
        q.add(a.getWindow().getDecorView());
        while (!q.isEmpty()) {
            android.view.View v = q.poll();
            if (v instanceof ListView) return (ListView) v;
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) q.add(g.getChildAt(i));
            }
        }
        return null;
    }
}
