package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import java.time.Duration;

import com.tencent.qqv.widget.QqDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login from the launcher: the login screen against the IM stand-in, the log report, a refused login. */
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

    @Test
    public void logsInAndGetsTheBuddyList() throws Exception {
        Activity screen = host.login("10001", "pass10001");
        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(host.im.isOnline(10001));
        assertTrue(Host.await(() -> UICore.getQQ().findBuddy(10002) != null, 5000));
        // the login's report reached the log server
        assertTrue(Host.await(() -> host.http.logUploads.size() > 0, 5000));
        String form = host.http.logUploads.get(0);
        // The first four characters are skipped; the rest is a hex string that the app's Cryptor
        // decrypts with the app's configured key.
        byte[] line = new com.tencent.gqq2010.utils.encrypt.Cryptor().decrypt(
                com.tencent.gqq2010.utils.PkgTools.hexStringToBytes(form.substring(4)),
                com.tencent.gqq2010.core.config.ConfigManager.cryptKey);
        assertTrue(new String(line, "utf-8").startsWith("10004,|android|"));
        // The decrypted line is split by '|' characters and must end with the logged-in account
        // number twice.
        assertTrue(new String(line, "utf-8").endsWith("|10001|10001"));
    }

    /** Logs out through the contacts tab's menu; returns the login screen reached. */
    LoginActivity logOut(MainActivity main) throws Exception {
        // the main screen's start-up tasks 150 ms later (Host.follow does not move the clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ExitTest.menu(main, R.id.menu_logout);
        // After the logout entry is picked, following from the main screen picks up the login
        // screen the app starts.
        Activity screen = host.follow(main, 3000);
        assertTrue(main.isFinishing());
        return (LoginActivity) screen;
    }

    static int listed(LoginActivity login) {
        // accountEdit is cast to AutoCompleteTextView to reach its adapter, whose count is the
        // number of remembered accounts offered.
        return ((AutoCompleteTextView) login.accountEdit).getAdapter().getCount();
    }

    @Test
    public void logOutLeadsToTheLoginScreenWhereStoredAccountsCanBeCleared() throws Exception {
        LoginActivity login = logOut((MainActivity) host.login("10001", "pass10001"));
        // The server must see 10001 offline before the second account logs in.
        assertTrue(Host.await(() -> !host.im.isOnline(10001), 5000));
        login.accountEdit.setText("10002");
        login.passwordEdit.setText("pass10002");
        login.findViewById(R.id.loginButton).performClick();
        // After the second login and logout, both accounts are remembered, so the list offers two.
        login = logOut((MainActivity) host.follow(login, 3000));
        assertEquals(2, listed(login));

        login.findViewById(R.id.clearButton).performClick();
        // Running the looper lets the adapter update before the count is read; each click removes
        // one remembered account.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listed(login));
        login.findViewById(R.id.clearButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listed(login));
        // started again, the login screen lists none
        login = (LoginActivity) host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(0, listed(login));
        // its menu's exit leaves through the exit dialog
        ExitTest.menu(login, R.id.menu_exit);
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void switchedAccountStartsWithoutThePreviousAccountsGroups() throws Exception {
        MainActivity main = (MainActivity) host.login("10001", "pass10001");
        // The first account's group 20001 must be loaded before the switch, so the later checks
        // show that it was dropped.
        assertTrue(Host.await(() -> UICore.getQQ().getGroupInfo(20001) != null, 10000));
        LoginActivity login = logOut(main);
        login.accountEdit.setText("10021"); // member of no group
        login.passwordEdit.setText("pass10021");
        login.findViewById(R.id.loginButton).performClick();
        main = (MainActivity) host.follow(login, 3000);
        assertTrue(host.im.isOnline(10021));
        ContactListActivity contacts = (ContactListActivity) Host.tab(main, "1", ContactListActivity.class);
        // Both the group list on screen and the core's sorted groups must be empty for the account
        // that belongs to no group.
        assertEquals(0, contacts.groupListView.getAdapter().getCount());
        assertTrue(UICore.getQQ().getSortedGroups().isEmpty());
        // forgotten as Host.down forgets the data's other accounts
        com.tencent.gqq2010.core.im.QQ.getUserData().removeAccount(10021, false, null);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity screen = host.login("10001", "wrong");
        // The returned screen is whichever one the login ended on; it only must not be the main
        // screen, and the server must not count 10001 online.
        assertNotEquals(MainActivity.class, screen.getClass());
        assertFalse(host.im.isOnline(10001));
    }

    @Test
    public void accountAtRiskIsOfferedTheSecurityScan() throws Exception {
        host.im.atRisk.add(10001L);
        Activity screen = host.login("10001", "pass10001");
        assertEquals(LoginProcessActivity.class, screen.getClass());
        QqDialog dialog = (QqDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(screen.getString(R.string.secure_default_msg)));
        dialog.getConfirmButton().performClick();
        // The toast must show the text of the string resource with this raw id.
        assertTrue(Host.texts(ShadowToast.getLatestToast().getView()).contains(screen.getString(0x7f090189)));
        // Confirming the prompt also starts a VIEW intent, which is recorded on the login process
        // screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
