/*
 * Tests the chat window's menu and its switching between open chats, using messages injected from
 * the Host server. Setup waits for buddy 10003 and empties the static ChatHeader, so each test
 * starts with only the chats it opens. ChatWindowsActivity.chatHeader.getCurrentId() shows which
 * chat the window is displaying.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat window's menu, its flash button to a chat with new messages and the header's buttons between open chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatWindowTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
        Host.await(() -> UICore.getQQ().findBuddy(10003) != null, 5000);
        ChatTest.closeAllChats();
    }

    @After
    public void down() {
        host.down();
    }

    /**
     * Opens a one-to-one chat (type 0) with the given uin.
     */
    static Activity open(long uin) {
        Intent open = new Intent().putExtra("id", uin).putExtra("type", 0);
        return Robolectric.buildActivity(ChatWindowsActivity.class, open).setup().get();
    }

    @Test
    public void menuClearsTheMessagesThenClosesTheChat() throws Exception {
        Activity chat = open(10002L);
        // The nanoTime suffix makes the text unique, so text left from an earlier run cannot
        // satisfy the waits.
        String text = "清屏" + System.nanoTime();
        host.im.sendBuddyMessage(10002, 10001, text);
        assertTrue(Host.await(() -> HistoryTest.shows(chat, text), 5000));
        // The first menu item is expected to remove the shown messages. The wait allows the clear
        // to finish asynchronously.
        shadowOf(chat).clickMenuItem(2131558948);
        assertTrue(Host.await(() -> !HistoryTest.shows(chat, text), 3000));
        // The second menu item is expected to finish the window.
        shadowOf(chat).clickMenuItem(2131558949);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void flashButtonSwitchesToTheChatWithANewMessage() throws Exception {
        Activity chat = open(10002L);
        String text = "切换" + System.nanoTime();
        // The message comes from 10003 while 10002's chat is showing, so it only adds 10003 to the
        // window's buddyList.
        host.im.sendBuddyMessage(10003, 10001, text);
        assertTrue(Host.await(() -> ((ChatWindowsActivity) chat).buddyList.contains(UICore.getQQ().findBuddy(10003)), 5000));
        // The click switches the window to 10003, whose message then shows and whose id becomes
        // current.
        chat.findViewById(2131558472).performClick();
        assertTrue(Host.await(() -> HistoryTest.shows(chat, text), 3000));
        assertEquals(10003L, ChatWindowsActivity.chatHeader.getCurrentId());
        // the header's previous and next buttons switch between the two open chats
        chat.findViewById(R.id.chat_pre_btn).performClick();
        // Going back to 10002 happens at once, without a wait. The next button then returns to
        // 10003, whose message must show again.
        assertEquals(10002L, ChatWindowsActivity.chatHeader.getCurrentId());
        chat.findViewById(R.id.chat_next_btn).performClick();
        assertTrue(Host.await(() -> HistoryTest.shows(chat, text), 3000));
    }
}
