package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The theme list's default skin, a catalogue skin's download and the removal of the skin in use. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    Host host;
    ThemeSettingActivity themes;
    SharedPreferences prefs;

    @Before
    public void up() throws Exception {
        host = Host.up();
        themes = Robolectric.buildActivity(ThemeSettingActivity.class).setup().get();
        QQ.setContext(themes);
        prefs = themes.getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE);
    }

    @After
    public void down() {
        ThemeSettingActivity.skinList = null;
        host.down();
    }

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
        File picture = new File(BackgroundCustomizatonController.getCustomImagePath("beach.png"));
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        prefs.edit().putString("cust_bg_img_full_path", "beach.png").commit();
        assertTrue(themes.skinController.hasCustomBackground());

        ListView skins = list(themes.getWindow().getDecorView());
        skins.performItemClick(null, 0, 0);
        assertFalse(themes.skinController.hasCustomBackground());
        assertEquals("default", prefs.getString("skin", ""));
        assertTrue(prefs.getBoolean("skin_changed", false));
        assertTrue(themes.isFinishing());
        Intent again = shadowOf(themes).getNextStartedActivity();
        assertEquals(ThemeSettingActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void catalogueSkinIsDownloadedAndHandedToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's folder on the card, which the main screen makes after login
        new File(themes.skinDownloadDir).mkdirs();
        ListView skins = list(themes.getWindow().getDecorView());
        assertTrue(Host.await(() -> skins.getCount() == 3, 10000));
        skins.performItemClick(null, 1, 0);
        QqDialog confirm = (QqDialog) ShadowDialog.getLatestDialog();
        confirm.getConfirmButton().performClick();
        // downloaded: the progress dialog gives way to "exit and install"
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != confirm
                && !(ShadowDialog.getLatestDialog() instanceof QqProgressDialog), 10000));
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        Intent[] install = new Intent[1];
        assertTrue(Host.await(() -> (install[0] = shadowOf(themes).getNextStartedActivity()) != null, 10000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(new File("stubs/http/skins/night.apk").length(), new File(install[0].getData().getPath()).length());
    }

    @Test
    public void removingTheSkinInUseResetsToTheDefault() throws Exception {
        File skinFile = new File(themes.getFilesDir(), "qq_skin_night_2011.xml");
        File other = new File(themes.getFilesDir(), "qq_other.xml");
        skinFile.createNewFile();
        other.createNewFile();
        prefs.edit().putString("skin", "qq.skin.night_2011").commit();

        // The device hands a receiver the context it was registered with, the screen (Robolectric
        // hands it a plain context).
        new SkinPackageRemovedReceiver(themes.skinEngine).onReceive(themes,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:qq.skin.night_2011")));
        assertFalse(skinFile.exists());
        assertTrue(other.exists());
        assertEquals("default", prefs.getString("skin", ""));
        Intent tip = shadowOf(themes).getNextStartedActivity();
        assertEquals(UsingSkinUninstallTipActivity.class.getName(), tip.getComponent().getClassName());
    }
}
