package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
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

    @Test
    public void nicknameFindsTheBuddyAndOpensItsChat() throws Exception {
        assertTrue(Host.await(() -> {
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    SearchContentProvider.buddyUri, null, null, new String[] {"小刚"}, null);
            return c != null && c.getCount() == 1;
        }, 5000));
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "红");
        SearchBuddyActivity screen = Robolectric.buildActivity(SearchBuddyActivity.class, search).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ListView_FriendsAll);
        assertEquals(View.GONE, screen.findViewById(R.id.textView1).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatWindowsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10002L, chat.getLongExtra("id", 0));
    }

    @Test
    public void noMatchShowsTheEmptyText() throws Exception {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "无此人");
        SearchBuddyActivity screen = Robolectric.buildActivity(SearchBuddyActivity.class, search).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView1).getVisibility());
    }
}
