package com.tencent.qqv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.ChatWindowsActivity;
import com.tencent.qqv.ContactListActivity;
import com.tencent.qqv.Host;
import com.tencent.qqv.R;
import com.tencent.qqv.UICore;
import com.tencent.qqv.ui.ChatHeader;
import com.tencent.qqv.video.impl.QVideoController;
import com.tencent.qqv.widget.QqDialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * Video calls from a buddy's chat, opened from the contact list after a login, on the device's
 * default (mobile) network; the IM stand-in's sendVideo plays the buddy.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void down() {
        host.down();
    }

    /** Logs in and opens 10002's chat from the contacts tab. */
    ChatWindowsActivity openChat() throws Exception {
        return openChat(contacts());
    }

    /** Logs in and shows the contacts tab. */
    ContactListActivity contacts() throws Exception {
        host.im.setStatus(10002, 10);
        Activity top = host.login("10001", "pass10001");
        ActivityGroup main = (ActivityGroup) (top instanceof ActivityGroup ? top : host.follow(top, 5000));
        assertTrue(Host.await(() -> UICore.getQQ().getOnlineBuddies().size() == 1, 10000));
        // the header outlives a test's login: chats an earlier test left open go
        ChatHeader header = ChatHeader.getInstance(null, null);
        while (!header.closeCurrentChat()) {
        }
        return (ContactListActivity) Host.tab(main, "1", ContactListActivity.class);
    }

    /** Opens 10002's chat from its row on the contacts tab. */
    ChatWindowsActivity openChat(ContactListActivity contacts) throws Exception {
        BuddyRecord buddy = UICore.getQQ().findBuddy(10002);
        ExpandableListView tree = (ExpandableListView) contacts.findViewById(R.id.elvContact);
        tree.expandGroup(1); // 我的好友
        tree.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 800);
        View row = tree.findViewWithTag(buddy);
        tree.performItemClick(row, tree.getPositionForView(row), 0);
        return (ChatWindowsActivity) host.follow(contacts, 1000);
    }

    /** The call screen the chat window started, as the device starts it. */
    static ActivityController<ChatVideoSessionActivity> callScreen() {
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatVideoSessionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ChatVideoSessionActivity.class, started).setup();
    }

    /**
     * Hangs up with the back key and the quit dialog's confirm button; the screen goes, and with it
     * its message handler.
     */
    static void hangUp(ActivityController<ChatVideoSessionActivity> call) {
        call.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertTrue(call.get().isFinishing());
        assertFalse(QVideoController.videoActive);
        call.pause().stop().destroy();
        assertNotSame(call.get().messageHandler, UICore.getInstance().getMainHandler());
    }

    /** The kinds of the call packets that reached the buddy (1 request, 2 accept, 3 reject, 4 close). */
    boolean buddyGot(Integer... kinds) throws Exception {
        return Host.await(() -> host.im.videoCalls(10002).equals(Arrays.asList(kinds)), 5000);
    }

    @Test
    public void placedCallIsRefusedThenAcceptedAndHungUp() throws Exception {
        ChatWindowsActivity chat = openChat();
        assertEquals(10002L, ChatHeader.getInstance(null, null).getCurrentId());
        chat.findViewById(R.id.btn_file).performClick();
        ActivityController<ChatVideoSessionActivity> call = callScreen();
        assertTrue(buddyGot(1));
        host.im.sendVideo(10002, 10001, 3);
        assertTrue(Host.await(() -> call.get().isFinishing(), 5000));
        assertFalse(QVideoController.videoActive);
        call.pause().stop().destroy();

        chat.findViewById(R.id.btn_file).performClick();
        ActivityController<ChatVideoSessionActivity> second = callScreen();
        assertTrue(buddyGot(1, 1));
        host.im.sendVideo(10002, 10001, 2);
        assertTrue(Host.await(() -> QVideoController.videoActive, 5000));
        hangUp(second);
        assertTrue(buddyGot(1, 1, 4));
        assertEquals(0, QQ.qVideoController.queryBuddyVideo(10002L));
    }

    /**
     * The user reads the chat's newest row, where the buddy's request lands: the accept/refuse bar
     * shows with it.
     */
    static boolean barShown(ChatWindowsActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
        list.setSelection(list.getCount() - 1);
        return chat.findViewById(R.id.video_bar).getVisibility() == View.VISIBLE;
    }

    @Test
    public void receivedCallIsRefusedThenAcceptedAndHungUp() throws Exception {
        ChatWindowsActivity chat = openChat();
        host.im.sendVideo(10002, 10001, 1);
        assertTrue(Host.await(() -> barShown(chat), 5000));
        chat.findViewById(R.id.video_reject).performClick();
        assertFalse(chat.findViewById(R.id.video_bar).getVisibility() == View.VISIBLE);
        assertFalse(QQ.qVideoController.hasRequestFrom(10002L));
        assertTrue(buddyGot(3));
        host.im.sendVideo(10002, 10001, 1);
        assertTrue(Host.await(() -> barShown(chat), 5000));
        chat.findViewById(R.id.video_accept).performClick();
        ActivityController<ChatVideoSessionActivity> call = callScreen();
        assertTrue(Host.await(() -> QVideoController.videoActive, 5000));
        assertTrue(buddyGot(3, 2));
        hangUp(call);
        assertTrue(buddyGot(3, 2, 4));
    }

    /**
     * The buddy calls while the user is on the contacts tab; the user then opens the chat, where
     * the request waits in the engine: the bar shows, and accepting opens the call.
     */
    @Test
    public void callReceivedBeforeTheChatOpensIsAccepted() throws Exception {
        ContactListActivity contacts = contacts();
        host.im.sendVideo(10002, 10001, 1);
        assertTrue(Host.await(() -> QQ.qVideoController.hasRequestFrom(10002L), 5000));
        ChatWindowsActivity chat = openChat(contacts);
        assertTrue(Host.await(() -> barShown(chat), 5000));
        chat.findViewById(R.id.video_accept).performClick();
        ActivityController<ChatVideoSessionActivity> call = callScreen();
        assertTrue(Host.await(() -> QVideoController.videoActive, 5000));
        assertTrue(buddyGot(2));
        hangUp(call);
        assertTrue(buddyGot(2, 4));
    }
}
