/*
 * Checks the main screen's header after 10001 logs in. An incoming message from buddy 10002 must
 * swap the second tab's icon for the extra tab button. A status change must replace the status
 * image with the away drawable. Each test gets a fresh Host from up, and down stops it.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's header: the blinking avatar of a new message and the status text. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Host host;
    MainActivity main;

    @Before
    public void up() throws Exception {
        host = Host.up();
        // The login must end on MainActivity, because both tests read its fields and views.
        Activity screen = host.login("10001", "pass10001");
        assertEquals(MainActivity.class, screen.getClass());
        main = (MainActivity) screen;
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void newMessageBlinksOnTheContactsTab() throws Exception {
        Host.screenshot(main, new java.io.File("target/main.png"));
        // The message is sent only once 10002 is in the buddy list, so it arrives from a known
        // buddy.
        assertTrue(Host.await(() -> UICore.getQQ().findBuddy(10002) != null, 5000));
        host.im.sendBuddyMessage(10002, 10001, "在吗");
        // The extra button counts as shown once tabWidget is its parent, and the second tab's icon
        // must then have no parent.
        assertTrue(Host.await(() -> main.extraTabButton.getParent() == main.tabWidget, 5000));
        assertTrue(main.tabIcons[1].getParent() == null);
    }

    /**
     * getDrawable gives a Drawable instance that differs from a newly loaded one. Drawables from
     * the same resource share a ConstantState, so the states are compared. An ImageView with no
     * drawable yet yields false, and the await keeps polling.
     */
    boolean shows(ImageView view, int drawable) {
        return view.getDrawable() != null && view.getDrawable().getConstantState()
                == main.getResources().getDrawable(drawable).getConstantState();
    }

    @Test
    public void statusChangeShowsInTheHeader() throws Exception {
        ImageView status = (ImageView) main.findViewById(R.id.setting_login_status_image);
        assertTrue(Host.await(() -> shows(status, R.drawable.headfoot_online), 15000));
        // After the change to status 30, the header must show headfoot_away.
        OffLineModeController.getInstance().changeStatusTo((short) 30, true, null);
        assertTrue(Host.await(() -> shows(status, R.drawable.headfoot_away), 15000));
    }
}
