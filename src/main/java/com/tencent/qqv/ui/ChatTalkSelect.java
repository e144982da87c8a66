/*
 * A view that draws one drawable at each added Rect, with the first Rect used as a sliding
 * highlight placed at mOffsetX plus a density-based correction. moveTo works out a step of the
 * remaining distance and starts TalkSelectHandler, and scrollBy shifts the offset and redraws.
 * isAtStart and isAtEnd compare the offset with the view's own edges.
 */
package com.tencent.qqv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Vector;

public class ChatTalkSelect extends View
{
  /**
   * Subtracted from the target position in moveTo.
   */
  public static int sMargin = 11;
  Drawable mDrawable;
  Handler mHandler;
  int mOffsetX;

  /**
   * Rects in the order added; only index 0 is moved, the rest are drawn where they are.
   */
  Vector mRects = new Vector();
  int mRectOffset;
  float mDensity;
  int mScrollTarget;
  int mStepSize;
  int mScrollDistance;

  public ChatTalkSelect(Context context)
  {
    this(context, null);
  }

  public ChatTalkSelect(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mOffsetX = 1;
    this.mStepSize = 1;
    this.mScrollTarget = 0;
    this.mScrollDistance = 0;
    this.mDensity = 1.0F;
    this.mRectOffset = 0;
    this.mHandler = new TalkSelectHandler(this);
    TypedValue typedValue = new TypedValue();
    context.getTheme().resolveAttribute(2130771982, typedValue, true);
    this.mDrawable = context.getResources().getDrawable(2130837622);
    // getLeft is 0 before the first layout, so the offset starts at -5, the same value isAtStart
    // tests against.
    this.mOffsetX = (-5 + getLeft());
    // in portrait the highlight is shifted according to the screen density
    if (context.getResources().getConfiguration().orientation == 1)
    {
      this.mDensity = context.getResources().getDisplayMetrics().density;
      // Density 0.75 gives an offset of 3, density 1.5 gives -(int)2.0 = -2, and density 1 leaves
      // it at 0.
      if (this.mDensity < 1.0F)
        this.mRectOffset = ((int)(4.0F * this.mDensity));
      else if (this.mDensity > 1.0F)
        this.mRectOffset = (-(int)(4.0F * (this.mDensity - 1.0F)));
    }
    else
    {
      this.mRectOffset = -3;
    }
  }

  public int addRect(Rect rect)
  {
    this.mRects.add(rect);
    invalidate();
    // Returns the index of the added rect.
    return -1 + this.mRects.size();
  }

  public void setOffsetX(int offsetX)
  {
    this.mOffsetX = offsetX;
    invalidate();
  }

  // moves the highlight toward the target in steps of a fifth, driven by the handler
  public void moveTo(int lastPos, int curPos)
  {
    this.mScrollDistance = (curPos - sMargin);
    this.mScrollTarget = lastPos;
    if (this.mScrollTarget != this.mScrollDistance)
    {
      // With curPos 111, sMargin 11 and offset 0 the step is 20; integer division truncates, so a
      // gap under 5 gives 0 and no message is sent.
      this.mStepSize = (this.mScrollDistance - this.mOffsetX);
      this.mStepSize /= 5;
      if (this.mStepSize != 0)
        this.mHandler.sendEmptyMessage(0);
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (this.mRects.size() != 0)
    {
      // The stored Rect itself is changed: its width is kept and only left and right move with the
      // offset.
      Rect rect = (Rect)this.mRects.get(0);
      int width = rect.width();
      rect.left = (this.mOffsetX + this.mRectOffset);
      rect.right = (width + this.mOffsetX + this.mRectOffset);
    }
    for (int j = 0; j < this.mRects.size(); j++)
    {
      this.mDrawable.setBounds((Rect)this.mRects.get(j));
      this.mDrawable.draw(canvas);
    }
  }

  public boolean scrollBy(boolean stopAtEdge, long distance)
  {
    // Shifts the offset when neither edge is reached, or whenever stopAtEdge is false. Always
    // returns false.
    if ((!canScroll()) || (!stopAtEdge))
    {
      if (this.mRects.size() != 0)
      {
        ((Rect)this.mRects.get(0)).width();
        this.mOffsetX = (int)(distance + this.mOffsetX);
      }
      invalidate();
    }
    return false;
  }

  public boolean canScroll()
  {
    return (isAtStart()) || (isAtEnd());
  }

  public boolean isAtStart()
  {
    return this.mOffsetX <= -5 + getLeft();
  }

  public boolean isAtEnd()
  {
    // Needs at least one rect. With right 480 and a rect width of 100, the end is reached at
    // offset 388 or more.
    return this.mOffsetX >= getRight() - ((Rect)this.mRects.get(0)).width() + 8;
  }
}
