/*
 * Shows the buddies that match a search, or opens a chat straight from a picked suggestion.
 * onCreate branches on the launching intent. A search action runs the query through
 * SearchContentProvider and binds the rows to the list. Any other intent carries the buddy's uin
 * in its data URI and goes to startChatWindow.
 */
package com.tencent.qqv;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * 搜索好友
 * 
 */
public class SearchBuddyActivity extends QqActivity {
	private Intent intent;// 搜索意图
	private ListView listView;
	private TextView emptyView;

	// 开启聊天窗口
	void startChatWindow(Long buddyUin) {
		Intent intent = new Intent(this, ChatWindowsActivity.class);// 进入聊天窗口
		intent.putExtra("id", buddyUin);
		intent.putExtra("type", 0);
		startActivity(intent);
		finish();
	}

	private void search(String query) {
		Cursor cursor = managedQuery(SearchContentProvider.buddyUri, null, null, new String[] { query }, null);

		// The provider returns null both for an empty query and for zero matches, so both cases
		// show the no-results text.
		if (cursor == null || cursor.getCount() == 0) {
			// There are no results
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			// SimpleCursorAdapter needs an _id column, which the provider's query supplies;
			// suggest_text_1 fills the single text view of each row.
			String[] from = new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 };
			int[] to = new int[] { R.id.text1 };
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.suggestion_item, cursor, from, to);
			listView.setAdapter(adapter);

			// 点击建议
			listView.setOnItemClickListener(new SearchSuggestionClickListener(this, cursor));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initialized = false;
		super.onCreate(savedInstanceState);

		if (tryRestore(savedInstanceState)) {
			return;
		}

		setContentView(R.layout.searchlayout);
		listView = (ListView) findViewById(R.id.ListView_FriendsAll);// 显示搜索好友列表
		emptyView = (TextView) findViewById(R.id.textView1);// 显示“搜索无结果！”
		emptyView.setVisibility(View.GONE);
		intent = getIntent();// 获取搜索意图

		if (!UICore.getInstance().ready) {
			finish();
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			search(intent.getStringExtra(SearchManager.QUERY));
		} else {// 点击提示时，数据中带有好友Uin
			// Suggestion data is buddyUri followed by "/" and the uin. Skipping the URI's length
			// plus one char leaves the number, so ".../buddy/12345" gives 12345.
			Long buddyUin = Long.parseLong(intent.getData().toString().substring(SearchContentProvider.buddyUri.toString().length() + 1));
			startChatWindow(buddyUin);
			finish();
		}
	}
}
