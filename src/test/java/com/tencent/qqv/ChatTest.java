package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqv.ui.ChatHeader;
import com.tencent.qqv.ui.EmoWindow;
import com.tencent.qqv.widget.EmoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One-to-one chat: a message typed in the chat window, with a face from the emoticon panel, reaches the buddy; a reply shows in it, read. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    Host host;
    Activity main;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.im.setStatus(10002, 10); // online: a row in the friend tree
        main = host.login("10001", "pass10001");
        Host.await(() -> UICore.getQQ().getOnlineBuddies().size() == 1, 10000);
        closeAllChats();
    }

    /** The header outlives the windows (and a test's login): chats left open by an earlier test go. */
    static void closeAllChats() {
        ChatHeader header = ChatHeader.getInstance(null, null);
        while (!header.closeCurrentChat()) {
        }
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void sendsAndReceivesBuddyText() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the custom emoticons' folder
        Intent open = new Intent().putExtra("id", 10002L).putExtra("type", 0);
        Activity chat = Robolectric.buildActivity(ChatWindowsActivity.class, open).setup().get();
        ((EditText) chat.findViewById(2131558569)).setText("周末去爬山吗");
        // the emoticon switch shows the panel: a face goes into the text, the custom page's add cell picks a picture
        chat.findViewById(R.id.emo_switch).performClick();
        EmoView emo = (EmoView) chat.findViewById(R.id.emo_view);
        assertTrue(emo.isShown());
        ((GridView) emo.getItemView(0, 0)).performItemClick(null, 7, 7);
        GridView custom = (GridView) emo.getItemView(1, 0);
        custom.performItemClick(null, custom.getCount() - 1, 0);
        assertEquals(Intent.ACTION_PICK, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
        chat.findViewById(2131558570).performClick();
        String face = EmoWindow.toEmoText(EmoWindow.getEmoCode(7));
        assertTrue(Host.await(() -> host.im.inbox(10002).stream().anyMatch(m -> m.contains("周末去爬山吗") && m.contains(face)), 5000));

        host.im.sendBuddyMessage(10002, 10001, "好啊，几点？");
        assertTrue(Host.await(() -> Host.texts(chat.getWindow().getDecorView()).contains("好啊，几点？"), 5000));
        assertEquals(0, UICore.getQQ().findBuddy(10002).getUnreadCount());
    }

    @Test
    public void ownNewRowShowsTheTimeItWasSent() throws Exception {
        // the buddy's row in the contacts tab's friend tree opens the chat
        ExpandableListView tree = ((ContactListActivity) Host.tab((android.app.ActivityGroup) main, "1", ContactListActivity.class)).expandableListView;
        for (int i = 0; i < tree.getExpandableListAdapter().getGroupCount(); i++) tree.expandGroup(i);
        tree.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 800);
        android.view.View row = tree.findViewWithTag(UICore.getQQ().findBuddy(10002));
        tree.performItemClick(row, tree.getPositionForView(row), 0);
        Activity chat = host.follow(main, 500);
        assertEquals(ChatWindowsActivity.class, chat.getClass());
        String text = "几点出发" + System.nanoTime();
        ((EditText) chat.findViewById(2131558569)).setText(text);
        long before = System.currentTimeMillis();
        chat.findViewById(2131558570).performClick();
        long after = System.currentTimeMillis();
        // the new row shows the time it was sent (it showed 00:00:00 until the chat was opened again)
        ListView list = (ListView) chat.findViewById(2131558560);
        android.view.View sent = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(Host.texts(sent).contains(text));
        String shown = ((TextView) sent.findViewById(R.id.chattime)).getText().toString();
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
        assertTrue(shown, hms.format(new Date(before)).compareTo(shown) <= 0 && shown.compareTo(hms.format(new Date(after))) <= 0);
    }

    @Test
    public void enterInsideTheTextSendsAllOfIt() throws Exception {
        // enter-to-send, set on the settings screen opened from the main screen's header
        main.findViewById(R.id.main_setting).performClick();
        host.follow(main, 1000).findViewById(R.id.send_enter_check_box).performClick();
        Intent open = new Intent().putExtra("id", 10002L).putExtra("type", 0);
        Activity chat = Robolectric.buildActivity(ChatWindowsActivity.class, open).setup().get();
        EditText input = (EditText) chat.findViewById(2131558569);
        input.setText("明早八点出发");
        input.getText().insert(4, "\n");
        assertTrue(Host.await(() -> host.im.inbox(10002).stream().anyMatch(m -> m.contains("明早八点出发")), 5000));
    }
}
