/*
 * Keeps a long toast on screen by showing it again every 1800 ms from a main-looper handler, so
 * the text stays until it is stopped. start builds the toast and posts its Canceler, which is both
 * the repeating task and the handle returned to callers. cancel sets the flag, removes any pending
 * post and hides the toast.
 */
package com.tencent.qqv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * A loading toast that stays up (shown again before it fades) until its Canceler is cancelled or
 * the timeout passes.
 */
public class IndefiniteLoadingToastUtils {
    private static final long REPEAT_MS = 1800L;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Stops a loading toast. */
    public static class Canceler implements Runnable {
        private final Toast toast;
        private final long endTime;
        private boolean cancelled;

        Canceler(Toast toast, long endTime) {
            this.toast = toast;
            this.endTime = endTime;
        }

        public void run() {
            if (this.cancelled) {
                return;
            }
            // An endTime of 0 (the show without a timeout) means no limit. With timeoutMs 5000,
            // endTime is now + 5000, and the first run at or after that time cancels.
            if (this.endTime > 0 && SystemClock.uptimeMillis() >= this.endTime) {
                cancel();
                return;
            }
            this.toast.show();
            handler.postDelayed(this, REPEAT_MS);
        }

        public void cancel() {
            this.cancelled = true;
            handler.removeCallbacks(this);
            this.toast.cancel();
        }
    }

    /** Until cancelled. */
    public static Canceler show(Context context) {
        return start(context, "正在加载，请稍候...", 0L);
    }

    public static Canceler show(Context context, String text, int timeoutMs) {
        return start(context, text, SystemClock.uptimeMillis() + timeoutMs);
    }

    private static Canceler start(Context context, String text, long endTime) {
        Canceler canceler = new Canceler(Toast.makeText(context, text, Toast.LENGTH_LONG), endTime);
        handler.post(canceler);
        return canceler;
    }
}
