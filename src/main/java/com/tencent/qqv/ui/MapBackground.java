/*
 * A Drawable that fills its bounds by repeating one bitmap in rows, starting at the top-left
 * corner. It reports unknown opacity and ignores alpha and colour filter calls.
 */
package com.tencent.qqv.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class MapBackground extends Drawable {

	private Bitmap tile = null;
	
	public MapBackground(Bitmap tile){
		super();
		this.tile = tile;
	}
	
	// Tiles the bitmap over the whole bounds.
	public void draw(Canvas cas) {
		if (tile == null)
			return;
		
		// Each row restarts at the left edge; the last tile in a row or column may reach past the
		// bounds.
		int x = getBounds().left;
		int y = getBounds().top;
		while(y < getBounds().bottom){
			while(x < getBounds().right){
				cas.drawBitmap(tile, x, y, null);
				x+=tile.getWidth();
			}
			x = getBounds().left;
			y+=tile.getHeight();
		}
	}
	
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	public void setAlpha(int alpha) {
	}

	public void setColorFilter(ColorFilter filter) {
	}

}
