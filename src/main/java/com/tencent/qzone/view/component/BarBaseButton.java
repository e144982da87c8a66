/*
 * Defines an ImageView that counts as a bar element through the empty BarViewElement interface and
 * makes itself focusable in every constructor. Drawing is left exactly as ImageView does it.
 */
package com.tencent.qzone.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ViewBar的基础button
 * 
 */
public class BarBaseButton extends ImageView implements BarViewElement {
	public BarBaseButton(Context context) {
		super(context);
		setupFocusable();
	}

	public BarBaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFocusable();
	}

	public BarBaseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupFocusable();
	}
	
	/**
	 * All three constructors call this, so whichever inflation path is used, the button ends up
	 * focusable.
	 */
	private void setupFocusable(){
		setFocusable(true);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
