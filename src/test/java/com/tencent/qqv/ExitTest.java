package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;

import com.tencent.qqv.widget.QqDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    /**
     * Opens the contacts tab's menu (the device's menu key) and picks the entry with the given id.
     * The device's TabHost makes the main screen the tab's parent; Robolectric's does not.
     */
    static void menu(MainActivity main, int id) {
        Activity contacts = Host.tab(main, "1", ContactListActivity.class);
        shadowOf(contacts).setParent(main);
        menu(contacts, id);
    }

    /** Opens a screen's menu (the device's menu key) and picks the entry with the given id. */
    static void menu(Activity screen, int id) {
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        screen.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        int row = 0;
        for (int i = 0; menu.getItem(i).getItemId() != id; i++) {
            if (menu.getItem(i).isVisible()) row++;
        }
        SettingsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, row, row);
    }

    @Test
    public void exitFromTheMenuGoesOfflineClosesTheMainScreenAndTheAppStartsAgain() throws Exception {
        menu(main, R.id.menu_exit);
        QqDialog exit = (QqDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getConfirmButton().performClick();
        assertFalse(exit.isShowing());
        assertTrue(Host.await(() -> !host.im.isOnline(10001), 5000));
        assertTrue(Host.await(main::isFinishing, 5000));
        assertFalse(OffLineModeController.getInstance().isOnline());
        // started again in the same process, the login screen stays up
        Activity again = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginActivity.class, again.getClass());
        assertFalse(again.isFinishing());
    }
}
