/*
 * Ties GIF playback in the emoticon list to focus. Gaining focus enables it and losing focus
 * disables it, and notifyDataSetChanged makes the adapter rebind its views so the change shows.
 * The activity field is unused.
 */
package com.tencent.qqv;

import android.view.View;

import com.tencent.qqv.data.EmoWindowAdapter;

class EmoFocusChangeListener implements View.OnFocusChangeListener {
    final ChatWindowsActivity activity;
    final EmoWindowAdapter adapter;

    EmoFocusChangeListener(ChatWindowsActivity activity, EmoWindowAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        this.adapter.setGifEnabled(focused);
        this.adapter.notifyDataSetChanged();
    }
}
