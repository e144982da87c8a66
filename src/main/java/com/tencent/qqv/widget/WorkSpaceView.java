package com.tencent.qqv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one screen as wide as the view, and a sideways swipe snaps to
 * the next or previous screen. The indicator listener hears every change of the current screen.
 * In ad mode the screens wrap around at both ends.
 */
public class WorkSpaceView extends ViewGroup {

	/**
	 * Told the new screen index whenever the current screen changes.
	 */
	public interface IndicatorListener {
		void onScreenChanged(int screen);
	}

	private static final int TOUCH_REST = 0;
	private static final int TOUCH_SCROLLING = 1;
	/** A fling faster than this many px/s moves one screen whatever the distance. */
	private static final int SNAP_VELOCITY = 600;

	/** One finger drives one pager at a time, so the drag state is shared. */
	private static int touchState = TOUCH_REST;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private float downX;
	private int currentScreen = 0;
	private boolean adMode = false;
	private boolean active = true;
	private IndicatorListener indicatorListener;

	public WorkSpaceView(Context context) {
		this(context, null);
	}

	public WorkSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Ends any drag in progress, as when the screen holding the pager goes away.
	 */
	public static void reset() {
		touchState = TOUCH_REST;
	}

	public void setAdMode() {
		adMode = true;
	}

	/**
	 * An inactive pager ignores swipes.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public void setIndicatorListener(IndicatorListener listener) {
		indicatorListener = listener;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Shows the screen at once, without scrolling.
	 */
	public void setCurrentScreen(int screen) {
		if (getChildCount() == 0)
			return;
		if (!scroller.isFinished())
			scroller.abortAnimation();
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(screen * getWidth(), 0);
		changeScreen(screen);
	}

	/**
	 * Scrolls to the screen. In ad mode a screen past either end wraps round.
	 */
	public void snapToScreen(int screen) {
		int count = getChildCount();
		if (count == 0)
			return;
		if (adMode && (screen < 0 || screen >= count)) {
			setCurrentScreen((screen + count) % count);
			return;
		}
		screen = Math.max(0, Math.min(screen, count - 1));
		int delta = screen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		changeScreen(screen);
		invalidate();
	}

	void changeScreen(int screen) {
		if (screen == currentScreen)
			return;
		currentScreen = screen;
		notifyScreenChanged(screen);
	}

	protected void notifyScreenChanged(int screen) {
		if (indicatorListener != null)
			indicatorListener.onScreenChanged(screen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		if (changed && scroller.isFinished())
			scrollTo(currentScreen * width, 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!active)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = downX = ev.getX();
			touchState = scroller.isFinished() ? TOUCH_REST : TOUCH_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop)
				touchState = TOUCH_SCROLLING;
			break;
		default:
			touchState = TOUCH_REST;
			break;
		}
		return touchState == TOUCH_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!active || getChildCount() == 0)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastMotionX = downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (lastMotionX - x);
			lastMotionX = x;
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			int width = Math.max(1, getWidth());
			int target = (getScrollX() + width / 2) / width;
			if (velocity > SNAP_VELOCITY || (adMode && currentScreen == 0 && x - downX > touchSlop))
				target = currentScreen - 1;
			else if (velocity < -SNAP_VELOCITY
					|| (adMode && currentScreen == getChildCount() - 1 && downX - x > touchSlop))
				target = currentScreen + 1;
			snapToScreen(target);
			velocityTracker.recycle();
			velocityTracker = null;
			touchState = TOUCH_REST;
			break;
		}
		return true;
	}
}
