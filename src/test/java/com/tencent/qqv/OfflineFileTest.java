package com.tencent.qqv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.qqv.ui.MessageItem;

import java.io.ByteArrayOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Off-line files: a picture sent to a buddy goes up to the address the IM server hands out; one from a buddy comes down, shows and opens. */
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

    /** The received picture in the open chat: its row, once downloaded. */
    static FileMsg received() {
        for (Object item : ChatWindowsActivity.chatHeader.getMsgList()) {
            if (((MessageItem) item).hasFiles()) return ((MessageItem) item).getFiles()[0].getFileMsg();
        }
        return null;
    }

    @Test
    public void aPictureFromABuddyIsDownloadedShownAndOpened() throws Exception {
        // a mounted card with room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ChatTest.closeAllChats();
        ChatWindowsActivity chat = (ChatWindowsActivity) ChatWindowTest.open(10002L);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        host.im.sendFile(10002, 10001, "beach.png", png.toByteArray());
        assertTrue(Host.await(() -> received() != null && received().state == 31, 15000));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(received().fileRealName).toPath()));

        ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(new File(received().thumbPath).isFile());
        row.findViewById(R.id.fileview_thumbnail).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(received().fileRealName, view.getStringExtra("path"));
        assertEquals(ImageLooker.class.getName(), view.resolveActivity(chat.getPackageManager()).getClassName());
        Robolectric.buildActivity(ImageLooker.class, view).setup();
    }
}
