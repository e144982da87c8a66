/*
 * Drives the settings screen of logged-in user 10001 through clicks, then checks each effect where
 * it is stored and again on a freshly opened screen. Every test logs in again in up and releases
 * the host in down. open clicks the main header's setting view and takes the activity that click
 * starts, so it works from main whatever screen was opened before. The status-picker test builds
 * the settings screen directly and reaches the dialog's rows by searching its view tree for the
 * ListView.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqv.widget.MyCheckBox;
import com.tencent.qqv.widget.QqDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen after login: its boxes and the status picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared by up, open and down; open and the signature step rely on host.follow to hand back
     * the activity a click started.
     */
    Host host;
    /**
     * Cast from login's result, which a successful login is expected to leave on the main screen.
     */
    MainActivity main;

    @Before
    public void up() throws Exception {
        host = Host.up();
        main = (MainActivity) host.login("10001", "pass10001");
    }

    /** The settings screen, opened from the main screen's header. */
    SettingManagerActivity open() throws Exception {
        main.findViewById(R.id.main_setting).performClick();
        return (SettingManagerActivity) host.follow(main, 1000);
    }

    @After
    public void down() {
        host.down();
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a MyCheckBox.
     */
    MyCheckBox box(SettingManagerActivity screen, int id) {
        return (MyCheckBox) screen.findViewById(id);
    }

    /**
     * Depth-first: a view is checked before its children, and children in index order, so the
     * first ListView met is returned; null when the tree holds none.
     */
    static ListView find(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView found = find(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void boxesChangeTheSettingsAndAreReadBack() throws Exception {
        SettingManagerActivity screen = open();
        // The accept-user box starts enabled; the offline click must both set loginOptions[2] and
        // disable it, so the order of these three checks matters.
        assertTrue(box(screen, R.id.accept_user_checkbox).isEnabled());
        box(screen, R.id.offline_checkbox).performClick();
        assertTrue(UICore.getInstance().loginOptions[2]);
        assertFalse(box(screen, R.id.accept_user_checkbox).isEnabled());
        box(screen, R.id.setting_cb_nopicground).performClick();
        // No-picture mode and Enter-to-send are each read where they are kept: the core and the
        // replystatus preferences.
        assertTrue(UICore.getInstance().isNoPictureMode());
        box(screen, R.id.send_enter_check_box).performClick();
        assertTrue(screen.getSharedPreferences("replystatus", Context.MODE_PRIVATE).getBoolean("isEnterSend", false));
        // The group-message box is then clicked off here, and the reopened screen must show it
        // unchecked.
        assertTrue(box(screen, R.id.group_msg_check_box).isChecked()); // received, as logged in
        box(screen, R.id.group_msg_check_box).performClick();
        // The starting state is read rather than assumed, so the check after the click holds
        // whichever way the box began.
        boolean noEmpty = box(screen, R.id.no_empty_group).isChecked();
        box(screen, R.id.no_empty_group).performClick();
        assertEquals(!noEmpty, UICore.getInstance().isOptionEnabled(10)); // the browser's option 10

        // font size: the dialog's third row, then OK
        screen.findViewById(R.id.setting_font).performClick();
        QqDialog sizes = (QqDialog) ShadowDialog.getLatestDialog();
        ListView list = find(sizes.getWindow().getDecorView());
        // The rows may not be laid out at once, so the test waits up to two seconds for all three
        // before clicking the third.
        Host.await(() -> list.getChildCount() == 3, 2000);
        list.getChildAt(2).findViewById(R.id.qq_status_manager_status_check_box).performClick();
        sizes.getConfirmButton().performClick();
        // Row index 2 is stored as fontsize 2; the reopened screen shows it as the summary 大.
        assertEquals(2, screen.getSharedPreferences("replystatus", Context.MODE_PRIVATE).getInt("fontsize", 0));

        // a signature saved on its screen shows in the signature line
        screen.findViewById(R.id.signature_section).performClick();
        // The signature screen is the activity the section click starts; the smiley-button click
        // is what makes the typed text show on the reopened settings screen.
        Activity signing = host.follow(screen, 1000);
        ((EditText) signing.findViewById(R.id.signature_content)).setText("签名一行");
        signing.findViewById(R.id.chattext_btn_smiley).performClick();

        // A new screen from main, so each box below is read from stored state, not from the first
        // screen's views.
        SettingManagerActivity again = open();
        assertFalse(box(again, R.id.offline_checkbox).isChecked());
        assertFalse(box(again, R.id.display_mobile_checkbox).isEnabled());
        assertTrue(box(again, R.id.setting_cb_nopicground).isChecked());
        assertTrue(box(again, R.id.send_enter_check_box).isChecked());
        assertFalse(box(again, R.id.group_msg_check_box).isChecked());
        box(again, R.id.group_msg_check_box).performClick(); // the groups' flags outlive the test
        assertEquals(!noEmpty, box(again, R.id.no_empty_group).isChecked());
        assertEquals("大", ((TextView) again.findViewById(R.id.font_summary)).getText().toString());
        assertEquals("签名一行", ((TextView) again.findViewById(R.id.signature_text)).getText().toString());
    }

    @Test
    public void statusPickerChangesTheStatus() throws Exception {
        // Built directly rather than opened from main; the login from up is still in effect.
        SettingManagerActivity screen = Robolectric.buildActivity(SettingManagerActivity.class).setup().get();
        screen.findViewById(R.id.button_id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ListView list = find(picker.getWindow().getDecorView());
        // Waits for the picker's four rows; clicking row 1 must close the dialog at once and bring
        // the core status to 30 within five seconds, with 10001 still online in host.im.
        Host.await(() -> list.getChildCount() == 4, 2000);
        MyCheckBox leave = (MyCheckBox) list.getChildAt(1).findViewById(R.id.qq_status_manager_status_check_box);
        leave.performClick();
        assertFalse(picker.isShowing());
        assertTrue(Host.await(() -> UICore.getQQ().getStatus() == 30, 5000));
        assertTrue(host.im.isOnline(10001));
    }
}
