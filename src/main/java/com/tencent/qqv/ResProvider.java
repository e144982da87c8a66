package com.tencent.qqv;

import java.util.Hashtable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Avatar and image bitmaps, cached. Usable from any thread and from a receiver once init has
 * been given resources. A face number n (face id / 3 + 1) shows drawable "face_n" when the
 * resources hold one, else the default head; offline avatars are grey.
 */
public class ResProvider {
    private static Resources resources;
    private static final Hashtable avatars = new Hashtable();
    private static final Hashtable bitmaps = new Hashtable();

    public static synchronized void init(Resources res) {
        resources = res;
    }

    /** Drops every cached bitmap. */
    public static synchronized void release() {
        avatars.clear();
        bitmaps.clear();
    }

    /** The skin changed: bitmaps are decoded again from the new resources. */
    public static synchronized void refreshSkins() {
        release();
    }

    public static synchronized Bitmap getAvatar(int face, boolean online, long uin) {
        String key = uin + (online ? ":1:" : ":0:") + face;
        Bitmap avatar = (Bitmap) avatars.get(key);
        if (avatar == null) {
            int id = resources.getIdentifier("face_" + face, "drawable", "com.tencent.qqv");
            Bitmap face1 = id != 0 ? getBitmap(id) : getDefaultAvatar();
            avatar = online ? face1 : toGrey(face1);
            avatars.put(key, avatar);
        }
        return avatar;
    }

    public static synchronized Bitmap getDefaultAvatar() {
        return getBitmap(R.drawable.default_head);
    }

    public static synchronized Bitmap getBitmap(int drawableId) {
        Integer key = Integer.valueOf(drawableId);
        Bitmap bitmap = (Bitmap) bitmaps.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, drawableId);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    /** The avatar of uin changed: its online one (and with onlineOnly false the grey one too) is decoded again. */
    public static synchronized void removeFaceCache(long uin, boolean onlineOnly) {
        String online = uin + ":1:";
        String offline = uin + ":0:";
        for (Object k : avatars.keySet().toArray()) {
            String key = (String) k;
            if (key.startsWith(online) || (!onlineOnly && key.startsWith(offline))) {
                avatars.remove(key);
            }
        }
    }

    private static Bitmap toGrey(Bitmap src) {
        Bitmap grey = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(src, 0, 0, paint);
        return grey;
    }
}
