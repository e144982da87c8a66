/*
 * A horizontal strip of adapter item views that scrolls by touch, wraps around the adapter
 * positions and keeps one child marked as selected. Views are made through makeAndAddView, cached
 * per adapter position in the RecycleBin and placed side by side by fillToRight and fillToLeft.
 * mFirstPosition is the adapter position of child 0, and positions wrap modulo mItemCount. Gesture
 * callbacks feed scrollByOffset, which shifts the children, drops the ones that left the padded
 * area, refills the other side and shifts the selected child index; lifting the finger may snap an
 * edge child into line and then commit the selection. A listener has to be set before the first
 * layout pass, because selection and scroll updates call it directly.
 */
package com.tencent.qqv.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;

import com.tencent.qqv.UICore;

public class ChatHeaderGallery extends ViewGroup
  implements GestureDetector.OnGestureListener
{
  private static final String TAG = ChatHeaderGallery.class.getSimpleName();
  /**
   * Child currently marked as selected; updateSelectedChild clears its pressed, selected and
   * focusable state before marking the new one.
   */
  private View selectedView;
  private View touchDownView;
  int mAnimationDuration = 400;
  Adapter mAdapter;
  /**
   * Child index under the last down event, or -1 when the touch missed every child.
   */
  int mDownPosition;
  /**
   * True from onDown until the first onScroll of the gesture, so the scroll-end runnable is posted
   * once per gesture.
   */
  private boolean mDownTouched;
  RecycleBin mRecycler;
  /**
   * True only when more items exist than fit and mScrollEnabled is set; it gates onScroll, onFling
   * and the animated snap.
   */
  boolean mScrollable = false;
  boolean mScrollEnabled = true;
  /**
   * Last specs given to onMeasure, reused by addAndLayoutChild to measure children added outside a
   * measure pass.
   */
  int mWidthMeasureSpec;
  GalleryListener mListener = null;
  /**
   * Set when the selection index changed or had to be clamped; notifySelectionChanged consumes it
   * and resets it.
   */
  boolean mNeedSelectionUpdate;
  LayoutParams mDefaultLayoutParams;
  private DataSetObserver mDataSetObserver;
  boolean mScrolling;
  int mSpacing;
  /**
   * Adapter position shown by child 0, kept in 0..mItemCount-1 by the modulo arithmetic.
   */
  int mFirstPosition = 0;
  private int mTouchSlop = 0;
  int mItemCount;
  int mOldFirstPosition;
  /**
   * Pending selection as a child index; updateSelectedChild copies it into mSelectedPosition.
   */
  int mNextSelectedPosition;
  private Runnable mScrollEndRunnable;
  boolean mFirstLayout;
  private boolean mFlinging;
  int mMaxVisible;
  /**
   * True while snapToEdge's correction is running; it is passed to onGalleryStateChanged with each
   * scroll step.
   */
  private boolean mLayingOut;
  int mPendingCount;
  /**
   * Selected child index, not an adapter position; getSelectedItemPosition converts it.
   */
  int mSelectedPosition;
  private FlingRunnable mFlingRunnable;
  int mGravity;
  boolean mInLayoutPass;
  boolean mDataChanged;
  int mHeightMeasureSpec;
  private float mDensity;
  /**
   * Direction of the last scroll larger than 3 px; snapToEdge uses it to pick which edge to align.
   */
  private boolean mScrollForward;
  private GestureDetector mGestureDetector;
  private Rect hitRect;

  /**
   * Both constructors set the same defaults before init, so new state has to be added to both.
   */
  public ChatHeaderGallery(Context context)
  {
    super(context);
    this.mFirstPosition = 0;
    this.mOldFirstPosition = 0;
    this.mSelectedPosition = 0;
    this.mNextSelectedPosition = 0;
    this.mInLayoutPass = false;
    this.mScrollable = false;
    this.mScrollEnabled = true;
    this.mSpacing = 0;
    this.mAnimationDuration = 400;
    this.mMaxVisible = 6;
    this.mRecycler = new RecycleBin(this);
    this.mTouchSlop = 0;
    this.mFlingRunnable = new FlingRunnable(this);
    this.mScrollEndRunnable = new ScrollEndRunnable(this);
    this.mListener = null;
    // -2 is WRAP_CONTENT, so children without params wrap their content;
    // generateDefaultLayoutParams hands out this one shared instance.
    this.mDefaultLayoutParams = new LayoutParams(-2, -2);
    this.mScrolling = false;
    this.mFlinging = false;
    this.mLayingOut = false;
    this.mDensity = 1.0F;
    this.mScrollForward = true;
    init(context);
  }

  public ChatHeaderGallery(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public ChatHeaderGallery(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.mFirstPosition = 0;
    this.mOldFirstPosition = 0;
    this.mSelectedPosition = 0;
    this.mNextSelectedPosition = 0;
    this.mInLayoutPass = false;
    this.mScrollable = false;
    this.mScrollEnabled = true;
    this.mSpacing = 0;
    this.mAnimationDuration = 400;
    this.mMaxVisible = 6;
    this.mRecycler = new RecycleBin(this);
    this.mTouchSlop = 0;
    this.mFlingRunnable = new FlingRunnable(this);
    this.mScrollEndRunnable = new ScrollEndRunnable(this);
    this.mListener = null;
    this.mDefaultLayoutParams = new LayoutParams(-2, -2);
    this.mScrolling = false;
    this.mFlinging = false;
    this.mLayingOut = false;
    this.mDensity = 1.0F;
    this.mScrollForward = true;
    init(context);
  }

  // number of items that fit (at least partly) into the content width
  private int computeVisibleCount()
  {
    // Needs at least one child and treats every child as being as wide as the first. With content
    // width 300, item width 60 and spacing 10, remaining goes 230, 160, 90, 20 over four loops,
    // and the leftover 20 adds a fifth, partly visible item, giving 5.
    int count = 0;
    int itemWidth = getChildAt(0).getWidth();
    int remaining = getWidth() - getPaddingLeft() - getPaddingRight();
    while (remaining > itemWidth)
    {
      remaining -= (itemWidth + this.mSpacing);
      count++;
    }
    if (remaining > 0)
      count++;
    return count;
  }

  private void init(Context context)
  {
    // The detector routes this view's touch events to the OnGestureListener methods below;
    // setWillNotDraw(false) lets onDraw run.
    this.mGestureDetector = new GestureDetector(context, this);
    setFocusable(true);
    setWillNotDraw(false);
    // Display density scales the square item size in makeAndAddView.
    this.mDensity = getResources().getDisplayMetrics().density;
  }

  private void updateScrollable()
  {
    int visibleCount = computeVisibleCount();
    // Scrolling is turned on only when items outnumber the ones that fit, and even then
    // mScrollEnabled can keep it off.
    if (this.mItemCount <= visibleCount)
      this.mScrollable = false;
    else
      this.mScrollable = this.mScrollEnabled;
  }

  private void updateSelectedChild()
  {
    // getChildAt returns null for an index outside the children; then only the index is committed
    // and the marks stay on the old view, but the listener is still told.
    View newView = getChildAt(this.mNextSelectedPosition);
    View oldView = this.selectedView;
    this.mSelectedPosition = this.mNextSelectedPosition;
    if (newView != null)
    {
      if (oldView != null)
      {
        oldView.setPressed(false);
        oldView.setSelected(false);
        oldView.setFocusable(false);
      }
      this.selectedView = newView;
      newView.setPressed(true);
      newView.setFocusable(true);
      newView.setSelected(true);
      // Focus moves to the new child only if the gallery already holds focus, so a selection
      // change does not pull focus in.
      if (hasFocus())
        newView.requestFocus();
    }
    this.mListener.onSelectionUpdated();
  }

  private void updateSelection(boolean forward, int removedCount)
  {
    // Forward scrolling removed leading children, so indexes shift down by removedCount. Selected
    // 2 with 3 removed gives -1, which is clamped to 0 and flagged for an update.
    if (forward)
    {
      this.mSelectedPosition -= removedCount;
      if (this.mSelectedPosition < 0)
      {
        this.mSelectedPosition = 0;
        this.mNeedSelectionUpdate = true;
      }
    }
    else
    {
      // Backward scrolling inserted children at index 0, so the index is raised by removedCount
      // and clamped to the last child.
      int childCount = getChildCount();
      this.mSelectedPosition = (removedCount + this.mSelectedPosition);
      if (this.mSelectedPosition >= childCount)
      {
        this.mSelectedPosition = (childCount - 1);
        this.mNeedSelectionUpdate = true;
      }
    }
    this.mNextSelectedPosition = this.mSelectedPosition;
  }

  // removes the children that left the visible area and returns how many were removed
  private int removeOffscreenViews(boolean forward)
  {
    // Forward (content moving left) drops leading children whose right edge is left of the left
    // padding. Backward drops trailing children past the right bound, and start ends at the lowest
    // removed index.
    int start = 0;
    int childCount = getChildCount();
    int removed;
    if (forward)
    {
      int bound = getPaddingLeft();
      int index = 0;
      removed = 0;
      while ((index < childCount) && (getChildAt(index).getRight() < bound))
      {
        index++;
        removed++;
      }
    }
    else
    {
      int bound = getRight() - getPaddingRight();
      removed = 0;
      for (int index = childCount - 1; (index >= 0) && (getChildAt(index).getLeft() > bound); index--)
      {
        removed++;
        start = index;
      }
    }
    // A count of zero removes nothing; start is 0 for forward removal and the lowest removed index
    // backward.
    removeViewsInLayout(start, removed);
    if (forward)
      this.mFirstPosition = (this.mFirstPosition + removed) % this.mItemCount;
    return removed;
  }

  private void offsetChildren(int offset)
  {
    // Moves every child by the same amount; a negative offset moves content left.
    for (int i = -1 + getChildCount(); i >= 0; i--)
      getChildAt(i).offsetLeftAndRight(offset);
  }

  /**
   * Forward appends the child with its left edge at edge and returns the new right edge.
   * Backward inserts at index 0 with its right edge at edge and returns its left edge. The
   * view's params must be this class's LayoutParams.
   */
  private int addAndLayoutChild(boolean forward, View child, int edge)
  {
    LayoutParams params = (LayoutParams)child.getLayoutParams();
    if (params == null)
      params = (LayoutParams)generateDefaultLayoutParams();
    addViewInLayout(child, forward ? -1 : 0, params);
    // Measures against the specs stored by onMeasure minus padding, so onMeasure must have run at
    // least once before children are added.
    int heightSpec = getChildMeasureSpec(this.mHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height);
    child.measure(getChildMeasureSpec(this.mWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width), heightSpec);
    int top = getVerticalOffset(child, true);
    int bottom = top + child.getMeasuredHeight();
    int width = child.getMeasuredWidth();
    int left;
    if (forward)
    {
      left = edge;
      edge += width;
    }
    else
    {
      left = edge - width;
    }
    // Forward with edge 100 and width 42 lays out 100..142 and returns 142; backward with edge 100
    // lays out 58..100 and returns 58.
    child.layout(left, top, edge, bottom);
    if (forward)
      return edge;
    return left;
  }

  public void setSelection(int position, boolean animate, int visibleSlots)
  {
    // Converts an adapter position to a child index relative to the first position, wrapping. With
    // 10 items, first 8 and position 2 this gives 4. Past the last slot of visibleSlots visible
    // slots, the selection is pinned to the last slot and the first position moved so the item
    // lands there.
    this.mNextSelectedPosition = ((position + this.mItemCount - this.mFirstPosition) % this.mItemCount);
    if (this.mNextSelectedPosition > visibleSlots - 1)
    {
      this.mNextSelectedPosition = (visibleSlots - 1);
      this.mFirstPosition = ((position - visibleSlots + 1 + this.mItemCount) % this.mItemCount);
    }
  }

  public void setAdapter(Adapter adapter)
  {
    // Detaching from the old adapter and clearing children keeps its views and observer from
    // lingering after the swap.
    if (this.mAdapter != null)
    {
      this.mAdapter.unregisterDataSetObserver(this.mDataSetObserver);
      this.mDataSetObserver = null;
      resetState();
    }
    this.mAdapter = adapter;
    if (this.mAdapter != null)
    {
      // The count is read now and read again by onDataChanged on every layout pass.
      this.mItemCount = this.mAdapter.getCount();
      this.mDataSetObserver = new AdapterDataObserver(this);
      this.mAdapter.registerDataSetObserver(this.mDataSetObserver);
    }
    // The layout pass that follows runs onDataChanged, which builds the children.
    requestLayout();
  }

  public void setListener(GalleryListener listener)
  {
    this.mListener = listener;
  }

  public void moveSelection(boolean left)
  {
    // Moving left past index 0 clamps at 0 and, when not all items fit, scrolls content right by
    // one item pitch, width plus spacing (60 + 10 = 70 px).
    if (left)
    {
      if (--this.mNextSelectedPosition < 0)
      {
        this.mNextSelectedPosition = 0;
        if (this.mItemCount > computeVisibleCount())
          scrollByOffset(-1 * (mSpacing + getChildAt(0).getWidth()));
      }
    }
    else if (this.mItemCount > computeVisibleCount())
    {
      this.mNextSelectedPosition = (1 + this.mNextSelectedPosition);
      if (this.mNextSelectedPosition >= computeVisibleCount())
      {
        this.mNextSelectedPosition = computeVisibleCount();
        scrollByOffset(mSpacing + getChildAt(0).getWidth());
      }
    }
    else
    {
      this.mNextSelectedPosition = (1 + this.mNextSelectedPosition);
      if (this.mNextSelectedPosition >= this.mItemCount)
        this.mNextSelectedPosition = (-1 + this.mItemCount);
    }
    // notifySelectionChanged compares the pending index with the current one and commits it.
    notifySelectionChanged();
  }

  public void setSpacing(int spacing)
  {
    this.mSpacing = spacing;
  }

  public int getSelectedItemPosition()
  {
    // Turns the child index into a wrapped adapter position: first 8, selected 4, 10 items gives
    // 2. It needs mItemCount above zero.
    return (this.mFirstPosition + this.mSelectedPosition) % this.mItemCount;
  }

  public int getFirstPosition()
  {
    return this.mFirstPosition;
  }

  public Adapter getAdapter()
  {
    return this.mAdapter;
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams()
  {
    return this.mDefaultLayoutParams;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
  }

  void finishTouch()
  {
    // While the fling scroller is still running, no snap is started here; only the pressed marks
    // are cleared.
    if (this.mFlingRunnable.scroller.isFinished())
      snapToEdge();
    clearPressedState();
  }

  final void notifySelectionChanged()
  {
    int changed = 0;
    // On a change the listener gets the left edges of the old and new child; both indexes must
    // refer to existing children.
    if (this.mNextSelectedPosition != this.mSelectedPosition)
    {
      changed = 1;
      this.mNeedSelectionUpdate = true;
    }
    if (changed != 0)
    {
      int oldLeft = getChildAt(this.mSelectedPosition).getLeft();
      int newLeft = getChildAt(this.mNextSelectedPosition).getLeft();
      this.mListener.onGalleryScrolled(oldLeft, newLeft);
    }
    if (this.mNeedSelectionUpdate)
    {
      updateSelectedChild();
      this.mNeedSelectionUpdate = false;
    }
    // Read again after the commit so selectedView matches mSelectedPosition even when no update
    // ran.
    this.selectedView = getChildAt(this.mSelectedPosition);
  }

  // aligns the first or last child with the padding edge, depending on the last scroll direction
  final void snapToEdge()
  {
    if ((getChildCount() != 0) && (this.selectedView != null))
    {
      int left = getPaddingLeft();
      int right = getRight() - getPaddingRight();
      View firstChild = getChildAt(0);
      int offset;
      // If the first child starts at or right of the left padding it is pulled back to it;
      // otherwise it is cut off, and the second child is aligned instead. With padding 0 and the
      // second child at 32, the offset is -32.
      if (this.mScrollForward)
      {
        if (getChildAt(0).getLeft() >= left)
          offset = -(firstChild.getLeft() - left);
        else
          offset = left - getChildAt(1).getLeft();
        this.mLayingOut = true;
      }
      else
      {
        // Mirror case: the last child is aligned to the right bound, or the second to last when
        // the last one overhangs it.
        if (getChildAt(-1 + getChildCount()).getRight() <= right)
          offset = right - getChildAt(-1 + getChildCount()).getRight();
        else
          offset = right - getChildAt(-2 + getChildCount()).getRight();
        this.mLayingOut = true;
      }
      // A non-zero offset on a scrollable strip is animated by FlingRunnable; otherwise the
      // selection is committed at once and mLayingOut is cleared.
      if ((this.mScrollable) && (offset != 0))
      {
        this.mFlingRunnable.startScroll(offset);
      }
      else
      {
        notifySelectionChanged();
        this.mLayingOut = false;
      }
    }
  }

  private void clearPressedState()
  {
    for (int i = -1 + getChildCount(); i >= 0; i--)
      getChildAt(i).setPressed(false);
    setPressed(false);
  }

  @Override
  public boolean onDown(MotionEvent event)
  {
    // Any running fling is stopped so the new touch takes over.
    this.mFlingRunnable.stop(false);
    // This is a child index, not an adapter position.
    this.mDownPosition = pointToPosition((int)event.getX(), (int)event.getY());
    if (this.mDownPosition >= 0)
    {
      this.touchDownView = getChildAt(this.mDownPosition);
      this.touchDownView.setPressed(true);
    }
    // A tap on a child makes it the pending selection, committed later when the touch ends and
    // snapToEdge runs.
    if (this.mDownPosition >= 0)
      this.mNextSelectedPosition = this.mDownPosition;
    this.mDownTouched = true;
    // Returning true tells the detector to keep delivering the rest of the gesture.
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (this.mAdapter == null)
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // The first item's layout params decide the child specs used to measure every item.
    View firstView = this.mAdapter.getView(0, null, this);
    Math.max(0, getSuggestedMinimumHeight());
    Math.max(0, getSuggestedMinimumWidth());
    LayoutParams params;
    if (firstView != null)
      params = (LayoutParams)firstView.getLayoutParams();
    else
      params = null;
    if (params == null)
      params = (LayoutParams)generateDefaultLayoutParams();
    int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height);
    int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width);
    int maxHeight = 0;
    int maxWidth = 0;
    // Each adapter view is created fresh, without a convertView, only to find the largest width
    // and height.
    for (int position = 0; position < this.mAdapter.getCount(); position++)
    {
      View child = this.mAdapter.getView(position, null, this);
      child.measure(childWidthSpec, childHeightSpec);
      if (getItemWidth(child) >= maxWidth)
        maxWidth = getItemWidth(child);
      if (getItemHeight(child) >= maxHeight)
        maxHeight = getItemHeight(child);
    }
    // the largest item decides the size, capped at 200 x 66
    if (maxWidth > 200)
      maxWidth = 200;
    if (maxHeight > 66)
      maxHeight = 66;
    // With padding 4 on each side and a widest item of 250, the width is capped to 200 and becomes
    // 208 before resolveSize applies the parent's limits.
    int height = getPaddingTop() + maxHeight + getPaddingBottom();
    int width = getPaddingLeft() + maxWidth + getPaddingRight();
    int measuredHeight = resolveSize(height, heightMeasureSpec);
    int measuredWidth = resolveSize(width, widthMeasureSpec);
    setMeasuredDimension(measuredWidth, measuredHeight);
    // Stored for addAndLayoutChild, which measures children outside this method.
    this.mHeightMeasureSpec = heightMeasureSpec;
    this.mWidthMeasureSpec = widthMeasureSpec;
  }

  @Override
  public void onLongPress(MotionEvent event)
  {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // The detector sees the event first, so onScroll and onFling run before the lift is handled.
    boolean handled = this.mGestureDetector.onTouchEvent(event);
    switch (event.getAction())
    {
    // Action 1 is ACTION_UP and 3 is ACTION_CANCEL; both end in finishTouch.
    case 1:
      UICore.performClickFeedback(null);
      finishTouch();
      break;
    case 3:
      onTouchCancel();
      break;
    }
    return handled;
  }

  void scrollByOffset(int offset)
  {
    if (getChildCount() == 0)
      return;
    // A negative offset moves content left, which counts as forward.
    boolean forward = offset < 0;
    // Only moves over 3 px change the direction, so tiny jitter does not flip the edge snapToEdge
    // aligns.
    if ((offset != 0) && (Math.abs(offset) > 3))
      this.mScrollForward = forward;
    // Order matters: children are shifted first, then off-screen ones are removed, the gap is
    // filled, and the selection is adjusted by the removed count.
    offsetChildren(offset);
    int removed = removeOffscreenViews(forward);
    if (forward)
      fillToRight();
    else
      fillToLeft();
    updateSelection(forward, removed);
    invalidate();
    // The listener hears of every scroll step, with mLayingOut telling snap motion apart from
    // touch motion.
    this.mListener.onGalleryStateChanged(this.mLayingOut, offset);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if (this.mScrollable)
    {
      if (!this.mFlinging)
      {
        // A pending scroll-end callback from the drag is cancelled before the fling starts.
        removeCallbacks(this.mScrollEndRunnable);
        if (!this.mScrolling)
          this.mScrolling = true;
      }
      this.mListener.onFlingStarted();
      this.mFlingRunnable.startFling((int)-velocityX);
    }
    return true;
  }

  void onTouchCancel()
  {
    finishTouch();
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    if (this.mScrollable)
    {
      // The first scroll of a gesture marks scrolling and posts the scroll-end runnable 250 ms
      // later.
      if (this.mDownTouched)
      {
        if (!this.mScrolling)
          this.mScrolling = true;
        postDelayed(this.mScrollEndRunnable, 250L);
      }
      this.mListener.onScrolling();
      // distanceX is the previous x minus the current x, so it is negated: a finger moving left
      // gives a negative, forward offset.
      scrollByOffset(-1 * (int)distanceX);
      this.mDownTouched = false;
    }
    return true;
  }

  @Override
  public void onShowPress(MotionEvent event)
  {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event)
  {
    return false;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    // Every layout pass rebuilds all children through onDataChanged, with mInLayoutPass set while
    // it runs.
    if (this.mAdapter != null)
    {
      this.mInLayoutPass = true;
      onDataChanged();
      this.mInLayoutPass = false;
    }
  }

  // adds children to the right, wrapping around the adapter positions
  private void fillToRight()
  {
    int rightBound = getRight() - getPaddingRight();
    int childCount = getChildCount();
    // Starts at the position after the last child, wrapping past the end of the adapter.
    int position = (this.mFirstPosition + childCount) % this.mItemCount;
    int left;
    // With no children the fill starts at the left padding.
    if (childCount == 0)
      left = getPaddingLeft();
    else
      left = getChildAt(getChildCount() - 1).getRight() + this.mSpacing;
    while (left < rightBound)
    {
      left = makeAndAddView(true, position, left) + this.mSpacing;
      position++;
      if (position > -1 + this.mItemCount)
        position = 0;
      // Stops once the wrap reaches the first position again, so no position appears twice. With 3
      // items that all fit, it adds positions 0, 1, 2 and stops.
      if (position == this.mFirstPosition)
        break;
    }
  }

  // adds children to the left, wrapping around the adapter positions
  private void fillToLeft()
  {
    int leftBound = getPaddingLeft();
    int childCount = getChildCount();
    // stopPosition is the position after the last child; filling stops before it to keep each
    // position once.
    int stopPosition = (childCount + this.mFirstPosition) % this.mItemCount;
    // Starts at the position before child 0, wrapping to the end of the adapter.
    int position = (this.mFirstPosition + this.mItemCount - 1) % this.mItemCount;
    int right;
    if (childCount == 0)
      right = getRight() - getPaddingRight();
    else
      right = getChildAt(0).getLeft() - this.mSpacing;
    while (right > leftBound)
    {
      right = makeAndAddView(false, position, right) - this.mSpacing;
      // Updated on each insertion at index 0, so mFirstPosition keeps matching child 0.
      this.mFirstPosition = position;
      position--;
      if (position < 0)
        position = -1 + this.mItemCount;
      // With 10 items, first 0 and 4 children, it can insert 9, 8, 7, 6 and 5 before reaching 4.
      if (position == stopPosition)
        break;
    }
  }

  private int makeAndAddView(boolean forward, int position, int edge)
  {
    int spacing = this.mSpacing;
    // "window" is WINDOW_SERVICE; the display's width and height decide portrait or landscape.
    Display display = ((WindowManager)getContext().getSystemService("window")).getDefaultDisplay();
    int displayWidth = display.getWidth();
    // square item size, larger in portrait than in landscape
    int size;
    // Density 2 gives (int)(84.5) = 84 px in portrait and 76 px in landscape.
    if (display.getHeight() > displayWidth)
      size = (int)(42.0F * this.mDensity + 0.5F);
    else
      size = (int)(38.0F * this.mDensity + 0.5F);
    // Views are cached per adapter position, so scrolling reuses the same view for a position
    // until onDataChanged clears the cache.
    View view = this.mRecycler.get(position);
    if (view == null)
    {
      view = this.mAdapter.getView(position, null, this);
      // The fixed square params replace any params the adapter set on the view.
      view.setLayoutParams(new LayoutParams(size, size));
      this.mRecycler.put(position, view);
    }
    return addAndLayoutChild(forward, view, edge);
  }

  private void resetState()
  {
    // Clears the children and both positions so a new adapter starts from its first item.
    removeAllViews();
    this.mFirstPosition = 0;
    this.mSelectedPosition = 0;
  }

  private int getVerticalOffset(View child, boolean measured)
  {
    int parentHeight;
    if (measured)
      parentHeight = getMeasuredHeight();
    else
      parentHeight = getHeight();
    int childHeight;
    if (measured)
      childHeight = child.getMeasuredHeight();
    else
      childHeight = child.getHeight();
    // 16 is CENTER_VERTICAL, 48 TOP and 80 BOTTOM; any other value places the child at 0, ignoring
    // top padding. Centering a 42 px child in 66 px with padding 4 and 4 gives 4 + (66 - 8 - 42) /
    // 2 = 12.
    switch (this.mGravity)
    {
    case 16:
      return getPaddingTop() + (parentHeight - getPaddingBottom() - getPaddingTop() - childHeight) / 2;
    case 48:
      return getPaddingTop();
    case 80:
      return parentHeight - getPaddingBottom() - childHeight;
    default:
      return 0;
    }
  }

  int getItemHeight(View view)
  {
    return view.getMeasuredHeight();
  }

  int getItemWidth(View view)
  {
    return view.getMeasuredWidth();
  }

  public int pointToPosition(int x, int y)
  {
    // One Rect is reused across calls so hit tests do not allocate.
    if (this.hitRect == null)
      this.hitRect = new Rect();
    Rect rect = this.hitRect;
    // Scans from the last child, so the topmost one wins where children overlap; visibility 0 is
    // VISIBLE.
    for (int i = -1 + getChildCount(); i >= 0; i--)
    {
      View child = getChildAt(i);
      if (child.getVisibility() == 0)
      {
        child.getHitRect(rect);
        if (rect.contains(x, y))
          return i;
      }
    }
    return -1;
  }

  void onDataChanged()
  {
    this.mItemCount = this.mAdapter.getCount();
    // Clearing the cache makes every position fetch a fresh view from the adapter.
    this.mRecycler.clear();
    removeAllViewsInLayout();
    getLeft();
    getPaddingLeft();
    // Children are rebuilt from mFirstPosition, so the scroll position survives the rebuild.
    fillToRight();
    updateScrollable();
    // The rebuilt child at mNextSelectedPosition receives the selection marks again.
    updateSelectedChild();
    invalidate();
    this.mFirstLayout = false;
    this.mNeedSelectionUpdate = false;
  }

  /**
   * Children need this subclass because addAndLayoutChild casts their params to it.
   */
  public static class LayoutParams extends ViewGroup.LayoutParams
  {
    public LayoutParams(int width, int height)
    {
      super(width, height);
    }

    public LayoutParams(Context context, AttributeSet attrs)
    {
      super(context, attrs);
    }

    public LayoutParams(ViewGroup.LayoutParams source)
    {
      super(source);
    }
  }
}
