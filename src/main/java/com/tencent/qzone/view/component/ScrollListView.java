package com.tencent.qzone.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * The three constructors mirror ListView's, so each creation path gets a Scroller.
 */
public class ScrollListView extends ListView {
    /** The Scroller. */
    private Scroller scroller;
    
    /**
     * Instantiates a new scroll list view.
     *
     * @param context the context
     */
    public ScrollListView(Context context) {
        super(context);
        initScroller(context);
    }
    
    /**
     * Instantiates a new scroll list view.
     *
     * @param context the context
     * @param attrs the attributes
     */
    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }
    
    /**
     * Instantiates a new scroll list view.
     *
     * @param context the context
     * @param attrs the attributes
     * @param defStyle the def style
     */
    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }
    
    /**
     * Inits the scroller.
     *
     * @param context the context
     */
    protected void initScroller(Context context) {
        // This runs from the constructor, so an override sees its own subclass's fields still
        // uninitialized.
        scroller = new Scroller(context);
    }
}
