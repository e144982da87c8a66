/*
 * Turns a horizontal swipe on a chat view into a step of the header gallery, and cancels the
 * view's pending long press once the finger starts moving. The down event stores the start point,
 * move events measure against it, and the up event picks the direction from the horizontal
 * distance.
 */
package com.tencent.qqv.data;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqv.ui.ChatHeaderGallery;

// gallery滑动事件
class GallerySwipeTouchListener implements android.view.View.OnTouchListener {

    ChatMsgListAdapter adapter;
	GallerySwipeTouchListener(ChatMsgListAdapter adapter) {
        this.adapter = adapter;
	}
	
	private float x = 0; // 起始位置
	private float y = 0; // 起始位置

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean r = false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Swipes are ignored while the adapter's dialog is showing.
				if (adapter.dialog == null || adapter.dialog.isShowing() == false) {
					float distanceX = x-event.getX();
							
					// Only travel over 30 px counts. For example, down at x=200 and up at x=150
					// gives distanceX 50, a leftward swipe that calls moveSelection(false).
					if (Math.abs(distanceX) > 30) { // 手指移动的最小距离
						if (adapter.header != null) {
							ChatHeaderGallery g = adapter.header.getGallery();
							if (g != null) {
								if (distanceX > 30) { // 向左移动
									g.moveSelection(false);
								} else if (distanceX < -30) {
									g.moveSelection(true);
								}
								// The up event is consumed only when a gallery step ran; otherwise
								// the view's own handling still receives it.
								r = true;
							}
						}
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX(); // 记录起始位置
			y = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 移动中
			float distanceX = x - event.getX();
			float distanceY = y - event.getY();
			// Moving more than 15 px on either axis cancels the long press, so a drag is not taken
			// as a long press.
			if (Math.abs(distanceX) > 15 || Math.abs(distanceY) > 15) {
				v.cancelLongPress();
			}
		}
		
		return r;
		
	}
}
