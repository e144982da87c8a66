/*
 * Runnable that SaveEmoticonTask posts when the storage check fails. It shows a short toast with a
 * string resource, lowered by 60 times the screen density in pixels.
 */
package com.tencent.qqv;

import android.widget.Toast;

import com.tencent.qqv.widget.QqToast;

class ShowEmoticonErrorToastRunnable implements Runnable {
    final SaveEmoticonTask task;
    
    ShowEmoticonErrorToastRunnable(final SaveEmoticonTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        final Toast text = QqToast.makeText(this.task.looker, this.task.looker.getString(2131296257), 0);
        // For example, at density 1.5 the toast sits 90 pixels below its default y offset.
        text.setGravity(text.getGravity(), text.getXOffset(), (int)(60.0f * this.task.looker.density) + text.getYOffset());
        text.show();
    }
}
