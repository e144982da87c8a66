package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.tencent.gqq2010.core.im.QQ;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The custom chat background: a picked picture is copied to cust_bg and shows behind the chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {
    @Test
    public void pickedPictureBecomesTheBackground() throws Exception {
        Host host = Host.up();
        try {
            host.login("10001", "pass10001");
            pickAndShow();
        } finally {
            // This class runs in a sandbox of its own (native graphics), whose statics no later test
            // reuses: its engine stops, so that it does not log in again on the next test's servers.
            QQ.instance.stopServices();
            host.down();
        }
    }

    private void pickAndShow() throws Exception {
        QQ.setContext(RuntimeEnvironment.getApplication());
        File picture = new File(Environment.getExternalStorageDirectory(), "beach.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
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

        // the chat's own (green) background lets the red picture show through
        ChatTest.closeAllChats();
        Activity chat = ChatWindowTest.open(10002L);
        View root = chat.getWindow().getDecorView();
        View list = chat.findViewById(R.id.chat_msg_list);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        list.getLocationInWindow(at);
        int pixel = shot.getPixel(at[0] + list.getWidth() / 2, at[1] + list.getHeight() - 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > Color.green(pixel));
    }
}
