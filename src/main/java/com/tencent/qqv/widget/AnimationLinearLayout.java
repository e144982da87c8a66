/*
 * A LinearLayout that accepts every Drawable as its own and redraws the whole layout whenever any
 * drawable it is told about invalidates itself.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/// linearlayout处理drawable
public class AnimationLinearLayout extends LinearLayout {
	public AnimationLinearLayout(Context context) {
		super(context);
	}

	public AnimationLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning true for any drawable lets drawables that are not this view's background still
	 * invalidate through it.
	 */
	@Override
	protected boolean verifyDrawable(Drawable who) {
		return true;
	}

	@Override
	public void invalidateDrawable(Drawable dr) {
		super.invalidateDrawable(dr);
		invalidate();
	}
}
