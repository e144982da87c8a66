package com.tencent.qqv.widget;

/**
 * This listener is used to drag list elements.
 */
public interface MovableListView$DragListener {
    /**
     * from is the previous target position, to the new one.
     */
    void onDrag(int from, int to);
}
