package com.tencent.qqv.widget;

/**
 * This listener is used to remove list elements.
 */
public interface MovableListView$RemoveListener {
    /**
     * which is the source position of a row released after sliding right.
     */
    void onRemove(int which);
}
