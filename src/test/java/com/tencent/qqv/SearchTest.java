/*
 * Tests buddy search after 10001 logs in, in two ways. Suggestions are queried through
 * SearchManager's hidden getSuggestions, using the SearchableInfo parsed by reflection from
 * SearchBuddyActivity's meta-data. ACTION_SEARCH intents are handed to SearchBuddyActivity
 * directly. Either way, choosing the match must start ChatWindowsActivity with the buddy's uin in
 * the "id" extra.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Searching the buddy list by name and opening a chat with the match. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
    }

    @After
    public void down() {
        host.down();
    }

    /** The suggestions the search box shows for a typed text, queried as Android does from searchable.xml. */
    static Cursor suggest(SearchableInfo info, String typed) {
        SearchManager manager = (SearchManager) RuntimeEnvironment.getApplication().getSystemService(Context.SEARCH_SERVICE);
        // getSuggestions is not public API, so it is called through ReflectionHelpers. The cursor
        // it returns may be null, which uins allows for.
        return ReflectionHelpers.callInstanceMethod(manager, "getSuggestions",
                ClassParameter.from(SearchableInfo.class, info), ClassParameter.from(String.class, typed));
    }

    static String uins(Cursor c) {
        String out = "";
        // Walks the rows until moveToPosition fails, joining their intent-data ids with spaces.
        // Rows 10002 and 10003 give "10002 10003"; a null or empty cursor gives "".
        for (int i = 0; c != null && c.moveToPosition(i); i++) out += c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)) + " ";
        return out.trim();
    }

    @Test
    public void suggestionsMatchNicknameNumberAndPinyinAndOpenTheChat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo activity = app.getPackageManager().getActivityInfo(
                new ComponentName(app, SearchBuddyActivity.class), PackageManager.GET_META_DATA);
        // The hidden static getActivityMetaData parses the searchable meta-data read with
        // GET_META_DATA from the activity's info.
        SearchableInfo info = ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, app), ClassParameter.from(ActivityInfo.class, activity),
                ClassParameter.from(int.class, 0));
        // Only the first query is awaited, since the buddy list may still be loading after login.
        // The later ones run once 10003 has been found.
        assertTrue(Host.await(() -> "10003".equals(uins(suggest(info, "小刚"))), 5000));
        assertEquals("10002", uins(suggest(info, "10002")));
        assertEquals("10002", uins(suggest(info, "xiaohong")));

        // Tapping a suggestion: the search box sends the searchable activity the intent its row names.
        Cursor row = suggest(info, "小红");
        row.moveToFirst();
        // Rebuilds the intent a tapped row would send: the searchable's suggest action, and data
        // made of its suggest data, "/" and the encoded id. A base of "X" and id 10002 give
        // "X/10002". The component is set to the search activity.
        Intent tap = new Intent(info.getSuggestIntentAction(), Uri.parse(info.getSuggestIntentData() + "/"
                + Uri.encode(row.getString(row.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)))))
                .setComponent(info.getSearchActivity());
        SearchBuddyActivity screen = Robolectric.buildActivity(SearchBuddyActivity.class, tap).setup().get();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatWindowsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10002L, chat.getLongExtra("id", 0));
    }

    @Test
    public void nicknameFindsTheBuddyAndOpensItsChat() throws Exception {
        assertTrue(Host.await(() -> {
            // The provider is queried with the name as the only selection argument. Waiting for
            // exactly one row shows the buddy list is loaded before the search screen runs.
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    SearchContentProvider.buddyUri, null, null, new String[] {"小刚"}, null);
            return c != null && c.getCount() == 1;
        }, 5000));
        // The partial name "红" must give a single result, 10002, with the empty-result text gone.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "红");
        SearchBuddyActivity screen = Robolectric.buildActivity(SearchBuddyActivity.class, search).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ListView_FriendsAll);
        assertEquals(View.GONE, screen.findViewById(R.id.textView1).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatWindowsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10002L, chat.getLongExtra("id", 0));

        Intent none = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "无此人");
        SearchBuddyActivity empty = Robolectric.buildActivity(SearchBuddyActivity.class, none).setup().get();
        // A query that matches nobody shows textView1 with the no-result text.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textView1).getVisibility());
        assertTrue(Host.texts(empty.getWindow().getDecorView()).contains("搜索无结果！"));
    }
}
