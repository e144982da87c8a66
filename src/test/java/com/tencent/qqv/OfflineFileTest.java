/*
 * Drives off-line pictures between 10001 and buddy 10002 through the chat screen. For outgoing
 * pictures, send writes a blank file and hands its path to sendAttachment. uploaded then polls the
 * server's file list over HTTP, and the test waits for the FileMsg state. For incoming pictures,
 * receive has the host IM send a PNG built by png and waits for a new row from the buddy.
 * receivedRows, fileAt and lastReceived find those rows by their first attachment. openChat clears
 * earlier chats, so positions count from a fresh window.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
        // This gives the buddy list time to hold 10002 before any chat with it opens.
        Host.await(() -> UICore.getQQ().findBuddy(10002) != null, 5000);
    }

    @After
    public void down() {
        host.down();
    }

    /**
     * Reads the whole getlist response as UTF-8 text. A failed connection throws, and uploaded
     * turns that into false.
     */
    static String fileList() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://wap.messenger.example/active/mobile/sendFromMobile/onewayRequest?type=getlist").openConnection();
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void aPictureSentToABuddyIsUploaded() throws Exception {
        Intent open = new Intent().putExtra("id", 10002L).putExtra("type", 0);
        ChatWindowsActivity chat = Robolectric.buildActivity(ChatWindowsActivity.class, open).setup().get();
        FileMsg sent = send(chat, "hill.jpg", 3000);
        // The entry is matched by a bar and the byte size, so "|3000" picks out the 3000-byte
        // picture sent above.
        assertTrue(Host.await(() -> uploaded("|3000"), 15000));
        assertTrue(Host.await(() -> sent.state == 6, 5000));
    }

    /** Whether the off-line file list of the HTTP stand-in holds an entry ending so. */
    static boolean uploaded(String entry) {
        // Any failure while reading the list counts as "not there yet", so Host.await keeps
        // polling instead of the test failing on an exception.
        try {
            return fileList().contains(entry);
        } catch (Exception e) {
            return false;
        }
    }

    /** The chat with 10002, opened afresh on a mounted card with room on it. */
    static ChatWindowsActivity openChat() throws Exception {
        // The shadowed environment reports the card as mounted. The storage directory is
        // registered with 1000 total, free and available blocks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Closing earlier chats makes the window opened next a new one for 10002, with a list
        // built from scratch.
        ChatTest.closeAllChats();
        return (ChatWindowsActivity) ChatWindowTest.open(10002L);
    }

    @Test
    public void aPictureFromABuddyIsDownloadedShownAndOpened() throws Exception {
        ChatWindowsActivity chat = openChat();
        ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
        receive(list, "beach.png", 8);
        FileMsg received = lastReceived(list);
        // The file on disk must equal a freshly made 8x8 PNG. This relies on png giving the same
        // bytes for the same size.
        assertArrayEquals(png(8, 8), Files.readAllBytes(new File(received.fileRealName).toPath()));

        // The adapter's last row is expected to be the picture just received. Its view is built
        // directly so its thumbnail can be tapped.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(new File(received.thumbPath).isFile());
        row.findViewById(R.id.fileview_thumbnail).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        // The viewer intent carries the stored file's real path under "path" and resolves through
        // the package manager to ImageLooker. Starting ImageLooker with it must not fail.
        assertEquals(received.fileRealName, view.getStringExtra("path"));
        assertEquals(ImageLooker.class.getName(), view.resolveActivity(chat.getPackageManager()).getClassName());
        Robolectric.buildActivity(ImageLooker.class, view).setup();
    }

    /** The user picks a picture of the given size in the open chat and sends it. */
    static FileMsg send(ChatWindowsActivity chat, String name, int size) throws Exception {
        // The file holds only zero bytes of the given size. The size is what uploaded later
        // matches on.
        File dir = new File(Environment.getExternalStorageDirectory(), "photo");
        dir.mkdirs();
        File pic = new File(dir, name);
        FileOutputStream out = new FileOutputStream(pic);
        out.write(new byte[size]);
        out.close();
        Bundle extras = new Bundle();
        extras.putString("picPath", pic.getPath());
        extras.putString("previewPath", pic.getPath());
        extras.putLong("revUni", 10002L);
        // picPath gets the bare name while the extras hold the full path. The FileMsg is then
        // looked up by that same bare name.
        chat.picPath = name; // what the picture picker hands back
        chat.sendAttachment(extras);
        return SendRevFileAction.getInstance().findMessageByPath(true, name);
    }

    /** The file of a picture row of the chat. */
    static FileMsg fileAt(ListView list, int position) {
        // Callers must pass a row that hasFiles; otherwise getFiles may have no first element to
        // read.
        return ((MessageItem) list.getAdapter().getItem(position)).getFiles()[0].getFileMsg();
    }

    /** The list positions of the pictures from the buddy. */
    static java.util.List<Integer> receivedRows(ListView list) {
        java.util.List<Integer> rows = new java.util.ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row counts when it has files and its first file's sendOrRecv is 1. For rows [text,
            // sent picture, received picture] the result is [2].
            if (((MessageItem) list.getAdapter().getItem(i)).hasFiles() && fileAt(list, i).sendOrRecv == 1) rows.add(i);
        }
        return rows;
    }

    /** The latest picture from the buddy in the chat. */
    static FileMsg lastReceived(ListView list) {
        java.util.List<Integer> rows = receivedRows(list);
        // With no received rows, get(-1) throws an IndexOutOfBoundsException.
        return fileAt(list, rows.get(rows.size() - 1));
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank ARGB_8888 bitmap is compressed to PNG; PNG is lossless, so the quality 100 has
        // no effect. The width varies per call, so the tests can tell pictures apart by their
        // thumbnail sizes.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The buddy sends a picture; returns once it has come down. */
    void receive(ListView list, String name, int width) throws Exception {
        // count is the number of received rows once this one arrives. With 2 already shown, count
        // is 3, and the wait is for 3 rows with the one at index 2 in state 31.
        int count = receivedRows(list).size() + 1;
        host.im.sendFile(10002, 10001, name, png(width, 8));
        assertTrue(Host.await(() -> receivedRows(list).size() == count
                && fileAt(list, receivedRows(list).get(count - 1)).state == 31, 15000));
    }

    @Test
    public void receivedPicturesStillOpenAfterTheUserSendsOne() throws Exception {
        ChatWindowsActivity chat = openChat();
        ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
        receive(list, "shell1.png", 9);
        receive(list, "shell2.png", 10);
        // The positions are taken before the send. The sent picture adds a row after them, so they
        // still point at the two received pictures.
        java.util.List<Integer> rows = receivedRows(list);
        FileMsg sent = send(chat, "dune.jpg", 2000);
        assertTrue(Host.await(() -> sent.state == 6, 15000));
        for (int position : rows.subList(rows.size() - 2, rows.size())) {
            // Each received picture must still be in state 31 and must still open in ImageLooker
            // after the send.
            assertEquals(31, fileAt(list, position).state);
            View row = list.getAdapter().getView(position, null, list);
            row.findViewById(R.id.fileview_thumbnail).performClick();
            Intent view = shadowOf(chat).getNextStartedActivity();
            assertNotNull(view);
            assertEquals(ImageLooker.class.getName(), view.resolveActivity(chat.getPackageManager()).getClassName());
        }
    }

    @Test
    public void twoPicturesSentBackToBackAfterAReceivedOneBothGoUp() throws Exception {
        ChatWindowsActivity chat = openChat();
        ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
        receive(list, "shell.png", 8);
        // The two sizes differ, so each upload can be matched on its own in the file list.
        FileMsg first = send(chat, "dune1.jpg", 2001);
        FileMsg second = send(chat, "dune2.jpg", 2002);
        assertTrue(Host.await(() -> uploaded("|2001") && uploaded("|2002"), 20000));
        assertTrue(Host.await(() -> first.state == 6 && second.state == 6, 15000));
    }

    /** The user picks a picture with the chat's picture button and sends it from the viewer. */
    static void pickAndSend(ChatWindowsActivity chat, String name, byte[] content) throws Exception {
        File pic = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(pic.toPath(), content);
        chat.findViewById(2131558575).performClick();
        // The picker is answered with the file's URI, and the chat then starts the preview for a
        // result.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImageLooker looker = Robolectric.buildActivity(ImageLooker.class, preview).setup().get();
        // The send button is clicked again on each poll until the viewer finishes. Its result
        // intent is then fed back to the chat.
        assertTrue(Host.await(() -> {
            looker.findViewById(R.id.titlebar_send).performClick();
            return looker.isFinishing();
        }, 5000));
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, shadowOf(looker).getResultIntent());
        // Draining the started-activity queue leaves a later getNextStartedActivity to see only
        // what comes after.
        while (shadowOf(chat).getNextStartedActivity() != null) { } // the picker and the viewer are done with
    }

    @Test
    public void picturesInTheHistoryShowTheirOwnThumbnailAndName() throws Exception {
        ChatWindowsActivity chat = openChat();
        ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
        receive(list, "shore.png", 48);
        pickAndSend(chat, "cliff.png", png(64, 40));
        // The newest row is the picture just sent.
        FileMsg sent = fileAt(list, list.getAdapter().getCount() - 1);
        assertTrue(Host.await(() -> sent.state == 6, 15000));
        String receivedName = new File(lastReceived(list).fileRealName).getName();
        String sentName = new File(sent.fileRealName).getName();
        chat.findViewById(2131558577).performClick(); // the chat's history button
        ChatHistory history = (ChatHistory) host.follow(chat, 500);
        ListView rows = (ListView) history.findViewById(R.id.ChatHistory_lv_content);
        java.util.List<String> shown = new java.util.ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            MessageItem item = (MessageItem) rows.getAdapter().getItem(i);
            if (!item.hasFiles()) continue;
            View row = rows.getAdapter().getView(i, null, rows);
            // The thumbnail must be a BitmapDrawable, or the cast fails.
            Bitmap thumb = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                    row.findViewById(R.id.fileview_thumbnail)).getDrawable()).getBitmap();
            shown.add(((android.widget.TextView) row.findViewById(R.id.fileview_name)).getText()
                    + " " + thumb.getWidth() + "x" + thumb.getHeight());
        }
        // Rows are compared by stored file name and thumbnail size. The last two file rows must be
        // the received picture, which is 48x8, then the sent one, which is 64x40.
        assertEquals(java.util.Arrays.asList(receivedName + " 48x8", sentName + " 64x40"),
                shown.subList(shown.size() - 2, shown.size()));
    }
}
