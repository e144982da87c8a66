package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the main screen: exit goes offline first, and a new start shows the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    Host host;
    MainActivity main;

    @Before
    public void up() throws Exception {
        host = Host.up();
        main = (MainActivity) host.login("10001", "pass10001");
        assertTrue(host.im.isOnline(10001));
        // the main screen's start-up tasks 150 ms later (Host.await does not move the clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void exitGoesOfflineClosesTheMainScreenAndTheAppStartsAgain() throws Exception {
        main.logoutAndExit();
        assertTrue(Host.await(() -> !host.im.isOnline(10001), 5000));
        assertTrue(Host.await(main::isFinishing, 5000));
        assertFalse(OffLineModeController.getInstance().isOnline());
        // started again in the same process, the login screen stays up
        Activity again = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginActivity.class, again.getClass());
        assertFalse(again.isFinishing());
    }
}
