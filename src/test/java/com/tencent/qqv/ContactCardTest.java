package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The contact card and the own signature. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
        Host.await(() -> UICore.getQQ().findBuddy(10003) != null, 5000);
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void renamedRemarkShowsOnTheCard() throws Exception {
        ContactManagerActivity card = Robolectric.buildActivity(ContactManagerActivity.class,
                new Intent().putExtra("uin", 10003L).putExtra("type", 2)).setup().get();
        card.findViewById(R.id.contact_manager_rename_item).performClick();
        String remark = "老同事" + (System.nanoTime() % 1000);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.contact_manager_rename_edit_text)).setText(remark);
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_manager_rename_save).performClick();
        assertTrue(Host.texts(card.getWindow().getDecorView()).contains(remark));
        assertEquals(remark, UICore.getQQ().findBuddy(10003).getName());
    }

    @Test
    public void savedSignatureIsTheOwnSignature() throws Exception {
        SignatureSettingActivity screen = Robolectric.buildActivity(SignatureSettingActivity.class).setup().get();
        String signature = "签名" + System.nanoTime();
        ((EditText) screen.findViewById(R.id.signature_content)).setText(signature);
        screen.findViewById(R.id.chattext_btn_smiley).performClick();
        assertTrue(screen.isFinishing());
        SignatureSettingActivity again = Robolectric.buildActivity(SignatureSettingActivity.class).setup().get();
        assertEquals(signature, ((EditText) again.findViewById(R.id.signature_content)).getText().toString());
    }
}
