/*
 * Forwards each touch event first to a wrapped listener and then to the ImageLooker's gesture
 * detector, and always reports the event as consumed.
 */
package com.tencent.qqv;

import android.view.MotionEvent;
import android.view.View;

class ChainedTouchListener implements View.OnTouchListener {
    final View.OnTouchListener listener;
    final ImageLooker looker;
    
    ChainedTouchListener(final ImageLooker looker, final View.OnTouchListener listener) {
        this.looker = looker;
        this.listener = listener;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // The wrapped listener's return value is ignored; returning true keeps the view sending
        // the rest of each gesture to this listener.
        this.listener.onTouch(view, motionEvent);
        this.looker.gestureDetector.onTouchEvent(motionEvent);
        return true;
    }
}
