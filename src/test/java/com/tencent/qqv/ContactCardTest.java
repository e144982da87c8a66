/*
 * Tests the contact card and the own signature against the Host server. Setup puts 10003 online
 * and waits until exactly one buddy is online, so the friend tree has a row for it. card() walks
 * the contacts tab to open a buddy's card. The rename, move and delete steps are then checked on
 * screen, in the client's buddy record and in the server's buddy maps read through host.im. The
 * signature test uses only SignatureSettingActivity: it saves a signature, then opens a fresh
 * instance and expects the saved text.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.tencent.qqv.widget.QqDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The contact card, opened from a buddy's row in the friend tree, and the own signature. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest {
    Host host;
    MainActivity main;

    @Before
    public void up() throws Exception {
        host = Host.up();
        // Status 10 puts 10003 online, which the wait below relies on.
        host.im.setStatus(10003, 10);
        main = (MainActivity) host.login("10001", "pass10001");
        assertTrue(Host.await(() -> UICore.getQQ().getOnlineBuddies().size() == 1, 10000));
    }

    @After
    public void down() {
        host.down();
    }

    /** The card that the "more" button of the buddy's row in the contacts tab's friend tree opens. */
    ContactManagerActivity card(long uin) throws Exception {
        ExpandableListView tree = ((ContactListActivity) Host.tab(main, "1", ContactListActivity.class)).expandableListView;
        // Groups start collapsed, so they are expanded to let the adapter create every buddy's
        // row.
        for (int i = 0; i < tree.getExpandableListAdapter().getGroupCount(); i++) tree.expandGroup(i);
        // Rows only exist after layout, so the tree is measured and laid out at 480x800 before the
        // search. findViewWithTag matches the row whose tag is the buddy's BuddyRecord.
        tree.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 800);
        tree.findViewWithTag(UICore.getQQ().findBuddy(uin)).findViewById(R.id.more_function).performClick();
        // follow returns the activity that main started within 500 ms, here the card.
        ContactManagerActivity card = (ContactManagerActivity) host.follow(main, 500);
        // The friend label confirms that this is a friend's card.
        assertTrue(Host.texts(card.getWindow().getDecorView()).contains(card.getString(R.string.contact_manager_friend)));
        return card;
    }

    @Test
    public void friendCardRenamesMovesAndDeletesOnTheServer() throws Exception {
        ContactManagerActivity card = card(10003);
        card.findViewById(R.id.contact_manager_rename_item).performClick();
        // The modulo keeps the remark short while still varying it between runs.
        String remark = "老同事" + (System.nanoTime() % 1000);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.contact_manager_rename_edit_text)).setText(remark);
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_manager_rename_save).performClick();
        assertTrue(Host.texts(card.getWindow().getDecorView()).contains(remark));
        // The rename reaches the client's buddy record at once, without a wait.
        assertEquals(remark, UICore.getQQ().findBuddy(10003).getName());
        // move from 同事 to the first row, 我的好友: the server's answer reaches the move screen
        card.findViewById(R.id.contact_manager_contact_manage_item).performClick();
        FriendGroupManagerListActivity manager = (FriendGroupManagerListActivity) host.follow(card, 500);
        // Row 0 is the target group. Choosing it closes the move screen.
        manager.listView.getChildAt(0).performClick();
        assertTrue(manager.isFinishing());
        // The server maps each buddy's uin to a group index; 0 is the first row chosen above.
        assertTrue(Host.await(() -> host.im.buddies(10001).get(10003L) == 0, 5000));
        // delete: gone from both lists on the server, so it stays gone at the next login
        card(10003).findViewById(R.id.contact_manager_delete_item).performClick();
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // After the confirm, the server drops 10003 from 10001's list. The reverse entry and the
        // client's list are checked right after this wait.
        assertTrue(Host.await(() -> !host.im.buddies(10001).containsKey(10003L), 5000));
        assertFalse(host.im.buddies(10003).containsKey(10001L));
        assertFalse(UICore.getQQ().hasBuddy(10003));
    }

    @Test
    public void savedSignatureIsTheOwnSignature() throws Exception {
        // Built on its own, without login navigation.
        SignatureSettingActivity screen = Robolectric.buildActivity(SignatureSettingActivity.class).setup().get();
        String signature = "签名" + System.nanoTime();
        ((EditText) screen.findViewById(R.id.signature_content)).setText(signature);
        // Clicking this button is expected to finish the screen.
        screen.findViewById(R.id.chattext_btn_smiley).performClick();
        assertTrue(screen.isFinishing());
        SignatureSettingActivity again = Robolectric.buildActivity(SignatureSettingActivity.class).setup().get();
        // A new instance must load the stored signature into its field.
        assertEquals(signature, ((EditText) again.findViewById(R.id.signature_content)).getText().toString());
    }
}
