/*
 * Drives the browser tab under Robolectric against the server that Host starts. Setup logs in,
 * builds the tab with the main screen as its parent and runs it to resumed; teardown destroys the
 * tab and then stops the host. One test expects a navigation link to leave the app as an
 * ACTION_VIEW intent. The other confirms a prompt so the link loads in the tab's web view, then
 * uses the tab's menu dialog to refresh and to go home. Both tests depend on UICore's shared
 * option 10 and on the static QQBrowserActivity.webView.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.tencent.qqv.widget.QqDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The browser tab: its navigation grid opens links; its options menu (the app's menu dialog). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    Host host;
    /**
     * Kept after setup so down() can take this same activity instance through pause, stop and
     * destroy.
     */
    ActivityController<QQBrowserActivity> tab;
    QQBrowserActivity browser;

    @Before
    public void up() throws Exception {
        host = Host.up();
        // Logging in yields the main screen, which becomes the tab's parent below.
        MainActivity main = (MainActivity) host.login("10001", "pass10001");
        // The tab's parent is the main screen, as under the device's TabHost (Host.tab's is null).
        tab = Robolectric.buildActivity(
                QQBrowserActivity.class, new Intent(main, QQBrowserActivity.class));
        // The parent is set before setup() so that the activity already has it during onCreate.
        shadowOf(tab.get()).setParent(main);
        // setup() runs create, start, postCreate, resume and visible in order.
        browser = tab.setup().get();
    }

    @After
    public void down() {
        tab.pause().stop().destroy(); // releases the static web view
        host.down();
    }

    /**
     * Depth-first search that returns the first GridView in the subtree, checking the view itself
     * first and then its children by index. It returns null for a leaf that is not a GridView, or
     * when no GridView is found.
     */
    static GridView grid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the first link of the navigation list's first column. */
    void clickFirstLink() {
        ExpandableListView list = (ExpandableListView) browser.findViewById(
                R.id.main_activity_qqbrowser_navigation_list);
        // getChildView(group 0, child 0, isLastChild true, no convertView) inflates the first
        // column's row afresh. If that row holds no GridView, column is null and the click below
        // throws.
        GridView column = grid(list.getExpandableListAdapter().getChildView(0, 0, true, null, list));
        // Fires the grid's item listener for position 0 with no item view, which the listener must
        // tolerate.
        column.performItemClick(null, 0, 0);
    }

    @Test
    public void linkOpensInTheOutsideBrowser() throws Exception {
        UICore.getInstance().setOption(10, false);
        clickFirstLink();
        Intent next;
        // Login may already have started other activities, so the queue is drained until the first
        // ACTION_VIEW intent. A null result means none was found, and assertNotNull then fails.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !Intent.ACTION_VIEW.equals(next.getAction()));
        assertNotNull(next);
        assertEquals("http://portal.example/news", next.getDataString());
    }

    @Test
    public void linkOpensInTheTabAndTheMenuReloadsItAndGoesHome() throws Exception {
        UICore.getInstance().setOption(10, true);
        clickFirstLink();
        // option 10 asks first: confirming clears it and opens the link in the tab
        assertNull(QQBrowserActivity.webView);
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertFalse(UICore.getInstance().isOptionEnabled(10));
        assertNotNull(QQBrowserActivity.webView);
        // The shadow web view records the last URL it was asked to load, so the link's address can
        // be compared directly.
        assertEquals("http://portal.example/news", shadowOf(QQBrowserActivity.webView).getLastLoadedUrl());

        // A PopupMenu supplies a real Menu without needing an action bar; onCreateOptionsMenu then
        // fills it.
        Menu menu = new PopupMenu(browser, browser.getWindow().getDecorView()).getMenu();
        browser.onCreateOptionsMenu(menu);
        // A false return keeps the framework panel closed, because the activity shows its own
        // dialog instead. That dialog is fetched as the latest one.
        assertFalse(browser.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView rows = SettingsTest.find(dialog.getWindow().getDecorView());
        assertEquals(4, rows.getAdapter().getCount()); // home, refresh, log out, exit
        // Position 1 is refresh, following the row order above. Picking it dismisses the dialog,
        // and the web view counts exactly one reload.
        rows.performItemClick(null, 1, 1); // refresh
        assertFalse(dialog.isShowing());
        assertEquals(1, shadowOf(QQBrowserActivity.webView).getReloadInvocations());

        // home: the page goes and the navigation list is shown again
        browser.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        // Reopening the menu builds a new dialog. Position 0 in that dialog is home.
        SettingsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        // Going home restores the navigation list to the tab's view tree.
        assertNotNull(browser.findViewById(R.id.main_activity_qqbrowser_navigation_list));
    }
}
