/*
 * Covers the theme list: choosing the default skin over a custom background, and a catalogue
 * skin's whole path from download through install, use and removal. Both tests read the app's
 * shared preferences through prefs to see the stored skin, the changed flag and the background
 * name. down clears the static ThemeSettingActivity.skinList, which the catalogue fills and which
 * would otherwise carry into the next test. openThemes walks from settings to the theme screen as
 * a user does, and list finds the screen's ListView so rows can be clicked by position.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqProgressDialog;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The theme list's default skin, a catalogue skin's download and the removal of the skin in use. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    Host host;
    ThemeSettingActivity themes;
    /**
     * Holds the skin name, the skin_changed flag and the custom background file name, read after
     * each choice.
     */
    SharedPreferences prefs;

    @Before
    public void up() throws Exception {
        host = Host.up();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);
    }

    @After
    public void down() {
        // skinList is static and outlives the activity, so it is reset before the host goes down.
        ThemeSettingActivity.skinList = null;
        host.down();
    }

    /**
     * Depth-first: the node is checked before its children, and the first ListView found is
     * returned; null when there is none.
     */
    static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void choosingTheDefaultSkinDropsTheCustomBackground() throws Exception {
        themes = Robolectric.buildActivity(ThemeSettingActivity.class).setup().get();
        // Set before the custom image path is built, since this test does not log in.
        QQ.setContext(themes);
        // Both the empty picture file and its stored name are put in place, and
        // hasCustomBackground must report true before the default skin is picked.
        File picture = new File(BackgroundCustomizatonController.getCustomImagePath("beach.png"));
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        prefs.edit().putString("cust_bg_img_full_path", "beach.png").commit();
        assertTrue(themes.skinController.hasCustomBackground());

        ListView skins = list(themes.getWindow().getDecorView());
        // Row 0 is the default skin: choosing it drops the custom background, stores default and
        // the changed flag, finishes this screen and starts a new ThemeSettingActivity.
        skins.performItemClick(null, 0, 0);
        assertFalse(themes.skinController.hasCustomBackground());
        assertEquals("default", prefs.getString("skin", ""));
        assertTrue(prefs.getBoolean("skin_changed", false));
        assertTrue(themes.isFinishing());
        Intent again = shadowOf(themes).getNextStartedActivity();
        assertEquals(ThemeSettingActivity.class.getName(), again.getComponent().getClassName());
    }

    /** Main screen -> settings -> themes, as the user goes there. */
    ThemeSettingActivity openThemes(Activity settings) throws Exception {
        settings.findViewById(R.id.qad_settings).performClick();
        return (ThemeSettingActivity) host.follow(settings, 1000);
    }

    @Test
    public void catalogueSkinIsDownloadedInstalledAppliedAndRemoved() throws Exception {
        // Marked mounted before login so the skin download finds external storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = host.login("10001", "pass10001");
        main.findViewById(R.id.main_setting).performClick();
        Activity settings = host.follow(main, 1000);
        themes = openThemes(settings);
        ListView skins = list(themes.getWindow().getDecorView());
        // Three rows once the catalogue has loaded: the default at 0, then the two catalogue
        // skins, so row 1 is the catalogue's first entry, the night skin.
        assertTrue(Host.await(() -> skins.getCount() == 3, 10000));
        skins.performItemClick(null, 1, 0);
        QqDialog confirm = (QqDialog) ShadowDialog.getLatestDialog();
        confirm.getConfirmButton().performClick();
        // downloaded: the progress dialog gives way to "exit and install"
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != confirm
                && !(ShadowDialog.getLatestDialog() instanceof QqProgressDialog), 10000));
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // A one-element array lets the lambda keep the intent it polls for, since a lambda can
        // only capture effectively final locals.
        Intent[] install = new Intent[1];
        assertTrue(Host.await(() -> (install[0] = shadowOf(themes).getNextStartedActivity()) != null, 10000));
        // The started activity is an install request for an Android package whose file has the
        // same length as stubs/http/skins/night.apk, showing the download completed.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(new File("stubs/http/skins/night.apk").length(), new File(install[0].getData().getPath()).length());
        Host.install(install[0].getData());

        // back in the theme list the installed skin is chosen and the screen comes back in it
        themes = openThemes(settings);
        ListView installed = list(themes.getWindow().getDecorView());
        // Row 1 is now the installed night skin; choosing it stores its package name and restarts
        // the theme screen, so follow returns a different activity whose window background is the
        // skin's colour.
        assertTrue(Host.await(() -> installed.getCount() == 3, 10000));
        installed.performItemClick(null, 1, 0);
        assertEquals("qq.skin.night_2011", prefs.getString("skin", ""));
        ThemeSettingActivity skinned = (ThemeSettingActivity) host.follow(themes, 1000);
        assertTrue(skinned != themes);
        assertEquals(0xFF1C2438, ((ColorDrawable) skinned.getWindow().getDecorView().getBackground()).getColor());
        // the friend tree opens in the skin, which has no colour of its own for the names
        ContactListActivity contacts = (ContactListActivity) Host.tab((ActivityGroup) main, "1", ContactListActivity.class);
        assertTrue(ContactsTest.tree(contacts).contains("我的好友"));

        // removing the skin in use brings the tip and the default skin back
        Host.uninstall("qq.skin.night_2011", skinned);
        // Removing the skin in use opens UsingSkinUninstallTipActivity from the skinned screen and
        // resets the stored skin to default, so a reopened theme screen no longer has a
        // ColorDrawable background.
        assertEquals(UsingSkinUninstallTipActivity.class, host.follow(skinned, 1000).getClass());
        assertEquals("default", prefs.getString("skin", ""));
        assertFalse(openThemes(settings).getWindow().getDecorView().getBackground() instanceof ColorDrawable);
    }
}
