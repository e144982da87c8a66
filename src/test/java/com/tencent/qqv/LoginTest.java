package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.gqq2010.core.im.QQ;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login from the launcher: the login screen against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
    }

    @After
    public void down() {
        host.down();
    }

    Activity login(String account, String password) throws Exception {
        Activity screen = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginActivity.class, screen.getClass());
        ((EditText) screen.findViewById(R.id.accountEdit)).setText(account);
        ((EditText) screen.findViewById(R.id.passwordEdit)).setText(password);
        screen.findViewById(R.id.loginButton).performClick();
        return host.follow(screen, 3000);
    }

    @Test
    public void logsInAndGetsTheBuddyList() throws Exception {
        Activity screen = login("10001", "pass10001");
        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(host.im.isOnline(10001));
        assertTrue(Host.await(() -> UICore.getQQ().findBuddy(10002) != null, 5000));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity screen = login("10001", "wrong");
        assertTrue(screen.getClass() != MainActivity.class);
        assertTrue(!host.im.isOnline(10001));
    }
}
