package com.tencent.qqv.widget;

import android.graphics.Bitmap;

// 图片缓冲器Entry
public class BitmapCache$Entry {
    // package private
    int index;
    Bitmap bitmap;

    public BitmapCache$Entry() {
        reset();
    }

    /**
     * Index -1 marks the entry unused, and recycle ignores such entries.
     */
    public void reset() {
        index = -1;
        bitmap = null;
    }
}
