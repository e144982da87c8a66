package com.tencent.qqv;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A picture sent to a buddy goes up as an off-line file: to the address the IM server hands out. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFileTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
        Host.await(() -> UICore.getQQ().findBuddy(10002) != null, 5000);
    }

    @After
    public void down() {
        host.down();
    }

    static String fileList() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://wap.messenger.example/active/mobile/sendFromMobile/onewayRequest?type=getlist").openConnection();
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void aPictureSentToABuddyIsUploaded() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "photo");
        dir.mkdirs();
        File pic = new File(dir, "hill.jpg");
        FileOutputStream out = new FileOutputStream(pic);
        out.write(new byte[3000]);
        out.close();
        Intent open = new Intent().putExtra("id", 10002L).putExtra("type", 0);
        ChatWindowsActivity chat = Robolectric.buildActivity(ChatWindowsActivity.class, open).setup().get();
        Bundle extras = new Bundle();
        extras.putString("picPath", pic.getPath());
        extras.putString("previewPath", pic.getPath());
        extras.putLong("revUni", 10002L);
        chat.picPath = "hill.jpg"; // what the picture picker hands back
        chat.sendAttachment(extras);
        assertTrue(Host.await(() -> {
            try {
                return fileList().contains("|3000");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        com.tencent.gqq2010.core.comm.FileMsg sent = SendRevFileAction.getInstance().findMessageByPath(true, "hill.jpg");
        assertTrue(Host.await(() -> sent.state == 6, 5000));
    }
}
