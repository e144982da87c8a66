/*
 * Cycles a text view through blue, red, green and yellow at 300 ms per step, using the view, count
 * and handler held on TextBlinkController. Message 0 starts a cycle and messages 1 to 3 advance
 * the colour. Message 4 either starts the next cycle or puts back the saved colours once
 * blinkCount reaches 5.
 */
package com.tencent.qqv.data;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class BlinkHandler extends Handler {
	final TextBlinkController owner;
    BlinkHandler(TextBlinkController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 0 - 3 蓝红绿黄循环闪烁
            case 0:
                // If message 0 arrives with blinkCount at 5, it only resets the count to 0 and
                // schedules nothing.
                if (owner.blinkCount == 5) {
                    owner.blinkCount = 0;
                } else {
                    owner.blinkCount++;
                    owner.textView.setTextColor(Color.BLUE);
                    owner.handler.sendEmptyMessageDelayed(1, 300L);
                }
                break;
            case 1 :
                owner.textView.setTextColor(Color.RED);
                owner.handler.sendEmptyMessageDelayed(2, 300L);
                break;
            case 2:
                owner.textView.setTextColor(Color.GREEN);
                owner.handler.sendEmptyMessageDelayed(3, 300L);
                break;
            case 3:
                owner.handler.sendEmptyMessageDelayed(4, 300L);
                owner.textView.setTextColor(Color.YELLOW);
                break;
            case 4:
                // blinkCount goes from 1 to 5 over five cycles, so the original ColorStateList
                // comes back after the fifth yellow step.
                if (owner.blinkCount < 5) {
                    owner.handler.sendEmptyMessage(0);
                } else {
                    owner.textView.setTextColor(owner.textColors);
                }
                break;
        }
    }
}
