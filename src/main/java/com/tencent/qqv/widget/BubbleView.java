/*
 * Draws a text badge after the normal TextView drawing, and only while the bubble text is not
 * null. The bubble drawable is painted at the top-left corner as a box 28dp wide and one text line
 * plus 8px tall. The text is then centred horizontally over it in white, anti-aliased 12dp type.
 */
package com.tencent.qqv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.tencent.qqv.R;

public class BubbleView extends TextView {
	String text;
	private Paint paint = new Paint();
	private float density = 1;
 	private Drawable bubbleBackground; 

	public BubbleView(Context context) {
		this(context, null);
	}

	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources r = context.getResources();
		bubbleBackground = r.getDrawable(R.drawable.common_bubble);  
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		density = r.getDisplayMetrics().density;
	}
    
	public void setBubbleBackground(Drawable drawable){
		bubbleBackground = drawable;
	}
	
	public void setBubbleText(String t) {
		text = t;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text != null) {
			DisplayMetrics dm = new DisplayMetrics();
			// When text is set, the context must be an Activity, since it is cast to one here.
			if( getContext() != null )
				((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The 12dp size is rounded to whole pixels; at density 2.0, (int)(24 + 0.5) gives 24.
			paint.setTextSize((int) (12 * density + 0.5f)); 

			Paint.FontMetrics fontMetrics = paint.getFontMetrics();  
			// The bubble height comes from the font's top-to-descent span, so it follows the text
			// size rather than the view height.
			int singleLineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);

			float widths[] = new float[text.length()];  
			int count = paint.getTextWidths(text, widths);
			int width=0;
			for(int i = 0;i<count;i++){
				width += (int)Math.ceil(widths[i]);
			}
 	
			bubbleBackground.setBounds(0, 0,(int) (28 * density + 0.5f), singleLineHeight+8);
            bubbleBackground.draw(canvas);

            // x is the middle of the bubble, and the CENTER alignment set in the constructor
            // centres the text on it. At density 2.0 the bubble is 56px wide and x is 28. The
            // baseline sits one ascent below the top padding.
            canvas.drawText(text,  (int) (28 * density / 2 + 0.5f), getPaddingTop()
					- paint.ascent(), paint);
		}
	}
}
