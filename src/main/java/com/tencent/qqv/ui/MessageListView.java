/*
 * A chat message ListView that passes size changes to an observer. When a finger drags upward
 * while the last row sits exactly at the bottom, it asks the adapter to refresh. lastTouchY is
 * static, so every instance shares one last-touch position.
 */
package com.tencent.qqv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class MessageListView extends ListView {
    static int lastTouchY = 0;

    private ChatListViewObserver observer = null;

    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObserver(ChatListViewObserver observer) {
        this.observer = observer;
    }

    /**
     * True when the last child's bottom is at or above the inner bottom edge; with no children it
     * returns false.
     */
    public boolean isAtBottom() {
        int nChildren = getChildCount();
        if (nChildren > 0) {
            View vItem = getChildAt(nChildren - 1);
            if (vItem.getBottom() <= this.getHeight()
                    - this.getPaddingBottom())
                return true;
        }
        return false;
    }

    /**
     * Stricter than isAtBottom: the last adapter position must be visible and its bottom must
     * equal the inner bottom edge exactly. For height 800 and bottom padding 10, that bottom must
     * be 790.
     */
    public boolean isLastItemVisible() {
        final int count = getCount();
        final int lastVisiblePosition = getLastVisiblePosition();
        final int countChild = getChildCount();

        if (count > 0) {
            if (lastVisiblePosition == count - 1) {
                int lastItemVisible = countChild - 1;
                View view = getChildAt(lastItemVisible);

                if (view != null
                        && view.getBottom() == getHeight()
                                - getPaddingBottom()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The observer hears of the new size before the list's own handling runs.
        if (observer != null)
            observer.onSizeChanged(w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            int y = (int) event.getY();
            // A smaller y than last time means the finger moved up. A refresh happens only then,
            // and only if the last row is flush. This assumes the adapter is a BaseAdapter.
            if (y < lastTouchY) {
                if (isLastItemVisible()) {
                    BaseAdapter adapter = (BaseAdapter) getAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
            // Updated on every move and up event, so each comparison is against the previous
            // event, not the initial press.
            lastTouchY = y;
        }
        return super.onTouchEvent(event);
    }

    public static abstract interface ChatListViewObserver
    {
      public abstract void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
