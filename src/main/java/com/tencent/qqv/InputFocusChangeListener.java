package com.tencent.qqv;

import android.view.View;

class InputFocusChangeListener implements View.OnFocusChangeListener {
    final ChatWindowsActivity activity;
    final PhotoGridAdapter adapter;

    InputFocusChangeListener(ChatWindowsActivity activity, PhotoGridAdapter paramAdapter) {
        this.activity = activity;
        this.adapter = paramAdapter;
    }

    /**
     * Emoticon selection is enabled only while the input field has focus. The adapter then redraws
     * with the new state.
     */
    public void onFocusChange(View paramView, boolean paramBoolean) {
        this.adapter.setSelectionEnabled(paramBoolean);
        this.adapter.notifyDataSetChanged();
    }
}
