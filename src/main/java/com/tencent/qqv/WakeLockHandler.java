/*
 * Any message, whatever its what value, releases UICore's media player and clears mediaPlaying.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;

class WakeLockHandler extends Handler {
    final UICore owner;

    WakeLockHandler(UICore core) {
        this.owner = core;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        this.owner.mediaPlayer.release();
        this.owner.mediaPlaying = false;
    }
}
