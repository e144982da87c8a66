/*
 * Stand-in for the GIF library's drawable. It hands the work on to Android's own decoders: the
 * frames come from android.graphics.Movie where the platform can play it, else the first frame
 * from BitmapFactory. Data that is not a GIF throws GIFFormatException.
 */
package com.tencent.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GIFDrawable extends Drawable {
	private final Bitmap frame;
	private final Movie movie;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final long start = SystemClock.uptimeMillis();

	public GIFDrawable(InputStream in) throws GIFFormatException {
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			throw new GIFFormatException(e.toString());
		}
		if (data.length < 6 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			throw new GIFFormatException("not a GIF");
		}
		Bitmap first = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (first == null) {
			throw new GIFFormatException("unreadable GIF");
		}
		Movie m = null;
		try {
			m = Movie.decodeByteArray(data, 0, data.length);
		} catch (Throwable t) {
		}
		if (m != null && m.duration() > 0 && m.width() > 0 && m.height() > 0) {
			movie = m;
			frame = Bitmap.createBitmap(m.width(), m.height(), Bitmap.Config.ARGB_8888);
		} else {
			movie = null;
			frame = first;
		}
		setBounds(0, 0, frame.getWidth(), frame.getHeight());
	}

	/** The frame due now; a still GIF always gives its one frame. */
	public Bitmap getFrameBitmap() {
		if (movie != null) {
			movie.setTime((int) ((SystemClock.uptimeMillis() - start) % movie.duration()));
			frame.eraseColor(0);
			movie.draw(new Canvas(frame), 0, 0);
		}
		return frame;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(getFrameBitmap(), null, getBounds(), paint);
		if (movie != null) {
			invalidateSelf();
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return frame.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return frame.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
