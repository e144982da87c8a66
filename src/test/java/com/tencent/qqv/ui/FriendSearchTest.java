/*
 * Searches for users as 10001 from the add-friend screen, by nickname and by area, age and gender.
 * search switches the screen's mode by handing a message straight to stateHandler, clicks that
 * mode's button and expects the started activity to be Buddylist. Results fill in after the list
 * opens, so each test waits for the expected count before checking the entries.
 */
package com.tencent.qqv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.qqv.Host;
import com.tencent.qqv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Finding users in the add-friend screen by nickname and by area, age and gender. */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
    }

    @After
    public void down() {
        host.down();
    }

    Buddylist search(AddFriend add, int mode, int button) throws Exception {
        // handleMessage is called directly rather than through the queue, so the mode is switched
        // before the click.
        add.stateHandler.handleMessage(add.stateHandler.obtainMessage(mode));
        add.findViewById(button).performClick();
        Activity list = host.follow(add, 500);
        assertEquals(Buddylist.class, list.getClass());
        return (Buddylist) list;
    }

    @Test
    public void searchByNicknameListsTheMatchingUsers() throws Exception {
        AddFriend add = Robolectric.buildActivity(AddFriend.class).setup().get();
        ((EditText) add.findViewById(R.id.search_by_nick_edit)).setText("小");
        Buddylist list = search(add, 1, R.id.search_by_nick_btn);
        // The fragment 小 matches two users, listed 小红 first and 10003 second.
        assertTrue(Host.await(() -> list.results.size() == 2, 5000));
        assertEquals("小红", ((BuddyRecord) list.results.get(0)).getNickName());
        assertEquals(10003L, ((BuddyRecord) list.results.get(1)).getUin());
    }

    @Test
    public void searchByAreaAgeAndGenderFindsOnlyTheMatch() throws Exception {
        AddFriend add = Robolectric.buildActivity(AddFriend.class).setup().get();
        add.conditionValues = new int[] {2, 3, 0}; // 广东, 30-40, male
        Buddylist list = search(add, 2, R.id.search_by_info_btn);
        // Only 10003 meets all three conditions.
        assertTrue(Host.await(() -> list.results.size() == 1, 5000));
        assertEquals(10003L, ((BuddyRecord) list.results.get(0)).getUin());
    }
}
