package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.qqv.widget.QqDialog;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Chat histories: shown and deleted from the contact card (an empty one exports nothing), deleted all at once from the contact list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    Host host;
    Activity main;

    @Before
    public void up() throws Exception {
        host = Host.up();
        main = host.login("10001", "pass10001");
        // The result is not asserted; the wait only lets the buddy list arrive before the tests
        // call findBuddy(10002).
        Host.await(() -> UICore.getQQ().findBuddy(10002) != null, 5000);
        ChatTest.closeAllChats();
    }

    @After
    public void down() {
        host.down();
    }

    /** A message received in the open chat with 10002; returns the chat window. */
    private Activity receive(String text) throws Exception {
        Intent open = new Intent().putExtra("id", 10002L).putExtra("type", 0);
        Activity chat = Robolectric.buildActivity(ChatWindowsActivity.class, open).setup().get();
        host.im.sendBuddyMessage(10002, 10001, text);
        assertTrue(Host.await(() -> shows(chat, text), 5000));
        return chat;
    }

    /** Whether the screen shows the text, in a row of one of its lists scrolled out of view too. */
    static boolean shows(Activity screen, String text) {
        List<String> texts = Host.texts(screen.getWindow().getDecorView());
        // Host.texts keeps only visible views; rows then adds each adapter row, so a text can
        // appear twice, which does not matter for the contains check.
        rows(screen.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }

    private static void rows(View view, List<String> out) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // The adapter is checked on each pass, so a list with no adapter adds nothing; getView
            // with a null convertView builds a fresh row for every position.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                out.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * The cast throws if the most recent dialog is not a QqDialog, so this is only called right
     * after a step that shows one.
     */
    static void confirm() {
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
    }

    @Test
    public void historyFromTheContactCardShowsTheMessageAndDeleteEmptiesIt() throws Exception {
        // The nanoTime suffix makes the text unique, so a message left from another test cannot
        // satisfy the check.
        String text = "历史" + System.nanoTime();
        receive(text);
        ContactManagerActivity card = Robolectric.buildActivity(ContactManagerActivity.class,
                new Intent().putExtra("uin", 10002L).putExtra("type", 2)).setup().get();
        card.findViewById(R.id.contact_manager_chat_record_item).performClick();
        // The card only records the started intent; the test builds the history screen from that
        // intent itself.
        Intent started = shadowOf(card).getNextStartedActivity();
        ChatHistory history = Robolectric.buildActivity(ChatHistory.class, started).setup().get();
        assertTrue(shows(history, text));

        history.findViewById(R.id.ChatHistory_btn_first).performClick();
        confirm();
        assertTrue(history.isFinishing());
        assertEquals(0, UICore.getQQ().findBuddy(10002).getMessageCount());
        // The same intent is built into a second screen to see the history as it is after the
        // delete.
        ChatHistory empty = Robolectric.buildActivity(ChatHistory.class, started).setup().get();
        assertFalse(shows(empty, text));
        // an empty history has nothing to export: no dialog (and no crash)
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        empty.findViewById(R.id.ChatHistory_btn_last).performClick();
        // The comparison is by reference: the latest dialog is still the one from before the
        // click, so the export button opened none.
        assertTrue(shown == ShadowDialog.getLatestDialog());
    }

    @Test
    public void contactListMenuDeletesAllHistoriesAndClearsTheOpenChat() throws Exception {
        String text = "全删" + System.nanoTime();
        Activity chat = receive(text);
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // The contact list's menu item is clicked by its raw id, then the confirmation dialog is
        // accepted.
        shadowOf(contacts).clickMenuItem(2131558957);
        confirm();
        assertEquals(0, UICore.getQQ().findBuddy(10002).getMessageCount());
        // The open chat clears asynchronously, so the check polls until the text is gone or three
        // seconds pass.
        assertTrue(Host.await(() -> !shows(chat, text), 3000));
    }

    @Test
    public void exportFromTheHistoryScreenWritesUinDotTxt() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1000, 1000, 1000); // room on the card (the history's folder is fixed at its first use)
        String text = "导出" + System.nanoTime();
        Activity chat = receive(text);
        // chat menu: contact card; its chat record item: the history screen; its export button
        shadowOf(chat).clickMenuItem(2131558415);
        // follow reads the started activities from the application, so the card is found from the
        // main screen; main is only returned if nothing starts.
        Activity card = host.follow(main, 500);
        card.findViewById(R.id.contact_manager_chat_record_item).performClick();
        Activity history = host.follow(card, 500);
        assertEquals(ChatHistory.class, history.getClass());
        history.findViewById(R.id.ChatHistory_btn_last).performClick();
        // Only the dialog text that begins with this prompt is used; everything after the prompt
        // is taken as the target path, and the last matching text wins.
        String ask = "\u786e\u8ba4\u804a\u5929\u8bb0\u5f55\u5bfc\u51fa\u5230";
        String path = null;
        for (String t : Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (t.startsWith(ask)) path = t.substring(ask.length());
        }
        // The file must be named after the buddy's number, 10002, with a single .txt extension.
        assertTrue(path, path != null && path.endsWith("/10002.txt"));
        confirm();
        File exported = new File(path);
        assertTrue(Host.await(exported::exists, 5000));
        assertTrue(new String(java.nio.file.Files.readAllBytes(exported.toPath()), "UTF-8").contains(text));
        // A file with .txt appended a second time must not exist beside the expected one.
        assertFalse(new File(path + ".txt").exists());
    }
}
