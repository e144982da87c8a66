/*
 * Logs in through the splash screen with remembered password and auto-login, then sets status 30.
 * It saves the main screen's state, drops the connection and marks UICore not ready, which stands
 * for a killed process. MainActivity is then recreated from the saved bundle. Following it must
 * lead to a MainActivity that is back online with status 30.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The process killed in the background: the main screen comes back through the restore screen. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
    }

    @After
    public void down() {
        // The test leaves ready false. Setting it back keeps the shared UICore instance from
        // starting the next test in that state.
        UICore.getInstance().ready = true;
        host.down();
    }

    @Test
    public void statusSavedBeforeTheKillIsRestored() throws Exception {
        Activity screen = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ((EditText) screen.findViewById(R.id.accountEdit)).setText("10001");
        ((EditText) screen.findViewById(R.id.passwordEdit)).setText("pass10001");
        ((CheckBox) screen.findViewById(R.id.rememberpwdBox)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.autologinBox)).setChecked(true);
        screen.findViewById(R.id.loginButton).performClick();
        MainActivity main = (MainActivity) host.follow(screen, 3000);
        // Running the main looper for 200 ms lets work posted during login finish before the
        // status changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        OffLineModeController.getInstance().changeStatusTo((short) 30, true, null);
        // The status is confirmed as 30 before saving, so the bundle is taken after the change.
        assertTrue(Host.await(() -> UICore.getQQ().getStatus() == 30, 5000));

        Bundle saved = new Bundle();
        main.onSaveInstanceState(saved); // as the system does before it kills the process
        // the kill: the connection drops and the new process has started nothing
        UICore.getQQ().stopServices();
        assertTrue(Host.await(() -> !host.im.isOnline(10001), 5000));
        UICore.getInstance().ready = false;

        // it finishes in onCreate, so the system starts it no further
        Activity back = host.follow(Robolectric.buildActivity(MainActivity.class).create(saved).get(), 3000);
        // The recreated activity finishes, and following it must land on a new MainActivity.
        assertEquals(MainActivity.class, back.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Being online again shows that the restore logged back in. The status check shows it kept
        // 30, not a default.
        assertTrue(Host.await(() -> host.im.isOnline(10001), 5000));
        assertTrue(Host.await(() -> UICore.getQQ().getStatus() == 30, 5000));
    }
}
