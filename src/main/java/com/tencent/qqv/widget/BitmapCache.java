/*
 * Recycles bitmaps handed back through the Recycler interface, except any bitmap still held by a
 * live entry, meaning one whose index is not -1.
 */
package com.tencent.qqv.widget;

import android.graphics.Bitmap;

//图片缓冲器
class BitmapCache implements ImageViewTouchBase.Recycler {
	private BitmapCache.Entry entries[] = new BitmapCache.Entry[0];

	@Override
	public synchronized void recycle(Bitmap b) {
		boolean found = false;
		for (BitmapCache.Entry entry : entries) {
			if (entry.index != -1 && entry.bitmap == b) {
				found = true;
				break;
			}
		}
		if (!found) {
			b.recycle();
		}
	}

	// 图片缓冲器Entry
	public static class Entry {
	    // package private
	    int index;
	    Bitmap bitmap;

	    public Entry() {
	        reset();
	    }

	    /**
	     * An index of -1 marks an empty entry, which recycle ignores when checking for a match.
	     */
	    public void reset() {
	        index = -1;
	        bitmap = null;
	    }
	}
}
