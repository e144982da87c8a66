/*
 * Ends a gallery scroll by clearing the scrolling flag, then reports the selection change and a
 * refresh to the listener.
 */
package com.tencent.qqv.ui;

/**
 * 刷新ChatHeaderGallery的状态
 */
class ScrollEndRunnable implements Runnable {

    ScrollEndRunnable(ChatHeaderGallery cht) {
        gallery = cht;
    }

    @Override
    public void run() {
    	gallery.mScrolling = false;
    	gallery.notifySelectionChanged();
    	gallery.mListener.onGalleryRefreshed();    	
    }

    final ChatHeaderGallery gallery;
}
