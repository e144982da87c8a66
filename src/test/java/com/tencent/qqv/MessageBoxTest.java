package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import com.tencent.gqq2010.core.im.MsgRecord;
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

/** The system-message box: a notice from the server is listed and opens with its text and button; delete empties the box; a refused friend request reaches the requester as a refusal. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
    Host host;
    Activity main;

    @Before
    public void up() throws Exception {
        host = Host.up();
        main = host.login("10001", "pass10001");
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

    @Test
    public void aRefusedRequestReachesTheRequesterAsARefusal() throws Exception {
        // 10001 refuses 10003's request from the box
        host.im.friendRequest(10003, 10001, "我是小刚");
        assertTrue(Host.await(() -> UICore.getQQ().getReservedBuddy().getRecords().size() > 0, 10000));
        MessageBox box = Robolectric.buildActivity(MessageBox.class).setup().get();
        Activity request = host.follow(tap(box, 6), 500);
        SettingsTest.find(request.getWindow().getDecorView()).performItemClick(null, 3, 3);
        assertTrue(request.isFinishing());
        Thread.sleep(5000); // the core sends what it has queued on one of its next turns (every 500 ms)
        // 10003 logs in after 10001 has gone and finds the refusal in its box, in the client's words
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ExitTest.menu((MainActivity) main, R.id.menu_logout);
        LoginActivity login = (LoginActivity) host.follow(main, 3000);
        assertTrue(Host.await(() -> !host.im.isOnline(10001), 10000));
        login.accountEdit.setText("10003");
        login.passwordEdit.setText("pass10003");
        login.findViewById(R.id.loginButton).performClick();
        host.follow(login, 3000);
        assertTrue(Host.await(() -> UICore.getQQ().getReservedBuddy().getRecords().stream()
                .anyMatch(r -> ((MsgRecord) r).getType() == 1), 15000));
        box = Robolectric.buildActivity(MessageBox.class).setup().get();
        Activity refusal = host.follow(tap(box, 1), 500);
        assertTrue(Host.texts(refusal.getWindow().getDecorView()).contains("小明:(10001)拒绝添加您为好友"));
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
