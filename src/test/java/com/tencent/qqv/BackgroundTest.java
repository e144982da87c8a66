package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.tencent.gqq2010.core.im.QQ;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The custom chat background: a picked picture is copied to cust_bg and becomes the background. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    @Test
    public void pickedPictureBecomesTheBackground() throws Exception {
        QQ.setContext(RuntimeEnvironment.getApplication());
        File picture = new File(Environment.getExternalStorageDirectory(), "beach.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        BackgroundCustomizationActivity screen = Robolectric.buildActivity(BackgroundCustomizationActivity.class).setup().get();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screen.findViewById(R.id.bg_save).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("beach.png", screen.getSharedPreferences("QQSharePrefs", Context.MODE_PRIVATE)
                .getString("cust_bg_img_full_path", ""));
        assertTrue(new File(BackgroundCustomizatonController.getCustomImagePath("beach.png")).exists());
        assertTrue(BackgroundCustomizatonController.getInstance(screen).hasCustomBackground());
    }
}
