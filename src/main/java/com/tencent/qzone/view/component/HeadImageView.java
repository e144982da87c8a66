/*
 * Defines an ImageView subclass that adds nothing of its own: each of its three constructors only
 * passes its arguments on to ImageView.
 */
package com.tencent.qzone.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadImageView extends ImageView{

	public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadImageView(Context context) {
		super(context);
	}
}
