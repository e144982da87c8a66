package com.tencent.gqq2010.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqv.Host;
import com.tencent.qqv.UICore;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pushed buddy and group texts land on their records newest first, as the chat window reads them. */
@RunWith(RobolectricTestRunner.class)
public class MessageOrderTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
        Host.await(() -> QQ.findBuddy(10002) != null && UICore.getQQ().getGroupInfo(20001) != null, 5000);
    }

    @After
    public void down() {
        // the unread list outlives the test: leave no chat flashing for the next one
        UICore.getQQ().clearMessages(10002);
        UICore.getQQ().clearMessages(20001);
        host.down();
    }

    private static MsgRecord first(Vector messages) {
        return messages.isEmpty() ? null : (MsgRecord) messages.firstElement();
    }

    @Test
    public void newestMessageComesFirst() throws Exception {
        Vector buddy = QQ.findBuddy(10002).getMessages();
        host.im.sendBuddyMessage(10002, 10001, "先到的");
        assertTrue(Host.await(() -> first(buddy) != null && "先到的".equals(first(buddy).getContent()), 5000));
        host.im.sendBuddyMessage(10002, 10001, "后到的");
        assertTrue(Host.await(() -> "后到的".equals(first(buddy).getContent()), 5000));
        assertEquals("先到的", ((MsgRecord) buddy.elementAt(1)).getContent());
        assertEquals(QQ.findBuddy(10002), UICore.getQQ().getLastMessage());

        Vector group = UICore.getQQ().getGroupInfo(20001).getGroupMessages();
        host.im.sendGroupMessage(20001, 10002, "群里先到的");
        assertTrue(Host.await(() -> first(group) != null && "群里先到的".equals(first(group).getContent()), 5000));
        host.im.sendGroupMessage(20001, 10003, "群里后到的");
        assertTrue(Host.await(() -> "群里后到的".equals(first(group).getContent()), 5000));
        assertEquals("群里先到的", ((MsgRecord) group.elementAt(1)).getContent());
    }
}
