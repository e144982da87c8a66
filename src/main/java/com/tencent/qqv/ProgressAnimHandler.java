/*
 * Animates the unsaved icon's background by raising its drawable level by 500 every 100 ms while
 * the dialog shows. Queued message 0 is dropped first, so a new start keeps a single loop.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqv.widget.QqDialog;

class ProgressAnimHandler extends Handler {
    private int progress = 0;
    private QqDialog dialog = null;

    public ProgressAnimHandler(QqDialog inpDialog) {
        this.dialog = inpDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        removeMessages(0);
        if (this.dialog != null) {
            this.progress += 500;
            // Levels run 500, 1000 … 10000, then 10500 wraps to 500. One cycle is 20 steps, about
            // 2 seconds.
            if (this.progress > 10000.0f) {
                this.progress = (int) (this.progress - 10000.0f);
            }
            if (this.dialog.isShowing()) {
                this.dialog.findViewById(R.id.Input_Image_UnsavedIcon).getBackground().setLevel(this.progress);
                sendEmptyMessageDelayed(0, 100L);
            }
        }
    }
}
