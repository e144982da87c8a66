package com.tencent.qqv.widget;

import android.view.View;

/**
 * This listener is used to confirm drag objects.
 */
public interface MovableListView$BeforeDragListener {
    /**
     * Return false to keep the touched row from being dragged.
     */
    boolean shouldDrag(View view);
}
