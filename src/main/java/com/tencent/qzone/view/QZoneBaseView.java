/*
 * Abstract base for screens driven by a shared Handler. The constructor stores the Context, its
 * Resources and the Handler for subclasses. Subclasses must supply prepare, key and message
 * handling, the container view, message text and refresh. Lifecycle hooks default to doing
 * nothing, and needsRefresh and hasMenu default to false.
 */
package com.tencent.qzone.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

public abstract class QZoneBaseView {

    protected Context context;
    protected Resources resources;
    public Handler handler;
    protected boolean loaded = false;

    /**
     * Resources are fetched once here, so getString depends on a non-null context at construction.
     */
    public QZoneBaseView(Context context, Handler handler) {
        this.context = context;
        this.resources = context.getResources();
        this.handler = handler;
    }

    public abstract void prepare();

    /**
     * 拦截Back key事件
     * 
     * @return true if handled, false otherwise
     */
    public abstract boolean handleKey(int keyCode);

    public abstract boolean handleMessage(Message msg);

    public abstract ViewGroup getContainer();

    /**
     * Looks up a string resource through the Resources cached in the constructor.
     */
    public String getString(int id) {
        return resources.getString(id);
    }

    public abstract String getMessageText(Message msg);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void release() {
    }

    /**
     * Defaults to false, so subclasses that do not override it never ask for a refresh.
     */
    public boolean needsRefresh() {
        return false;
    }

    public abstract void refresh();

    public boolean hasMenu() {
        return false;
    }
}
