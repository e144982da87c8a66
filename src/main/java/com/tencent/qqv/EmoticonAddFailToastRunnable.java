/*
 * Runnable that SaveEmoticonTask posts to the UI thread to show a short "failed to add custom
 * emoticon" toast.
 */
package com.tencent.qqv;

import android.widget.Toast;

import com.tencent.qqv.widget.QqToast;

class EmoticonAddFailToastRunnable implements Runnable {
    final SaveEmoticonTask task;
    
    EmoticonAddFailToastRunnable(final SaveEmoticonTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        final Toast text = QqToast.makeText(this.task.looker, "添加自定义表情失败！", 0);
        // The toast is lowered by 60 times the screen density in pixels, e.g. 60 × 1.5 = 90 pixels
        // added to the default y offset.
        text.setGravity(text.getGravity(), text.getXOffset(), (int)(60.0f * this.task.looker.density) + text.getYOffset());
        text.show();
    }
}
