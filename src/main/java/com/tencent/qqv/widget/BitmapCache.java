package com.tencent.qqv.widget;

import android.graphics.Bitmap;

//图片缓冲器
class BitmapCache implements ImageViewTouchBase$Recycler {
	private BitmapCache$Entry entries[];

	@Override
	public synchronized void recycle(Bitmap b) {
		boolean found = false;
		for (BitmapCache$Entry entry : entries) {
			if (entry.index != -1 && entry.bitmap == b) {
				found = true;
				break;
			}
		}
		if (!found) {
			b.recycle();
		}
	}
}
