/*
 * Draws an avatar over a circular backdrop. The backdrop is drawn at its intrinsic size from the
 * top-left corner. The head drawable is then drawn inset by 4dp on the top and left, ending at
 * 32dp on both axes. The defaults are a system icon and the tab circle, and only setHeadDrawable
 * triggers a redraw.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqv.R;

public class CustomedHeadShow extends View {
	private Drawable headDrawable;
	private Drawable backdrop;
	private Paint paint = new Paint();
	private float density = 1;
	final int startX = 0;
	final int startY = 0;
	final int endX = 4;
	final int endY = 4;
 
	public CustomedHeadShow(Context context) {
		this(context, null);
	}

	public CustomedHeadShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources r = context.getResources();
		headDrawable = r.getDrawable(R.drawable.sysicon0);
		backdrop= r.getDrawable(R.drawable.tab_circle);
		density = r.getDisplayMetrics().density;
	}

	public void setBackdrop(Drawable dr) {
		backdrop = dr;
	}
	
	public void setHeadDrawable(Drawable dr) {
		headDrawable = dr;
		invalidate();
	}
	// 添加头像展示，包括系统头像和自定义头像
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = canvas.save();
		// The left and top are scaled by density, but the right and bottom add the unscaled start
		// offset, which is zero, so the bounds equal the intrinsic size.
		backdrop.setBounds((int) (startX * density + 0.5f), (int) (startY * density + 0.5f), backdrop.getIntrinsicWidth() + startX, backdrop.getIntrinsicHeight() + startY);
		backdrop.draw(canvas);
	
		// At density 1.5 the head spans from (int)(6 + 0.5) = 6 to (int)(48 + 0.5) = 48 pixels on
		// each axis.
		headDrawable.setBounds((int) ((startX + endX) * density + 0.5f), (int) ((startY + endY) * density + 0.5f), (int) (32 * density + 0.5f), (int) (32 * density + 0.5f)); 
		headDrawable.draw(canvas);
 
		canvas.restoreToCount(count);
	}

}
