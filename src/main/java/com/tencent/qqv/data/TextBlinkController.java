/*
 * Holds the state BlinkHandler reads while blinking one TextView: the view, its original colours,
 * the cycle count and the handler. bindTextView and initHandler must both run before startBlink or
 * stopBlink, because those use textView and handler without null checks.
 */
package com.tencent.qqv.data;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.widget.TextView;

class TextBlinkController {
    FriendExpandableListAdapter adapter;
    private final int blinkInterval = 300;
    private final int maxBlinkCount = 5; // 最大5次闪烁
    int blinkCount = 0;
    TextView textView = null;
    ColorStateList textColors;
    Handler handler = null;

    public TextBlinkController(FriendExpandableListAdapter adapter) {
        this.adapter = adapter;
    }

    final void resetBlinkCount() {
        blinkCount = 0;
    }

    final void bindTextView(TextView view) {
        textView = view;
        // The colours are saved before any blink, so stopBlink and the end of the fifth cycle can
        // restore them.
        textColors = textView.getTextColors();
    }

    final void stopBlink() {
        blinkCount = 0;
        // Queued colour steps are removed before the original colours are put back.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        textView.setTextColor(textColors);
    }

    final void startBlink() {
        handler.sendEmptyMessage(0);
    }

    final void initHandler() {
        if (handler == null) {
            // Created once and reused, so later starts and stops act on the same message queue.
            handler = new BlinkHandler(this);
        }
    }
}
