/*
 * Lets the user drag a list row to a new position, showing a bitmap copy of the row in a separate
 * floating window that follows the finger. onInterceptTouchEvent starts a drag on ACTION_DOWN
 * inside a row's handle zone, provided a drag or drop listener is set. onTouchEvent then moves the
 * floating image, works out the drop position, reshapes the rows to open a gap there and
 * auto-scrolls near the top and bottom of the list. On release it removes the floating window,
 * reports the drop (or a removal in SLIDE_RIGHT mode) and restores the row heights. srcPosition,
 * targetPosition, touchOffset and the row metrics are set when a drag starts and are read by every
 * later step.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class MovableListView extends ListView {

	/**
	 * Hosts the floating drag image; fetched in startDrag and used by moveDragView to reposition
	 * it.
	 */
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Floating ImageView of the dragged row, set by startDrag and cleared by stopDrag;
	 * onTouchEvent handles drag events only while it is non-null.
	 */
	View dragView;

	private GestureDetector gestureDetector;
	private static final int FLING = 0;
	private static final int SLIDE_RIGHT = 1;
	/**
	 * Starts at -1, which matches neither FLING nor SLIDE_RIGHT, so the fling detector and the
	 * fade-and-remove behaviour stay off unless it holds one of those values.
	 */
	private int dragMode = -1;

	Rect tmpRect = new Rect();
	private Bitmap dragBitmap;
	private int handleId = 0;
	/**
	 * Screen y minus view y at the touch, recorded on ACTION_DOWN; adding it turns list
	 * coordinates into the screen coordinates the floating window uses.
	 */
	private int rawYOffset;
	/**
	 * Distance from the touched row's top to the finger, so the image keeps the same grip point
	 * while it moves.
	 */
	private int touchOffset;
	/**
	 * Row metrics come from the drag bitmap's height in startDrag and stay 0 until the first drag.
	 */
	private int itemHeight = 0;
	private int spaceHeight = 0;
	private int halfItemHeight = 0;
	/**
	 * Far-off start value so the first move is never swallowed by the 3-pixel threshold in
	 * onTouchEvent; ACTION_DOWN overwrites it.
	 */
	private int lastY = -1000;
	/**
	 * Auto-scroll thresholds in list y: the list scrolls while the finger is above upperLimit or
	 * below lowerLimit.
	 */
	private int upperLimit;
	private int lowerLimit;
	private int listHeight;

	/**
	 * Adapter positions of the slot the row would drop into and of the row being dragged; both
	 * equal the touched row when a drag starts.
	 */
	private int targetPosition;
	int srcPosition;

	private final int touchSlop;

    private Context context;


	public MovableListView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
	}

	/**
	 * Returns the adapter position of the visible child whose hit rectangle contains (x, y), or
	 * -1, scanning the children from last to first. For a negative y it first probes one row lower
	 * and steps back one: with itemHeight 60, y = -10 probes y = 50, and a hit on position 5
	 * yields 4. If that probe finds position 0 or nothing, it falls back to scanning at the
	 * original y.
	 */
	private int findPosition(int x, int y) {
		int position = -1;
		if (y < 0) {
			// For a negative y, look one item height lower and take the
			// position above it.
			position = findPosition(x, y + itemHeight);
			if (position > 0) {
				return position - 1;
			}
			position = -1;
		}
		final Rect r = tmpRect;
		for (int i = getChildCount() - 1; i >= 0; --i) {
			final View child = getChildAt(i);
			child.getHitRect(r);
			if (r.contains(x, y)) {
				position = getFirstVisiblePosition() + i;
				break;
			}
		}
		return position;
	}

	/**
	 * Reshapes the visible rows so that a gap opens where the row would land. dest is the child
	 * index that gets the gap height, plus one when the target lies below the source. Example:
	 * first visible 0, srcPosition 2 and targetPosition 5 give dest 6, so child 6 grows to twice
	 * the row height. The gap is never put on the last adapter position.
	 */
	private void updateItemLayout() {
		final int dest = targetPosition - getFirstVisiblePosition()
				+ (targetPosition > srcPosition ? 1 : 0);
		final View src = getChildAt(srcPosition - getFirstVisiblePosition());
		int i = 0;
		View view;
		// Walks every attached child until getChildAt runs past the end and returns null.
		while ((view = getChildAt(i)) != null) {
			int height = itemHeight;
			int visibility = View.VISIBLE;
			// While the row has not moved, it keeps its height but is hidden under the floating
			// image; once it has moved, it shrinks to 1 pixel.
			if (view.equals(src)) {
				if (targetPosition == srcPosition) {
					visibility = View.INVISIBLE;
				} else {
					height = 1;
					visibility = View.VISIBLE;
				}
			} else if ((i == dest) && targetPosition < getCount() - 1) {
				height = spaceHeight;
			}
			final ViewGroup.LayoutParams params = view.getLayoutParams();

			if(beforeItemExpansionListener!=null)
				// Tell the listener whether this row is opened as the drop target.
				if(height == spaceHeight || (i-1 == srcPosition && Math.abs(targetPosition - i)<2 && targetPosition != i))
					beforeItemExpansionListener.onItemExpand(view);
				else
					beforeItemExpansionListener.onItemCollapse(view);
			// Heights are rewritten on every call, so a recycled row drops any gap or collapse
			// left from its earlier position.
			params.height = height;
			view.setLayoutParams(params);
			view.setVisibility(visibility);
			++i;
		}
	}

	/**
	 * Opens a translucent window showing the row bitmap, flagged not focusable and not touchable
	 * so the gesture keeps reaching the list. This view then owns the bitmap: an earlier bitmap is
	 * recycled here, and the current one is recycled in stopDrag. The method also sets the row
	 * metrics that getDropPosition and updateItemLayout use, so it has to run before them; a
	 * 60-pixel bitmap gives halfItemHeight 30 and spaceHeight 120.
	 */
	private void startDrag(Bitmap bitmap, int y) {
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 0;
		// Row top in list coordinates plus the screen offset. A touch at list y 200 and screen y
		// 450, on a row whose top is 180, gives touchOffset 20, rawYOffset 250 and window y 430.
		layoutParams.y = y - touchOffset + rawYOffset;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;
		ImageView view = new ImageView(context);
		view.setImageBitmap(bitmap);
		if (dragBitmap != null) {
			dragBitmap.recycle();
		}
		dragBitmap = bitmap;
		itemHeight = dragBitmap.getHeight();
		halfItemHeight = itemHeight / 2;
		spaceHeight = itemHeight * 2;
		windowManager = (WindowManager) getContext().getSystemService( "window" );
		windowManager.addView(view, layoutParams);
		dragView = view;
	}

	/**
	 * Returns every child to itemHeight and makes it visible. When it reaches the end of the
	 * children, it first re-sets the adapter if refresh is true, restoring the first visible
	 * position and its top offset. It then lays the children out again and retries the same index,
	 * because layout may attach more children. The loop ends only when that index is still empty
	 * after layout.
	 */
	private void resetLayout(boolean refresh) {
		View view;
		int i = 0;
		while (true) {
			view = getChildAt(i);
			if (view == null) {
				if (refresh) {
					final int position = getFirstVisiblePosition();
					final int y = getChildAt(0).getTop();
					setAdapter(getAdapter());
					setSelectionFromTop(position, y);
				}
				// Make sure views are laid out.
				layoutChildren();
				view = getChildAt(i);
				if (view == null) {
					return;
				}
			}
			final ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = itemHeight;
			view.setLayoutParams(params);
			view.setVisibility(View.VISIBLE);
			++i;
		}
	}

	/**
	 * Maps the finger's y to an adapter drop position by probing half a row above the floating
	 * image's top. A hit at or above srcPosition is moved down by one. Example: touchOffset 20,
	 * halfItemHeight 30 and y 200 probe y 150, and a hit on position 3 with srcPosition 5 gives 4.
	 * With no hit, a probe above the list gives 0 and anything else gives -1, which onTouchEvent
	 * treats as keeping the previous target.
	 */
	private int getDropPosition(int y) {
		int position;
		final int top = y - touchOffset - halfItemHeight;
		if ((position = findPosition(0, top)) >= 0) {
			if (position <= srcPosition) {
				++position;
			}
		} else if (top < 0) {
			position = 0;
		}
		return position;
	}

	/**
	 * Removes the floating window and recycles its bitmap; with no drag active it does nothing, as
	 * both fields are null-checked and then cleared.
	 */
	final void stopDrag() {
		if (dragView != null) {
			dragView.setVisibility(GONE);
			final WindowManager wm = (WindowManager) getContext()
					.getSystemService("window");
			wm.removeView(dragView);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	/**
	 * In SLIDE_RIGHT mode the image fades once x passes half its width: width 400 and x 300 give
	 * alpha 100 / 200 = 0.5, and x 400 gives 0. Its y follows the same formula as in startDrag.
	 */
	private void moveDragView(int x, int y) {
		if (dragMode == SLIDE_RIGHT) {
			final int width = dragView.getWidth();
			if (x > width / 2) {
				final float alpha = ((float) (width - x)) / (width / 2);
				layoutParams.alpha = alpha;
			} else {
				layoutParams.alpha = 1.0f;
			}
		}
		layoutParams.y = y - touchOffset + rawYOffset;
		windowManager.updateViewLayout(dragView, layoutParams);
	}

	/**
	 * Relaxes the limits set at drag start back to fixed bands. With listHeight 900 and
	 * halfItemHeight 30, any y of 300 or more sets upperLimit to 300, and any y of 630 or less
	 * sets lowerLimit to 630.
	 */
	private void updateScrollBounds(int y) {
		if (y >= listHeight / 3) {
			upperLimit = listHeight / 3;
		}
		if (y <= listHeight * 2 / 3 + halfItemHeight) {
			lowerLimit = listHeight * 2 / 3 + halfItemHeight;
		}
	}

	/**
	 * Id of the view inside each row that serves as the drag handle; a row without a view of this
	 * id cannot be dragged.
	 */
	public void setHandleId(int handleId) {
		this.handleId = handleId;
	}

	/**
	 * Set the listener for the drag object.
	 * 
	 * @param beforeDragListener
	 *            Before drag listener
	 */
	public void setBeforeDragListener(
			MovableListView.BeforeDragListener beforeDragListener) {
		this.beforeDragListener = beforeDragListener;
	}

	public void setBeforeItemExpansionListener(
            MovableListView.BeforeItemExpansionListener beforeItemExpansionListener) {
        this.beforeItemExpansionListener = beforeItemExpansionListener;
    }


	/**
	 * Set the listener for dropping.
	 * 
	 * @param listener
	 *            Drop listener
	 */
	public void setDropListener(MovableListView.DropListener listener) {
		this.dropListener = listener;
	}

	/**
	 * Returning true on a drag start routes the rest of the gesture to onTouchEvent; every other
	 * event falls through to normal ListView interception.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// The gesture detector is created once, and only while a remove listener is set and
		// dragMode is FLING.
		if (removeListener != null && gestureDetector == null) {
			if (dragMode == FLING) {
				gestureDetector = new GestureDetector(getContext(),
						new RemoveGestureListener(this));
			}
		}
		if (dragListener != null || dropListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				final int x = (int) ev.getX();
				final int y = (int) ev.getY();
				final int itemNumber = pointToPosition(x, y);
				if (itemNumber == AdapterView.INVALID_POSITION) {
					break;
				}
				// Each row is cast to ViewGroup, so row views must be ViewGroups.
				final ViewGroup item = (ViewGroup) getChildAt(itemNumber
						- getFirstVisiblePosition());
				touchOffset = y - item.getTop();
				rawYOffset = (int)ev.getRawY() - y;
				lastY = y;
				View dragHandle = item.findViewById(handleId);
				if (dragHandle != null) {
					final Rect r = tmpRect;
					dragHandle.getDrawingRect(r);
					// The drawing rect is in the handle's own coordinates, so its right edge is
					// about the handle's width. The grab zone is therefore a strip of that width
					// starting at the row's left edge.
					if (x < r.right) {
						if (beforeDragListener != null) {
							// A false answer cancels the drag before any image is made.
							if (!beforeDragListener.shouldDrag(item)) {
								break;
							}
						}

						item.setDrawingCacheEnabled(true);
						// Copy the drawing cache for the floating drag image.
						final Bitmap bitmap = Bitmap.createBitmap(item
								.getDrawingCache());
						startDrag(bitmap, y);
						targetPosition = srcPosition = itemNumber;
						listHeight = getHeight();
						final int touchSlop = this.touchSlop;
						// Each limit starts one touch slop away from the finger, capped at the top
						// third and bottom third, so a drag begun near an edge does not scroll
						// until the finger moves.
						upperLimit = Math.min(y - touchSlop, listHeight / 3);
						lowerLimit = Math.max(y + touchSlop,
								listHeight * 2 / 3);
						return true;
					}
					// A touch outside the grab zone removes any floating image left over from
					// before.
					stopDrag();
				}
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * While a floating image exists, consumes every event: release or cancel ends the drag, while
	 * down and move track the finger, update the drop target and auto-scroll. Without a drag, the
	 * event goes to ListView as usual.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		if ((dragListener != null || dropListener != null) && dragView != null) {
			final int action = ev.getAction();
			final int x = (int) ev.getX();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				final Rect r = tmpRect;
				// The image bounds are read before stopDrag clears dragView.
				dragView.getDrawingRect(r);
				stopDrag();

				// Releasing past three quarters of the image width removes the row instead of
				// dropping it, and the adapter is re-set.
				if (dragMode == SLIDE_RIGHT
						&& ev.getX() > r.right * 3 / 4) {
					if (removeListener != null) {
						removeListener.onRemove(srcPosition);
					}
					resetLayout(true);
				} else {
					// A target of -1, or one past the last item, reports no drop, but the rows are
					// still reset.
					if (dropListener != null && targetPosition >= 0
							&& targetPosition < getCount()) {
						dropListener.onDrop(srcPosition, targetPosition);
					}
					resetLayout(false);
				}
				break;

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				final int y = (int) ev.getY();
				// The image moves on every event, but the drop position is recomputed only after 3
				// or more pixels of vertical travel.
				moveDragView(x, y);
				if (Math.abs(lastY - y) >= 3) {
					lastY = y;
					int position;
					if ((position = getDropPosition(y)) >= 0) {
						// onDrag fires on a down event or when the target changes, with the old
						// target first.
						if (action == MotionEvent.ACTION_DOWN
								|| position != targetPosition) {
							if (dragListener != null) {
								dragListener.onDrag(targetPosition, position);
							}
						}
						targetPosition = position;
						updateItemLayout();
						// scroll
						updateScrollBounds(y);
						// Speed is in pixels per event. With listHeight 900 and lowerLimit 630, a
						// y above 765 scrolls by 16 and a y from 631 to 765 by 4. Above upperLimit
						// the speed is negative: -16 in the upper half of that band, -4 below it.
						int speed = 0;
						if (y > lowerLimit) {
							speed = y > (listHeight + lowerLimit) / 2 ? 16 : 4;
						} else if (y < upperLimit) {
							speed = y < upperLimit / 2 ? -16 : -4;
						}
						if (speed != 0) {
							int ref = pointToPosition(0, listHeight / 2);
							if (ref == AdapterView.INVALID_POSITION) {
								// we hit a divider or an invisible view, check
								// somewhere else
								ref = pointToPosition(0, listHeight / 2
										+ getDividerHeight() + itemHeight);
							}
							// Scrolls by placing the row at the list's middle speed pixels higher
							// (positive speed) or lower (negative speed) than its current top.
							final View refView = getChildAt(ref
									- getFirstVisiblePosition());
							if (refView != null) {
								final int pos = refView.getTop();
								setSelectionFromTop(ref, pos - speed);
							}
						}
					}
				}
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private MovableListView.BeforeDragListener beforeDragListener;
	private MovableListView.BeforeItemExpansionListener beforeItemExpansionListener;
	private MovableListView.DragListener dragListener;
	private MovableListView.DropListener dropListener;
	MovableListView.RemoveListener removeListener;

	/**
	 * This listener is used to confirm drag objects.
	 */
	public interface BeforeDragListener {
	    boolean shouldDrag(View view);
	}

	/**
	 * During a drag, told for each visible row whether it is being opened as the gap.
	 */
	public interface BeforeItemExpansionListener{
		void onItemExpand(View view);
		void onItemCollapse(View view);
	}

	/**
	 * This listener is used to drag list elements.
	 */
	public interface DragListener {
	    /**
	     * from is the previous target position, not the source; to is the new target.
	     */
	    void onDrag(int from, int to);
	}

	/**
	 * This listener is used to drop list elements.
	 */
	public interface DropListener {
	    /**
	     * Called once per completed drag, with srcPosition and a target inside the adapter range.
	     */
	    void onDrop(int from, int to);
	}

	/**
	 * This listener is used to remove list elements.
	 */
	public interface RemoveListener {
	    /**
	     * Receives srcPosition when a row is released far to the right in SLIDE_RIGHT mode.
	     */
	    void onRemove(int which);
	}
}
