/*
 * When playback completes, the player is released, UICore's mediaPlaying flag is cleared, and
 * pending what-0 messages on playbackHandler are removed.
 */
package com.tencent.qqv;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final UICore owner;

    MediaCompletionListener(UICore core) {
        this.owner = core;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
        this.owner.mediaPlaying = false;
        this.owner.playbackHandler.removeMessages(0);
    }
}
