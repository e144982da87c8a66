package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

/**
 * Redraws the emoticon page each time the selection moves. Clearing the selection changes nothing.
 */
class SelectionChangeListener implements AdapterView.OnItemSelectedListener {
    final ChatWindowsActivity activity;
    final PhotoGridAdapter adapter;

    SelectionChangeListener(ChatWindowsActivity activity, PhotoGridAdapter paramAdapter) {
        this.activity = activity;
        this.adapter = paramAdapter;
    }

    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.adapter.notifyDataSetChanged();
    }

    public void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
