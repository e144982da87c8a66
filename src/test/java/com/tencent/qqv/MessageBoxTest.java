package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qqv.ui.MessageItem;
import com.tencent.qqv.widget.QqDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The system-message box: a notice from the server is listed and opens with its text; delete empties the box. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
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

    @Test
    public void noticeIsListedAndDeleteEmptiesTheBox() throws Exception {
        String text = "系统通知" + System.nanoTime();
        host.im.systemNotice(10001, "公告", text);
        assertTrue(Host.await(() -> UICore.getQQ().getReservedBuddy().getRecords().size() > 0, 5000));
        MessageBox box = Robolectric.buildActivity(MessageBox.class).setup().get();
        assertTrue(Host.texts(box.getWindow().getDecorView()).contains("公告\n" + text));
        // the notice row opens the notice screen with its own title and text
        for (int i = 0; i < box.listView.getCount(); i++) {
            if (((MessageItem) box.listView.getItemAtPosition(i)).getFlags() == 11) {
                box.listView.performItemClick(null, i, i);
            }
        }
        Activity notice = host.follow(box, 500);
        assertEquals(AdMsgActivity.class, notice.getClass());
        assertTrue(Host.texts(notice.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("公告", text)));
        box.findViewById(R.id.delete).performClick();
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertTrue(box.isFinishing());
        assertEquals(0, UICore.getQQ().getReservedBuddy().getMsgCount());
    }
}
