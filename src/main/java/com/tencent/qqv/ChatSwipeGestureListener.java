/*
 * Turns horizontal flings on the chat screen into gallery moves in the chat header. onDown runs
 * first for each gesture and sets the enabled flag that onFling later reads. A touch while a
 * bottom panel is open only closes that panel, so the same gesture cannot also switch the gallery.
 * Every callback returns false.
 */
package com.tencent.qqv;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.qqv.ui.ChatHeader;
import com.tencent.qqv.ui.ChatHeaderGallery;

class ChatSwipeGestureListener implements GestureDetector.OnGestureListener {
    final ChatWindowsActivity activity;
    /**
     * Shared between onDown and onFling, and reflects the state at the start of the current
     * gesture.
     */
    boolean enabled;

    ChatSwipeGestureListener(ChatWindowsActivity activity) {
        this.activity = activity;
        this.enabled = true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent e) {
        // A touch with a bottom panel open closes the panel and disables flings. A touch with no
        // bottom panel open enables them again.
        if (this.activity.bottomMode != ChatWindowsActivity.ChatBottomMode.NORMAL) {
            this.activity.closeBottomPanel();
            this.enabled = false;
            return false;
        }
        this.enabled = true;
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.enabled) {
            // Flings are ignored in single mode, when either event is missing, or when the header
            // has no gallery.
            if (e1 != null && e2 != null && ChatWindowsActivity.chatHeader.getMode() != ChatHeader.ChatHeaderMode.SINGLE_MODE) {
                ChatHeaderGallery gallery = ChatWindowsActivity.chatHeader.getGallery();
                if (gallery != null) {
                    // Mostly vertical swipes are left alone. For example, a move of 30 px across
                    // and 120 px down returns here.
                    if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
                        return false;
                    }
                    // A swipe needs more than 100 px of horizontal travel and more than 60 px/s
                    // horizontal speed. Starting at x 300 and ending at 150 calls
                    // moveSelection(false); the reverse swipe calls moveSelection(true).
                    if (e1.getX() - e2.getX() > 100.0f && Math.abs(velocityX) > 60.0f) {
                        gallery.moveSelection(false);
                        return false;
                    } else if (e2.getX() - e1.getX() > 100.0f && Math.abs(velocityX) > 60.0f) {
                        gallery.moveSelection(true);
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public void onLongPress(MotionEvent e) {
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public void onShowPress(MotionEvent e) {
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
