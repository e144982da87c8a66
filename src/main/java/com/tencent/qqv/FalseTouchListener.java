/*
 * Touch listener that never consumes an event: it returns false, so the view's own onTouchEvent
 * still receives every event.
 */
package com.tencent.qqv;

import android.view.MotionEvent;
import android.view.View;

class FalseTouchListener implements View.OnTouchListener {
    final ImageLooker looker;
    
    FalseTouchListener(final ImageLooker looker) {
        this.looker = looker;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        return false;
    }
}
