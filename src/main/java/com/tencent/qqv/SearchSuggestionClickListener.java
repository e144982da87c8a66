package com.tencent.qqv;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    final  SearchBuddyActivity activity;
    final  Cursor cursor;

    SearchSuggestionClickListener(SearchBuddyActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.cursor.moveToFirst();
        this.cursor.move(position);
        if (this.cursor == null) {
            return;
        }
        Long buddyUin = Long.parseLong(this.cursor.getString(
                this.cursor.getColumnIndexOrThrow("suggest_intent_data_id")));
        this.activity.startChatWindow(buddyUin);
    }
}
