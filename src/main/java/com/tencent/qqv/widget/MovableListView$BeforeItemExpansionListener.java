package com.tencent.qqv.widget;

import android.view.View;

/**
 * Called for each visible row on every relayout during a drag.
 */
public interface MovableListView$BeforeItemExpansionListener{
	void onItemExpand(View view);
	void onItemCollapse(View view);
}
