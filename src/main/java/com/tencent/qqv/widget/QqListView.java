package com.tencent.qqv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's list: no cache colour (rows stay transparent over a skin background while
 * scrolling) and a thin divider.
 */
public class QqListView extends ListView {
    public QqListView(Context context) {
        super(context);
        init();
    }

    public QqListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setCacheColorHint(0);
        setDividerHeight(1);
    }
}
