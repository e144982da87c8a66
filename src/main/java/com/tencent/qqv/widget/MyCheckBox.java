/*
 * Draws its own button drawable at the right edge, placed vertically by gravity, and gives the
 * text no left compound padding. setButtonDrawable stores the drawable in a private field.
 * Drawing, state updates and the invalidation check all use that field.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

public class MyCheckBox extends CompoundButton {

	public MyCheckBox(Context context) {
	       this(context, null);
	    }

	    public MyCheckBox(Context context, AttributeSet attrs) {
	        this(context, attrs, android.R.attr.checkboxStyle);
	    }

	    public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    /**
	     * true gives full opacity 255, false gives half opacity 128.
	     */
	    public void setButtonAlpha(boolean hasAlpha){
	    	if(hasAlpha){
	    		buttonDrawable.setAlpha(255);
	    	}else
	    		buttonDrawable.setAlpha(128);
	    }
	    
	    @Override
	    protected void drawableStateChanged() {
	        super.drawableStateChanged();
	        if (buttonDrawable != null) {
	            int[] myDrawableState = getDrawableState();

	            buttonDrawable.setState(myDrawableState);

	            invalidate();
	        }
	    }

	    @Override
	    protected boolean verifyDrawable(Drawable who) {
	        // Lets invalidations coming from the button drawable redraw this view.
	        return super.verifyDrawable(who) || (who == buttonDrawable);
	    }

	    @Override
	    public int getCompoundPaddingLeft() {
	        int padding = 0;
	        return padding;
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);

	        Drawable buttonDrawable = this.buttonDrawable;
	        if (buttonDrawable != null) {
	            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
	            final int height = buttonDrawable.getIntrinsicHeight();

	            int y = 0;

	            switch (verticalGravity) {
	                case Gravity.BOTTOM:
	                    y = getHeight() - height;
	                    break;
	                case Gravity.CENTER_VERTICAL:
	                    y = (getHeight() - height) / 2;
	                    break;
	            }
	            int buttonWidth = buttonDrawable.getIntrinsicWidth();
	            buttonDrawable.setBounds(getWidth() - buttonWidth, y, getWidth(), y+height);
	            buttonDrawable.draw(canvas);
	        }
	    }

	    @Override
	    public void setButtonDrawable(Drawable d) {
	        if (d != null) {
	            if (buttonDrawable != null) {
	                buttonDrawable.setCallback(null);
	                unscheduleDrawable(buttonDrawable);
	            }
	            d.setCallback(this);
	            d.setState(getDrawableState());
	            d.setVisible(getVisibility() == VISIBLE, false);
	            buttonDrawable = d;
	            buttonDrawable.setState(null);
	            setMinHeight(buttonDrawable.getIntrinsicHeight());
	        }
	        refreshDrawableState();
	    }

	    /**
	     * Has no initializer, so a drawable set through the override while the superclass
	     * constructor runs is not wiped afterwards.
	     */
	    private Drawable buttonDrawable;

}
