package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Stored accounts and auto-login, status changes, the service other apps bind, a notice's scan button. */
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
        return host.follow(screen, 3000);
    }

    @Test
    public void storedAccountWithAutoLoginGoesStraightToTheMainScreen() throws Exception {
        assertEquals(MainActivity.class, loginRemembered().getClass());
        Activity again = host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class, again.getClass());
        assertTrue(again.getIntent().getBooleanExtra("offline", false));
        assertTrue(again.getIntent().getBooleanExtra("autologin", false));
    }

    @Test
    public void loginScreenFillsAndClearsTheStoredAccount() throws Exception {
        loginRemembered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("10001", login.accountEdit.getText().toString());
        assertEquals("pass10001", login.passwordEdit.getText().toString());
        login.clearButton.performClick();
        Host.await(() -> login.accountCount == 0, 2000);
        assertEquals("", login.accountEdit.getText().toString());
        assertEquals("", login.passwordEdit.getText().toString());
        assertFalse(login.clearButton.isEnabled());
    }

    @Test
    public void goingOfflineAndBackOnline() throws Exception {
        Activity main = host.login("10001", "pass10001");
        assertTrue(host.im.isOnline(10001));
        OffLineModeController.getInstance().changeStatusTo((short) 20, false, null);
        assertTrue(Host.await(() -> !host.im.isOnline(10001), 5000));
        assertFalse(OffLineModeController.getInstance().isOnline());
        OffLineModeController.getInstance().init(main, MainActivity.getMessageHandler());
        OffLineModeController.getInstance().changeStatusTo((short) 10, true, null);
        assertTrue(Host.await(() -> host.im.isOnline(10001), 5000));
        assertTrue(Host.await(() -> OffLineModeController.getInstance().isOnline(), 5000));
        // that login fetched the config: a friend's card writes a mail at the address it carries
        assertTrue(Host.await(() -> Config.blogUrlConf.getUrl((byte) 20) != null, 10000));
        ContactManagerActivity card = Robolectric.buildActivity(ContactManagerActivity.class,
                new Intent().putExtra("uin", 10003L).putExtra("type", 2)).setup().get();
        card.findViewById(R.id.contact_manager_mail_item).performClick();
        String page = shadowOf(card).getNextStartedActivity().getDataString();
        assertTrue(page, page.startsWith("http://mail.example/cgi-bin/compose?sid=" + UICore.getQQ().getSessionToken() + "&"));
        assertTrue(page, page.endsWith("&to=10003@mail.example"));
    }

    @Test
    public void serviceAnswersOtherApps() throws Exception {
        host.login("10001", "pass10001");
        Host.await(() -> UICore.getQQ().findBuddy(10002) != null, 5000);
        QQService service = Robolectric.buildService(QQService.class).create().get();
        com.tencent.gqq2010.core.IQQService binder = (com.tencent.gqq2010.core.IQQService)
                service.onBind(new Intent("android.qq.service"));
        assertTrue(binder.isLoggedIn());
        assertTrue(binder.isFriend("10002"));
        assertFalse(binder.isFriend("99999"));
        assertFalse(binder.isFriend("not a number"));
        assertEquals("10002", binder.getAccounts()[0]);
    }

    @Test
    public void noticeWithoutLinkOffersTheSecurityScanDownload() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdMsgActivity.class)
                .putExtra("title", "安全提示").putExtra("body", "请扫描").putExtra("button", "扫描");
        AdMsgActivity notice = Robolectric.buildActivity(AdMsgActivity.class, intent).setup().get();
        notice.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(notice.isFinishing());
    }
}
