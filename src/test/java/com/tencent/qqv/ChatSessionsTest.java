/*
 * Exercises group chat against the Host server. Setup logs in as 10001, waits for buddy 10002 to
 * be known and closes any chats an earlier test left in the shared ChatHeader. One test opens
 * group 20001 from the contact list and checks the header's id and group type and the group's name
 * on screen. The other sends group messages from the server and polls the window's text until they
 * appear.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Group chat through the contact list, the chat window and ChatHeader. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionsTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
        // The result of this wait is not asserted; it only gives the buddy list time to load after
        // login.
        Host.await(() -> UICore.getQQ().findBuddy(10002) != null, 5000);
        ChatTest.closeAllChats();
    }

    @After
    public void down() {
        host.down();
    }

    /**
     * The "id" and "type" extras select which chat the window shows; setup() brings the activity
     * to resumed.
     */
    private static ChatWindowsActivity open(long id, int type) {
        Intent open = new Intent().putExtra("id", id).putExtra("type", type);
        return Robolectric.buildActivity(ChatWindowsActivity.class, open).setup().get();
    }

    /**
     * True when Host.texts of the window's view tree contains this text.
     */
    private static boolean shows(ChatWindowsActivity chat, String text) {
        return Host.texts(chat.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void contactListOpensTheGroupChat() throws Exception {
        // Group info arrives asynchronously, so the test waits for the group and for its name
        // before opening the chat.
        assertTrue(Host.await(() -> UICore.getQQ().getGroupInfo(20001) != null
                && "周末聚会".equals(UICore.getQQ().getGroupInfo(20001).getGroupName()), 5000));
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        contacts.openChat(UICore.getQQ().getGroupInfo(20001));
        // Robolectric records the started intent instead of launching it, so the chat window is
        // built by hand from that intent.
        Intent started = org.robolectric.Shadows.shadowOf(contacts).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().equals(ChatWindowsActivity.class.getName()));
        ChatWindowsActivity chat = Robolectric.buildActivity(ChatWindowsActivity.class, started).setup().get();
        assertEquals(20001L, ChatWindowsActivity.chatHeader.getCurrentId());
        assertTrue(ChatWindowsActivity.isGroupType(ChatWindowsActivity.chatHeader.getChatType()));
        assertTrue(shows(chat, "周末聚会"));
    }

    @Test
    public void groupChatShowsAMemberMessage() throws Exception {
        ChatWindowsActivity chat = open(20001L, 5);
        // Sent by member 10002 into group 20001, and expected to appear while this window is open.
        host.im.sendGroupMessage(20001, 10002, "周六几点集合");
        assertTrue(Host.await(() -> shows(chat, "周六几点集合"), 5000));
        // two arriving together: each shows its own text
        host.im.sendGroupMessage(20001, 10002, "我带饮料");
        host.im.sendGroupMessage(20001, 10003, "几点出发");
        // The two messages come from different members, and both must appear rather than one
        // replacing the other.
        assertTrue(Host.await(() -> HistoryTest.shows(chat, "我带饮料") && HistoryTest.shows(chat, "几点出发"), 5000));
    }
}
