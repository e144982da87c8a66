/*
 * Item click handler for one page of the emotion grid: it turns a tapped cell into a global
 * emotion index, inserts that emotion and redraws the page.
 */
package com.tencent.qqv;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqv.data.EmoWindowAdapter;

class EmoItemClickListener implements AdapterView.OnItemClickListener {
    final ChatWindowsActivity activity;
    final int columns;
    final EmoWindowAdapter adapter;
    final int row;

    EmoItemClickListener(ChatWindowsActivity activity, int row, int columns, EmoWindowAdapter adapter) {
        this.activity = activity;
        this.row = row;
        this.columns = columns;
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UICore.performClickFeedback(view);
        // row counts from 1, and the index is position + (row - 1) * columns; with 7 columns, cell
        // 2 on row 3 gives 2 + 2 * 7 = 16.
        this.activity.insertEmoText(position + (-1 + this.row) * this.columns);
        this.adapter.notifyDataSetChanged();
    }
}
