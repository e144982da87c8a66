package com.tencent.qqv;

import android.os.Handler;
import android.os.Looper;

import com.tencent.gqq2010.core.im.BasicEventHandler;

/**
 * The core's basic events, handed on to the screen handler registered with UICore (or run here
 * when none is).
 */
public class BasicUIHandler extends Handler implements BasicEventHandler {
    public BasicUIHandler() {
        super(Looper.getMainLooper());
    }

    /** Where the core posts UI messages (e.g. 1000: a file message changed). */
    public Handler getHandler() {
        Handler h = UICore.getInstance().getMainHandler();
        return h != null ? h : this;
    }

    /** The buddy list and settings were stored: the screen reloads them. */
    public void onUserDataSaved() {
        getHandler().sendEmptyMessage(36864);
    }

    public void refreshGroupList() {
        getHandler().sendEmptyMessage(36864);
    }

    /** The server's answer to the own signature (e.g. a mood synced to QQ): a failure is told. */
    @Override
    public void onSignatureSent(boolean ok) {
        post(new ErrorNotifyRunnable(this, ok));
    }
}
