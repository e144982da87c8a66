package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.qqv.ui.ChatHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One-to-one chat: a message typed in the chat window reaches the buddy; a reply shows in it, read. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
        Host.await(() -> UICore.getQQ().findBuddy(10002) != null, 5000);
        closeAllChats();
    }

    /** The header outlives the windows (and a test's login): chats left open by an earlier test go. */
    static void closeAllChats() {
        ChatHeader header = ChatHeader.getInstance(null, null);
        while (!header.closeCurrentChat()) {
        }
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void sendsAndReceivesBuddyText() throws Exception {
        Intent open = new Intent().putExtra("id", 10002L).putExtra("type", 0);
        Activity chat = Robolectric.buildActivity(ChatWindowsActivity.class, open).setup().get();
        ((EditText) chat.findViewById(2131558569)).setText("周末去爬山吗");
        chat.findViewById(2131558570).performClick();
        assertTrue(Host.await(() -> host.im.inbox(10002).contains("周末去爬山吗"), 5000));

        host.im.sendBuddyMessage(10002, 10001, "好啊，几点？");
        assertTrue(Host.await(() -> Host.texts(chat.getWindow().getDecorView()).contains("好啊，几点？"), 5000));
        assertEquals(0, UICore.getQQ().findBuddy(10002).getUnreadCount());
    }
}
