package com.tencent.qqv.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * In fling mode, a fast fling to the right removes the dragged row.
 */
class RemoveGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MovableListView listView;

	RemoveGestureListener(MovableListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (listView.dragView != null && velocityX > 1000) {
			listView.stopDrag();
			if (listView.removeListener != null)
				listView.removeListener.onRemove(listView.srcPosition);
			return true;
		}
		return false;
	}
}
