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

/**
 * Horizontal strip of adapter items that wraps around: positions run modulo mItemCount, so
 * scrolling past the last item continues with the first. mFirstPosition is the adapter position of
 * child 0, and mSelectedPosition and mNextSelectedPosition are child indexes, not adapter
 * positions.
 */
public class ChatHeaderGallery extends ViewGroup
  implements GestureDetector.OnGestureListener
{
  private static final String TAG = ChatHeaderGallery.class.getSimpleName();
  private View selectedView;
  private View touchDownView;
  int mAnimationDuration = 400;
  Adapter mAdapter;
  int mDownPosition;
  private boolean mDownTouched;
  RecycleBin mRecycler;
  boolean mScrollable = false;
  boolean mScrollEnabled = true;
  int mWidthMeasureSpec;
  GalleryListener mListener = null;
  boolean mNeedSelectionUpdate;
  LayoutParams mDefaultLayoutParams;
  private DataSetObserver mDataSetObserver;
  boolean mScrolling;
  int mSpacing;
  int mFirstPosition = 0;
  private int mTouchSlop = 0;
  int mItemCount;
  int mOldFirstPosition;
  int mNextSelectedPosition;
  private Runnable mScrollEndRunnable;
  boolean mFirstLayout;
  private boolean mFlinging;
  int mMaxVisible;
  private boolean mLayingOut;
  int mPendingCount;
  int mSelectedPosition;
  private FlingRunnable mFlingRunnable;
  int mGravity;
  boolean mInLayoutPass;
  boolean mDataChanged;
  int mHeightMeasureSpec;
  private float mDensity;
  private boolean mScrollForward;
  private GestureDetector mGestureDetector;
  private Rect hitRect;

  public ChatHeaderGallery(Context paramContext)
  {
    super(paramContext);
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
    init(paramContext);
  }

  public ChatHeaderGallery(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public ChatHeaderGallery(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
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
    init(paramContext);
  }

  // number of items that fit (at least partly) into the content width
  private int computeVisibleCount()
  {
    int i = 0;
    // Assumes every child is as wide as the first. For example, a content width of 320 with 40 px
    // items and 10 px spacing gives 7, the last one partly shown.
    int j = getChildAt(0).getWidth();
    int k = getWidth() - getPaddingLeft() - getPaddingRight();
    while (k > j)
    {
      k -= (j + this.mSpacing);
      i++;
    }
    if (k > 0)
      i++;
    return i;
  }

  private void init(Context paramContext)
  {
    this.mGestureDetector = new GestureDetector(paramContext, this);
    setFocusable(true);
    setWillNotDraw(false);
    this.mDensity = getResources().getDisplayMetrics().density;
  }

  private void updateScrollable()
  {
    // Scrolling is allowed only when more items exist than fit and mScrollEnabled permits it.
    int i = computeVisibleCount();
    if (this.mItemCount <= i)
      this.mScrollable = false;
    else
      this.mScrollable = this.mScrollEnabled;
  }

  /**
   * Moves the pressed, selected and focusable states from the previous view to the new child.
   * Focus moves only while the gallery holds it.
   */
  private void updateSelectedChild()
  {
    View localView1 = getChildAt(this.mNextSelectedPosition);
    View localView2 = this.selectedView;
    this.mSelectedPosition = this.mNextSelectedPosition;
    if (localView1 != null)
    {
      if (localView2 != null)
      {
        localView2.setPressed(false);
        localView2.setSelected(false);
        localView2.setFocusable(false);
      }
      this.selectedView = localView1;
      localView1.setPressed(true);
      localView1.setFocusable(true);
      localView1.setSelected(true);
      if (hasFocus())
        localView1.requestFocus();
    }
    // Called unconditionally, so a listener must be set before the first layout pass, which
    // reaches this through onDataChanged.
    this.mListener.onSelectionUpdated();
  }

  /**
   * Keeps the selection on the same item after children were removed and added. Forward scrolling
   * shifts indexes down by the removed count and clamps at 0. Backward scrolling shifts them up
   * and clamps at the last child. Clamping forces a selection update.
   */
  private void updateSelection(boolean paramBoolean, int paramInt)
  {
    if (paramBoolean)
    {
      this.mSelectedPosition -= paramInt;
      if (this.mSelectedPosition < 0)
      {
        this.mSelectedPosition = 0;
        this.mNeedSelectionUpdate = true;
      }
    }
    else
    {
      int i = getChildCount();
      this.mSelectedPosition = (paramInt + this.mSelectedPosition);
      if (this.mSelectedPosition >= i)
      {
        this.mSelectedPosition = (i - 1);
        this.mNeedSelectionUpdate = true;
      }
    }
    this.mNextSelectedPosition = this.mSelectedPosition;
  }

  // removes the children that left the visible area and returns how many were removed
  private int removeOffscreenViews(boolean paramBoolean)
  {
    // Forward (content moving left) drops leading children whose right edge is left of the left
    // padding. Backward drops trailing children past the right bound, and i ends at the lowest
    // removed index.
    int i = 0;
    int j = getChildCount();
    int k;
    if (paramBoolean)
    {
      int m = getPaddingLeft();
      int n = 0;
      k = 0;
      while ((n < j) && (getChildAt(n).getRight() < m))
      {
        n++;
        k++;
      }
    }
    else
    {
      int m = getRight() - getPaddingRight();
      k = 0;
      for (int n = j - 1; (n >= 0) && (getChildAt(n).getLeft() > m); n--)
      {
        k++;
        i = n;
      }
    }
    removeViewsInLayout(i, k);
    // Only forward removal changes the first position. Backward filling sets it in fillToLeft.
    if (paramBoolean)
      this.mFirstPosition = (this.mFirstPosition + k) % this.mItemCount;
    return k;
  }

  private void offsetChildren(int paramInt)
  {
    for (int i = -1 + getChildCount(); i >= 0; i--)
      getChildAt(i).offsetLeftAndRight(paramInt);
  }

  /**
   * Forward appends the child with its left edge at paramInt and returns the new right edge.
   * Backward inserts at index 0 with its right edge at paramInt and returns its left edge. The
   * view's params must be this class's LayoutParams.
   */
  private int addAndLayoutChild(boolean paramBoolean, View paramView, int paramInt)
  {
    LayoutParams localLayoutParams = (LayoutParams)paramView.getLayoutParams();
    if (localLayoutParams == null)
      localLayoutParams = (LayoutParams)generateDefaultLayoutParams();
    addViewInLayout(paramView, paramBoolean ? -1 : 0, localLayoutParams);
    int j = getChildMeasureSpec(this.mHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), localLayoutParams.height);
    paramView.measure(getChildMeasureSpec(this.mWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), localLayoutParams.width), j);
    // Uses measured sizes because the child has not been laid out yet.
    int k = getVerticalOffset(paramView, true);
    int m = k + paramView.getMeasuredHeight();
    int n = paramView.getMeasuredWidth();
    int i1;
    if (paramBoolean)
    {
      i1 = paramInt;
      paramInt += n;
    }
    else
    {
      i1 = paramInt - n;
    }
    paramView.layout(i1, k, paramInt, m);
    if (paramBoolean)
      return paramInt;
    return i1;
  }

  public void setSelection(int paramInt1, boolean paramBoolean, int paramInt2)
  {
    // Converts an adapter position to a child index relative to the first position, wrapping. With
    // 10 items, first 8 and position 2 this gives 4. Past the last slot of paramInt2 visible
    // slots, the selection is pinned to the last slot and the first position moved so the item
    // lands there.
    this.mNextSelectedPosition = ((paramInt1 + this.mItemCount - this.mFirstPosition) % this.mItemCount);
    if (this.mNextSelectedPosition > paramInt2 - 1)
    {
      this.mNextSelectedPosition = (paramInt2 - 1);
      this.mFirstPosition = ((paramInt1 - paramInt2 + 1 + this.mItemCount) % this.mItemCount);
    }
  }

  public void setAdapter(Adapter paramAdapter)
  {
    // Unregisters and clears children before swapping, so the old adapter no longer triggers
    // relayouts.
    if (this.mAdapter != null)
    {
      this.mAdapter.unregisterDataSetObserver(this.mDataSetObserver);
      this.mDataSetObserver = null;
      resetState();
    }
    this.mAdapter = paramAdapter;
    if (this.mAdapter != null)
    {
      this.mItemCount = this.mAdapter.getCount();
      this.mDataSetObserver = new AdapterDataObserver(this);
      this.mAdapter.registerDataSetObserver(this.mDataSetObserver);
    }
    requestLayout();
  }

  public void setListener(GalleryListener paramGalleryListener)
  {
    this.mListener = paramGalleryListener;
  }

  /**
   * true moves left. At the left edge, or past the visible count when moving right, it scrolls one
   * item step (width plus spacing) instead, but only when there are more items than fit. Otherwise
   * it clamps to the last item.
   */
  public void moveSelection(boolean paramBoolean)
  {
    if (paramBoolean)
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
    notifySelectionChanged();
  }

  public void setSpacing(int paramInt)
  {
    this.mSpacing = paramInt;
  }

  public int getSelectedItemPosition()
  {
    // Adapter position of the selection, for example (8 + 4) % 10 = 2.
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
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
  }

  void finishTouch()
  {
    // Snaps only when the scroller is idle; a running fling is left to finish.
    if (this.mFlingRunnable.scroller.isFinished())
      snapToEdge();
    clearPressedState();
  }

  /**
   * Reports the old and new left edges to the listener before restyling the children, so it can
   * animate between them.
   */
  final void notifySelectionChanged()
  {
    int i = 0;
    if (this.mNextSelectedPosition != this.mSelectedPosition)
    {
      i = 1;
      this.mNeedSelectionUpdate = true;
    }
    if (i != 0)
    {
      int j = getChildAt(this.mSelectedPosition).getLeft();
      int k = getChildAt(this.mNextSelectedPosition).getLeft();
      this.mListener.onGalleryScrolled(j, k);
    }
    if (this.mNeedSelectionUpdate)
    {
      updateSelectedChild();
      this.mNeedSelectionUpdate = false;
    }
    this.selectedView = getChildAt(this.mSelectedPosition);
  }

  // aligns the first or last child with the padding edge, depending on the last scroll direction
  final void snapToEdge()
  {
    // When scrolling forward, the first child is pulled back to the left padding. If that child is
    // already partly hidden, the second child is aligned there instead. Backward scrolling aligns
    // the last or second-to-last child with the right bound.
    if ((getChildCount() != 0) && (this.selectedView != null))
    {
      int i = getPaddingLeft();
      int j = getRight() - getPaddingRight();
      View localView1 = getChildAt(0);
      int k;
      if (this.mScrollForward)
      {
        if (getChildAt(0).getLeft() >= i)
          k = -(localView1.getLeft() - i);
        else
          k = i - getChildAt(1).getLeft();
        // Stays true while the snap animation runs and is passed to onScrolled; it is cleared once
        // the selection settles.
        this.mLayingOut = true;
      }
      else
      {
        if (getChildAt(-1 + getChildCount()).getRight() <= j)
          k = j - getChildAt(-1 + getChildCount()).getRight();
        else
          k = j - getChildAt(-2 + getChildCount()).getRight();
        this.mLayingOut = true;
      }
      if ((this.mScrollable) && (k != 0))
      {
        this.mFlingRunnable.startScroll(k);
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
  public boolean onDown(MotionEvent paramMotionEvent)
  {
    // A touch stops any fling in progress. The touched child becomes the pending selection.
    this.mFlingRunnable.stop(false);
    this.mDownPosition = pointToPosition((int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
    if (this.mDownPosition >= 0)
    {
      this.touchDownView = getChildAt(this.mDownPosition);
      this.touchDownView.setPressed(true);
    }
    if (this.mDownPosition >= 0)
      this.mNextSelectedPosition = this.mDownPosition;
    // Lets the first onScroll of this gesture post the scroll-end callback.
    this.mDownTouched = true;
    return true;
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    if (this.mAdapter == null)
    {
      super.onMeasure(paramInt1, paramInt2);
      return;
    }
    // Specs come from the first item's params, but the size comes from the largest item. The
    // desired width is one item plus padding, for example 5 + 200 + 5 = 210 when an item measures
    // 250 px wide.
    View localView = this.mAdapter.getView(0, null, this);
    Math.max(0, getSuggestedMinimumHeight());
    Math.max(0, getSuggestedMinimumWidth());
    LayoutParams localLayoutParams;
    if (localView != null)
      localLayoutParams = (LayoutParams)localView.getLayoutParams();
    else
      localLayoutParams = null;
    if (localLayoutParams == null)
      localLayoutParams = (LayoutParams)generateDefaultLayoutParams();
    int n = getChildMeasureSpec(paramInt2, getPaddingTop() + getPaddingBottom(), localLayoutParams.height);
    int i1 = getChildMeasureSpec(paramInt1, getPaddingLeft() + getPaddingRight(), localLayoutParams.width);
    int k = 0;
    int i = 0;
    for (int i2 = 0; i2 < this.mAdapter.getCount(); i2++)
    {
      View localView2 = this.mAdapter.getView(i2, null, this);
      localView2.measure(i1, n);
      if (getItemWidth(localView2) >= i)
        i = getItemWidth(localView2);
      if (getItemHeight(localView2) >= k)
        k = getItemHeight(localView2);
    }
    // the largest item decides the size, capped at 200 x 66
    if (i > 200)
      i = 200;
    if (k > 66)
      k = 66;
    int i3 = getPaddingTop() + k + getPaddingBottom();
    int i4 = getPaddingLeft() + i + getPaddingRight();
    int i5 = resolveSize(i3, paramInt2);
    int i6 = resolveSize(i4, paramInt1);
    setMeasuredDimension(i6, i5);
    // Kept so children added during scrolling are measured against the same parent specs.
    this.mHeightMeasureSpec = paramInt2;
    this.mWidthMeasureSpec = paramInt1;
  }

  @Override
  public void onLongPress(MotionEvent paramMotionEvent)
  {
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean bool = this.mGestureDetector.onTouchEvent(paramMotionEvent);
    // ACTION_UP reports a user action before settling. ACTION_CANCEL only settles.
    switch (paramMotionEvent.getAction())
    {
    case 1:
      UICore.performClickFeedback(null);
      finishTouch();
      break;
    case 3:
      onTouchCancel();
      break;
    }
    return bool;
  }

  void scrollByOffset(int paramInt)
  {
    if (getChildCount() == 0)
      return;
    // A negative offset moves content left. The direction used for snapping is updated only for
    // moves larger than 3 px, so small jitters don't flip it.
    boolean bool = paramInt < 0;
    if ((paramInt != 0) && (Math.abs(paramInt) > 3))
      this.mScrollForward = bool;
    // Order matters: offset, drop what left the view, fill the gap, then correct the selection by
    // the number removed.
    offsetChildren(paramInt);
    int j = removeOffscreenViews(bool);
    if (bool)
      fillToRight();
    else
      fillToLeft();
    updateSelection(bool, j);
    invalidate();
    this.mListener.onGalleryStateChanged(this.mLayingOut, paramInt);
  }

  @Override
  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    if (this.mScrollable)
    {
      if (!this.mFlinging)
      {
        removeCallbacks(this.mScrollEndRunnable);
        if (!this.mScrolling)
          this.mScrolling = true;
      }
      this.mListener.onFlingStarted();
      // Velocity is negated so content moves with the finger.
      this.mFlingRunnable.startFling((int)-paramFloat1);
    }
    return true;
  }

  void onTouchCancel()
  {
    finishTouch();
  }

  @Override
  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    if (this.mScrollable)
    {
      if (this.mDownTouched)
      {
        if (!this.mScrolling)
          this.mScrolling = true;
        postDelayed(this.mScrollEndRunnable, 250L);
      }
      this.mListener.onScrolling();
      // distanceX is positive when the finger moves left, so it is negated to make content follow
      // the finger.
      scrollByOffset(-1 * (int)paramFloat1);
      this.mDownTouched = false;
    }
    return true;
  }

  @Override
  public void onShowPress(MotionEvent paramMotionEvent)
  {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    return false;
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Every layout pass rebuilds all children from the adapter.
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
    // Starts at the position after the last child. It stops at the right bound, or once it wraps
    // back to the first position, so no item appears twice.
    int j = getRight() - getPaddingRight();
    int k = getChildCount();
    int m = (this.mFirstPosition + k) % this.mItemCount;
    int i;
    if (k == 0)
      i = getPaddingLeft();
    else
      i = getChildAt(getChildCount() - 1).getRight() + this.mSpacing;
    while (i < j)
    {
      int n = makeAndAddView(true, m, i);
      i = n + this.mSpacing;
      m++;
      if (m > -1 + this.mItemCount)
        m = 0;
      if (m == this.mFirstPosition)
        break;
    }
  }

  // adds children to the left, wrapping around the adapter positions
  private void fillToLeft()
  {
    // Adds positions before the first child, and each added child becomes the new first position.
    // With 5 items, first 0 and three children, it adds 4 and then stops, because 3 follows the
    // last child.
    int i = getPaddingLeft();
    int j = getChildCount();
    int k = (j + this.mFirstPosition) % this.mItemCount;
    int m = (this.mFirstPosition + this.mItemCount - 1) % this.mItemCount;
    int n;
    if (j == 0)
      n = getRight() - getPaddingRight();
    else
      n = getChildAt(0).getLeft() - this.mSpacing;
    while (n > i)
    {
      n = makeAndAddView(false, m, n) - this.mSpacing;
      this.mFirstPosition = m;
      m--;
      if (m < 0)
        m = -1 + this.mItemCount;
      if (m == k)
        break;
    }
  }

  private int makeAndAddView(boolean paramBoolean, int paramInt1, int paramInt2)
  {
    int i = this.mSpacing;
    WindowManager localWindowManager = (WindowManager)getContext().getSystemService("window");
    Display localDisplay = localWindowManager.getDefaultDisplay();
    int j = localDisplay.getWidth();
    // square item size, larger in portrait than in landscape
    int k;
    // Square item size, for example (int)(42 × 1.5 + 0.5) = 63 px in portrait and 57 px in
    // landscape at density 1.5.
    if (localDisplay.getHeight() > j)
      k = (int)(42.0F * this.mDensity + 0.5F);
    else
      k = (int)(38.0F * this.mDensity + 0.5F);
    View localView = this.mRecycler.get(paramInt1);
    // Views are cached by adapter position. A cached view is reused with its existing size.
    if (localView == null)
    {
      localView = this.mAdapter.getView(paramInt1, null, this);
      localView.setLayoutParams(new LayoutParams(k, k));
      this.mRecycler.put(paramInt1, localView);
    }
    return addAndLayoutChild(paramBoolean, localView, paramInt2);
  }

  private void resetState()
  {
    removeAllViews();
    this.mFirstPosition = 0;
    this.mSelectedPosition = 0;
  }

  private int getVerticalOffset(View paramView, boolean paramBoolean)
  {
    int i;
    if (paramBoolean)
      i = getMeasuredHeight();
    else
      i = getHeight();
    int j;
    if (paramBoolean)
      j = paramView.getMeasuredHeight();
    else
      j = paramView.getHeight();
    // Centers vertically within the padding, aligns to the top padding, or aligns to the bottom
    // padding. Any other gravity places the child at 0.
    switch (this.mGravity)
    {
    case 16:
      return getPaddingTop() + (i - getPaddingBottom() - getPaddingTop() - j) / 2;
    case 48:
      return getPaddingTop();
    case 80:
      return i - getPaddingBottom() - j;
    default:
      return 0;
    }
  }

  int getItemHeight(View paramView)
  {
    return paramView.getMeasuredHeight();
  }

  int getItemWidth(View paramView)
  {
    return paramView.getMeasuredWidth();
  }

  /**
   * Returns a child index, not an adapter position, or -1. It checks the topmost (last) child
   * first and skips views that are not visible.
   */
  public int pointToPosition(int paramInt1, int paramInt2)
  {
    if (this.hitRect == null)
      this.hitRect = new Rect();
    Rect localRect = this.hitRect;
    for (int i = -1 + getChildCount(); i >= 0; i--)
    {
      View localView = getChildAt(i);
      if (localView.getVisibility() == 0)
      {
        localView.getHitRect(localRect);
        if (localRect.contains(paramInt1, paramInt2))
          return i;
      }
    }
    return -1;
  }

  void onDataChanged()
  {
    // Clears the cache so every view is requested again from the adapter, then refills starting
    // from the current first position.
    this.mItemCount = this.mAdapter.getCount();
    this.mRecycler.clear();
    removeAllViewsInLayout();
    getLeft();
    getPaddingLeft();
    fillToRight();
    updateScrollable();
    updateSelectedChild();
    invalidate();
    this.mFirstLayout = false;
    this.mNeedSelectionUpdate = false;
  }

  public static class LayoutParams extends ViewGroup.LayoutParams
  {
    public LayoutParams(int paramInt1, int paramInt2)
    {
      super(paramInt1, paramInt2);
    }

    public LayoutParams(Context paramContext, AttributeSet paramAttributeSet)
    {
      super(paramContext, paramAttributeSet);
    }

    public LayoutParams(ViewGroup.LayoutParams paramLayoutParams)
    {
      super(paramLayoutParams);
    }
  }
}
