/*
 * Selection listener that redraws the photo grid adapter whenever the selected item changes;
 * losing the selection triggers no redraw.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

class SelectionChangeListener implements AdapterView.OnItemSelectedListener {
    final ChatWindowsActivity activity;
    final PhotoGridAdapter adapter;

    SelectionChangeListener(ChatWindowsActivity activity, PhotoGridAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.adapter.notifyDataSetChanged();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
