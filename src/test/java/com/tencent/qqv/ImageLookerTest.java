/*
 * Tests the image viewer without servers or login. The setup hands QQ the application context,
 * mounts external storage with room on it, and writes a small PNG under a unique name. The first
 * test saves the picture and checks for a copy of the same length and a media scanner broadcast.
 * The second opens the viewer as the chat's emoticon panel does, adds the picture as a custom
 * emoticon, then opens that emoticon again and deletes it.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.tencent.gqq2010.core.im.QQ;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The image viewer: saving a picture to the gallery folder, adding and deleting a custom emoticon. */
@RunWith(RobolectricTestRunner.class)
public class ImageLookerTest {
    File picture;

    @Before
    public void picture() throws Exception {
        // No login runs in these tests, so the application context is given to QQ directly before
        // any viewer is built.
        QQ.setContext(RuntimeEnvironment.getApplication());
        // a mounted card with room on it (the viewer checks for 1 MB free)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // A fresh name each time keeps a copy left in the save folder by an earlier run from
        // passing the length check.
        picture = new File(Environment.getExternalStorageDirectory(), "p" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(picture);
        // An 8 by 8 ARGB bitmap is enough for a valid PNG; PNG is lossless, so the quality value
        // of 100 has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void saveCopiesThePictureToTheSavedImages() throws Exception {
        ImageLooker looker = Robolectric.buildActivity(ImageLooker.class,
                new Intent().setData(Uri.fromFile(picture)).putExtra("path", picture.getPath())).setup().get();
        looker.findViewById(R.id.titlebar_save).performClick();
        // Only the lengths are compared: the copy must exist under the same file name with the
        // same size as the source.
        assertTrue(new File(ImageLooker.saveDirectory, picture.getName()).length() == picture.length());
        // Robolectric's application shadow records every sent broadcast; one of them must ask the
        // media scanner to scan a file.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    @Test
    public void pickedPictureBecomesACustomEmoticonThatCanBeDeleted() throws Exception {
        // as the chat window opens the viewer for a picture picked from its emoticon panel (12345)
        ImageLooker looker = Robolectric.buildActivity(ImageLooker.class, new Intent().setData(Uri.fromFile(picture))
                .putExtra("path", picture.getPath()).putExtra("revUni", 10002L).putExtra("fromemo", 2)).setup().get();
        // Clicked on a viewer opened with fromemo 2, this button stores the picture among the
        // custom emoticons, which happens asynchronously.
        looker.findViewById(R.id.titlebar_qzone).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "Tencent/QQ/" + QQ.getSelfUin() + "/emo");
        // The wait ends only when the emo folder holds a file and the path resolveImagePath
        // returns for the picture matches one of the listed files.
        assertTrue(Host.await(() -> emoticons(dir).length > 0 && index(dir, looker.resolveImagePath(Uri.fromFile(picture))) >= 0, 5000));
        String saved = looker.resolveImagePath(Uri.fromFile(picture));

        // as the emoticon panel opens a saved emoticon (ImageItemClickListener)
        File emo = new File(Environment.getExternalStorageDirectory(), saved);
        ImageLooker viewer = Robolectric.buildActivity(ImageLooker.class, new Intent().setData(Uri.fromFile(emo))
                .putExtra("type", 0).putExtra("deleteindex", index(dir, saved)).putExtra("fromemo", 1)
                .putExtra("senddel", true).putExtra("needCopy", false)).setup().get();
        viewer.findViewById(R.id.titlebar_delete).performClick();
        assertFalse(emo.exists());
        assertTrue(viewer.isFinishing());
    }

    static File[] emoticons(File dir) {
        // The emo.tmp file is left out so it is neither counted nor given a position; listFiles
        // returns null while the folder does not exist, which becomes an empty array so the wait
        // keeps polling.
        File[] files = dir.listFiles((d, name) -> !name.equals("emo.tmp"));
        return files == null ? new File[0] : files;
    }

    static int index(File dir, String saved) {
        File[] files = emoticons(dir);
        for (int i = 0; i < files.length; i++) {
            // A file matches when the saved path ends with a slash and its name, so only a whole
            // last segment counts; the first match wins, and no match gives -1.
            if (saved.endsWith("/" + files[i].getName())) return i;
        }
        return -1;
    }
}
