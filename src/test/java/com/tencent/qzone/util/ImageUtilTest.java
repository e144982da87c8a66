package com.tencent.qzone.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Picture copies and compression for sending, and the cleaning of typed text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {
    Context ctx = RuntimeEnvironment.getApplication();

    File png(int w, int h) throws Exception {
        File f = new File(ctx.getCacheDir(), "src.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void compressFitsTheLongerSideAndCopyKeepsTheBytes() throws Exception {
        File src = png(1600, 800);
        String jpg = new File(ctx.getCacheDir(), "a/b.jpg").getPath();
        assertEquals(jpg, ImageUtil.compressImage(ctx, src.getPath(), jpg, true));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpg, o);
        assertEquals(800, o.outWidth);
        assertEquals(400, o.outHeight);
        assertEquals("image/jpeg", o.outMimeType);
        String copy = new File(ctx.getCacheDir(), "c.png").getPath();
        assertEquals(copy, ImageUtil.compressImage(ctx, src.getPath(), copy, false));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(new File(copy).toPath()));
    }

    @Test
    public void unreadableSourceIsReported() {
        String missing = new File(ctx.getCacheDir(), "none.png").getPath();
        assertNull(ImageUtil.compressToFile(ctx, missing, missing + ".jpg", 100, 100));
        assertEquals(missing, ImageUtil.compressImage(ctx, missing, missing + ".jpg", true));
        assertNull(ImageUtil.decodeBitmap(null));
    }

    @Test
    public void typedTextIsTrimmedAndCleaned() {
        assertEquals("你好\n朋友", StringUtil.filterText("  你好\u0007\n朋友 \t"));
        assertEquals("", StringUtil.filterText(" \t "));
        assertNull(StringUtil.filterText(null));
    }
}
