package com.tencent.qqv.widget;

/**
 * This listener is used to drop list elements.
 */
public interface MovableListView$DropListener {
    /**
     * Called on release with the source and an in-range target.
     */
    void onDrop(int from, int to);
}
