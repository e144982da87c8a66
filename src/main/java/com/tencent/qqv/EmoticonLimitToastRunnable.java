/*
 * Runnable that SaveEmoticonTask posts to the UI thread when the emo directory already holds the
 * maximum number of custom emoticons.
 */
package com.tencent.qqv;

import android.widget.Toast;

import com.tencent.qqv.widget.QqToast;

class EmoticonLimitToastRunnable implements Runnable {
    final SaveEmoticonTask task;
    
    EmoticonLimitToastRunnable(final SaveEmoticonTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        final Toast text = QqToast.makeText(this.task.looker, "自定义表情数量已达上限！", 0);
        // The toast is lowered by 60 times the density in pixels, e.g. 120 pixels at density 2.0.
        text.setGravity(text.getGravity(), text.getXOffset(), (int)(60.0f * this.task.looker.density) + text.getYOffset());
        text.show();
    }
}
