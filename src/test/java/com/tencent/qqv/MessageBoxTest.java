package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import com.tencent.qqv.ui.MessageItem;
import com.tencent.qqv.widget.QqDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The system-message box: a notice from the server is listed and opens with its text and button; delete empties the box. */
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
    public void noticesOpenWithTheirTextAndDeleteEmptiesTheBox() throws Exception {
        String text = "系统通知" + System.nanoTime();
        host.im.systemNotice(10001, "公告", text);
        assertTrue(Host.await(() -> UICore.getQQ().getReservedBuddy().getRecords().size() > 0, 5000));
        MessageBox box = Robolectric.buildActivity(MessageBox.class).setup().get();
        assertTrue(Host.texts(box.getWindow().getDecorView()).contains("公告\n" + text));
        // the notice row opens the notice screen with its own title and text
        Activity notice = host.follow(tap(box, 11), 500);
        assertEquals(AdMsgActivity.class, notice.getClass());
        assertTrue(Host.texts(notice.getWindow().getDecorView()).containsAll(Arrays.asList("公告", text)));

        // a notice with a button and no link offers the security app, which is not installed
        host.im.system(10001, 9, 10000, "", "title=安全提示\nbody=请扫描\nbutton=扫描");
        assertTrue(Host.await(() -> UICore.getQQ().getReservedBuddy().getRecords().size() > 1, 5000));
        box = Robolectric.buildActivity(MessageBox.class).setup().get();
        notice = host.follow(tap(box, 9), 500);
        assertTrue(Host.texts(notice.getWindow().getDecorView()).containsAll(Arrays.asList("安全提示", "请扫描")));
        notice.findViewById(R.id.btn_right).performClick();
        assertTrue(Host.texts(ShadowToast.getLatestToast().getView()).contains(notice.getString(0x7f090189)));
        assertEquals(Intent.ACTION_VIEW, shadowOf(notice).getNextStartedActivity().getAction());
        assertTrue(notice.isFinishing());

        box.findViewById(R.id.delete).performClick();
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertTrue(box.isFinishing());
        assertEquals(0, UICore.getQQ().getReservedBuddy().getMsgCount());
    }

    /** Taps the box's row of the given kind. */
    static MessageBox tap(MessageBox box, int kind) {
        for (int i = 0; i < box.listView.getCount(); i++) {
            if (((MessageItem) box.listView.getItemAtPosition(i)).getFlags() == kind) {
                box.listView.performItemClick(null, i, i);
            }
        }
        return box;
    }
}
