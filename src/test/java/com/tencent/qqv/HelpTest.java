package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tencent.qqv.widget.QqDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The help list: from the login screen the support page opens in the browser; inside the app
 * a link with no browser to take it offers the page to get one. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    Host host;
    HelpActivity help;
    ListView list;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The ComeFrom extra marks the login screen as the caller; the second test builds its own
        // screen without it to get the in-app behaviour.
        Intent intent = new Intent().putExtra("ComeFrom", "LoginActivity");
        help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // SettingsTest.find returns the screen's list, whose rows the tests click by position.
        list = SettingsTest.find(help.getWindow().getDecorView());
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void supportOpensTheBrowserWithTheSessionTail() throws Exception {
        // Both position and id are 2 with no row view, so the third row's click handler runs as if
        // the row were tapped.
        list.performItemClick(null, 2, 2);
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        String url = web.getDataString();
        assertTrue(url, url.startsWith("http://support.example/p?i_url="));
        // %26g_q%3D is the URL-encoded form of &g_q=, so the session tail must sit inside the
        // encoded i_url value rather than as a separate parameter.
        assertTrue(url, url.contains("%26g_q%3D"));
    }

    @Test
    public void withNoBrowserTheForumLinkOffersTheBrowserDownloadPage() throws Exception {
        HelpActivity inApp = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, as a device with no browser would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes VIEW
        UICore.getInstance().setOption(10, false); // links open without asking first
        SettingsTest.find(inApp.getWindow().getDecorView()).performItemClick(null, 3, 3);
        QqDialog prompt = (QqDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Checks are turned off again before the confirm click, so the download page's intent is
        // recorded instead of refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        prompt.getConfirmButton().performClick();
        assertFalse(prompt.isShowing());
        String page = shadowOf(inApp).getNextStartedActivity().getDataString();
        assertTrue(page, page.startsWith("http://browser-download.example/"));
    }
}
