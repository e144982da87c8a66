package com.tencent.qqv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.Host;
import com.tencent.qqv.video.impl.QVideoController;
import com.tencent.qqv.widget.QqDialog;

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
import org.robolectric.shadows.ShadowNetworkInfo;

/** A video call placed from the call screen, answered and refused by the peer through the IM stand-in. */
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
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void placeAcceptAndHangUp() throws Exception {
        host.login("10001", "pass10001");
        QVideoController controller = QQ.qVideoController;
        assertEquals(0, controller.queryBuddyVideo(10002L));
        ActivityController<ChatVideoSessionActivity> screen = Robolectric.buildActivity(
                ChatVideoSessionActivity.class, new Intent().putExtra("UID", 10002L)).setup();
        Thread.sleep(300);
        host.im.sendVideo(10002, 10001, 2);
        assertTrue(Host.await(() -> QVideoController.videoActive, 5000));
        assertTrue(controller.queryBuddyVideo(10003L) != 0);

        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertTrue(screen.get().isFinishing());
        assertFalse(QVideoController.videoActive);
        screen.pause().stop().destroy();
        controller.closeCall(10002L);
        assertEquals(0, controller.queryBuddyVideo(10002L));
    }

    @Test
    public void refusedRequestEndsTheCall() throws Exception {
        host.login("10001", "pass10001");
        ActivityController<ChatVideoSessionActivity> screen = Robolectric.buildActivity(
                ChatVideoSessionActivity.class, new Intent().putExtra("UID", 10002L)).setup();
        Thread.sleep(300);
        host.im.sendVideo(10002, 10001, 3);
        assertTrue(Host.await(() -> screen.get().isFinishing(), 5000));
        assertFalse(QVideoController.videoActive);
    }

    @Test
    public void incomingRequestCanBeRefused() throws Exception {
        host.login("10001", "pass10001");
        QVideoController controller = QQ.qVideoController;
        host.im.sendVideo(10002, 10001, 1);
        assertTrue(Host.await(() -> controller.queryGroupVideo(10002L) == 0, 5000));
        controller.setStatus(10002L, 0);
        assertFalse(controller.hasRequestFrom(10002L));
        assertTrue(controller.queryGroupVideo(10002L) != 0);
    }
}
