/*
 * Focus listener that enables the photo grid adapter's selection while the view has focus,
 * disables it when focus is lost, and redraws the grid in both cases.
 */
package com.tencent.qqv;

import android.view.View;

class InputFocusChangeListener implements View.OnFocusChangeListener {
    final ChatWindowsActivity activity;
    final PhotoGridAdapter adapter;

    InputFocusChangeListener(ChatWindowsActivity activity, PhotoGridAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        this.adapter.setSelectionEnabled(hasFocus);
        this.adapter.notifyDataSetChanged();
    }
}
