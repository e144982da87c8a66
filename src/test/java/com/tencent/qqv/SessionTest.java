/*
 * Tests sessions from a fresh Host per test. loginRemembered logs in through the splash screen
 * with both boxes checked, so later launches and login screens see a stored account. Other tests
 * take 10001 offline and back through OffLineModeController, and check that the config fetched by
 * that login drives a buddy card's mail link. The service test drives the binder with call as raw
 * Parcel transactions, before and after logout.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.core.im.QQ;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Stored accounts and auto-login, status changes, the service other apps bind. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
    }

    @After
    public void down() {
        host.down();
    }

    /** Logs in from the login screen with remember-password and auto-login checked. */
    private Activity loginRemembered() throws Exception {
        Activity screen = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ((EditText) screen.findViewById(R.id.accountEdit)).setText("10001");
        ((EditText) screen.findViewById(R.id.passwordEdit)).setText("pass10001");
        ((CheckBox) screen.findViewById(R.id.rememberpwdBox)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.autologinBox)).setChecked(true);
        screen.findViewById(R.id.loginButton).performClick();
        // The returned screen is wherever the splash login leads within 3000 ms.
        return host.follow(screen, 3000);
    }

    @Test
    public void storedAccountWithAutoLoginGoesStraightToTheMainScreen() throws Exception {
        assertEquals(MainActivity.class, loginRemembered().getClass());
        // The second launch goes from the splash screen straight to MainActivity. Its intent
        // carries both the offline and autologin extras as true.
        Activity again = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class, again.getClass());
        assertTrue(again.getIntent().getBooleanExtra("offline", false));
        assertTrue(again.getIntent().getBooleanExtra("autologin", false));
    }

    @Test
    public void loginScreenFillsAndClearsTheStoredAccount() throws Exception {
        loginRemembered();
        // A new LoginActivity fills its fields from the account that loginRemembered stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("10001", login.accountEdit.getText().toString());
        assertEquals("pass10001", login.passwordEdit.getText().toString());
        login.clearButton.performClick();
        // Clearing must empty both fields and disable the clear button once accountCount reaches
        // 0.
        Host.await(() -> login.accountCount == 0, 2000);
        assertEquals("", login.accountEdit.getText().toString());
        assertEquals("", login.passwordEdit.getText().toString());
        assertFalse(login.clearButton.isEnabled());
    }

    @Test
    public void goingOfflineAndBackOnline() throws Exception {
        Activity main = host.login("10001", "pass10001");
        assertTrue(host.im.isOnline(10001));
        // Status 20 with false must take 10001 off the IM server, and the controller must then
        // report offline.
        OffLineModeController.getInstance().changeStatusTo((short) 20, false, null);
        assertTrue(Host.await(() -> !host.im.isOnline(10001), 5000));
        assertFalse(OffLineModeController.getInstance().isOnline());
        // The controller is initialised again with the main screen and its message handler before
        // the change to status 10.
        OffLineModeController.getInstance().init(main, MainActivity.getMessageHandler());
        OffLineModeController.getInstance().changeStatusTo((short) 10, true, null);
        assertTrue(Host.await(() -> host.im.isOnline(10001), 5000));
        assertTrue(Host.await(() -> OffLineModeController.getInstance().isOnline(), 5000));
        // that login fetched the config: a friend's card writes a mail at the address it carries
        assertTrue(Host.await(() -> Config.blogUrlConf.getUrl((byte) 20) != null, 10000));
        ContactManagerActivity card = Robolectric.buildActivity(ContactManagerActivity.class,
                new Intent().putExtra("uin", 10003L).putExtra("type", 2)).setup().get();
        UICore.getInstance().setOption(10, false); // links open without asking first
        card.findViewById(R.id.contact_manager_mail_item).performClick();
        String page = shadowOf(card).getNextStartedActivity().getDataString();
        // The compose page must carry the current session token, and the recipient comes from the
        // buddy's uin. page is the failure message, so a failing assertion shows the URL.
        assertTrue(page, page.startsWith("http://mail.example/cgi-bin/compose?sid=" + UICore.getQQ().getSessionToken() + "&"));
        assertTrue(page, page.endsWith("&to=10003@mail.example"));
    }

    /** A call as another app makes it: a Parcel transaction on the binder bound with the service's action. */
    static android.os.Parcel call(android.os.IBinder binder, int code, String arg) throws Exception {
        // The interface token is written first and the optional string after it. The data is
        // rewound so the binder reads from the start. readException throws if the service wrote an
        // exception, and leaves the reply positioned at the result. For example, call(binder, 3,
        // "10002") sends the token and "10002".
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        data.writeInterfaceToken("com.tencent.gqq2010.core.IQQService");
        if (arg != null) data.writeString(arg);
        data.setDataPosition(0);
        binder.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void serviceAnswersOtherApps() throws Exception {
        // 10002's status is set before login, so the wait below can see it once the buddy list
        // arrives.
        host.im.setStatus(10002, 10);
        MainActivity main = (MainActivity) host.login("10001", "pass10001");
        Host.await(() -> UICore.getQQ().findBuddy(10002) != null
                && UICore.getQQ().findBuddy(10002).getStatus() == 10, 5000);
        QQService service = Robolectric.buildService(QQService.class).create().get();
        android.os.IBinder binder = service.onBind(new Intent("android.qq.service"));
        assertEquals(1, call(binder, 1, null).readInt()); // isLoggedIn
        assertEquals(1, call(binder, 2, "10001").readInt()); // hasAccount
        assertEquals(1, call(binder, 3, "10002").readInt()); // isFriend
        // A uin that is not a number answers 0 instead of an exception, which readException would
        // have thrown.
        assertEquals(0, call(binder, 3, "not a number").readInt());
        assertEquals("10002", call(binder, 5, null).createStringArray()[0]); // getAccounts
        assertEquals(1, call(binder, 4, "10002").readInt()); // openChat opens the chat
        // openChat starts the chat from the main screen, and following main must reach it.
        Activity chat = host.follow(main, 500);
        assertEquals(ChatWindowsActivity.class, chat.getClass());
        assertEquals(10002L, ((ChatWindowsActivity) chat).chatId);
        main.logoutAndExit();
        assertTrue(Host.await(() -> !host.im.isOnline(10001), 5000));
        // After logoutAndExit, both isLoggedIn and hasAccount answer 0.
        assertEquals(0, call(binder, 1, null).readInt());
        assertEquals(0, call(binder, 2, "10001").readInt());
    }
}
