package com.tencent.qqv;

import android.graphics.drawable.AnimationDrawable;

class AnimationStartRunnable implements Runnable {
    final QQMessageHandler handler;
    final AnimationDrawable drawable;
    
    AnimationStartRunnable(QQMessageHandler handler, AnimationDrawable drawable) {
        this.handler = handler;
        this.drawable = drawable;
    }

    public void run() {
        drawable.start();
    }

}
