package com.tencent.qzone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cannon.MoodFeed;

import com.tencent.qqv.Host;
import com.tencent.qqv.MainActivity;
import com.tencent.qqv.R;
import com.tencent.qqv.UICore;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qzone.QZoneActivity;
import com.tencent.qzone.QZonePhotoCommentActivity;
import com.tencent.qzone.QZonePhotoReplyActivity;
import com.tencent.qzone.QZonePublishMoodActivity;
import com.tencent.qzone.command.QZoneRefreshCMD;
import com.tencent.qzone.datamodel.QZMoodData;
import com.tencent.qzone.datamodel.QZoneFeedData;
import com.tencent.qzone.datamodel.QZoneViewFeed;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The social-space jobs against the gateway stand-in (seed data stubs/http/qzone.txt), logged in
 * as 10001. Robolectric does not start a TabActivity's child activities, so the tab's activity is
 * built here and joined to MainActivity as its parent, as the tab host does.
 */
@RunWith(RobolectricTestRunner.class)
public class QZoneTest {
    Host host;
    ActivityController<QZoneActivity> tab;
    QZoneActivity qzone;
    QZoneFeedListView list;

    @Before
    public void openTab() throws Exception {
        host = Host.up();
        Activity main = host.login("10001", "pass10001");
        assertEquals(MainActivity.class, main.getClass());
        tab = Robolectric.buildActivity(QZoneActivity.class).setup();
        qzone = tab.get();
        shadowOf(qzone).setParent(main);
        qzone.onTabChanged("0");
        list = (QZoneFeedListView) qzone.currentView;
        assertTrue(Host.await(() -> row(12) != null && row(0) != null, 15000));
    }

    @After
    public void down() throws Exception {
        // no social-space request is left in flight: failing once the stand-ins stop, its notice would reach the next test
        Host.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "QZoneNetTask".equals(t.getName())), 8000);
        host.down();
    }

    Feed row(int level) {
        for (Object o : list.moodFeeds) {
            if (((Feed) o).level == level) return (Feed) o;
        }
        return null;
    }

    Feed mood(String text) {
        for (Object o : list.moodFeeds) {
            if (text.equals(((Feed) o).group)) return (Feed) o;
        }
        return null;
    }

    static MoodFeed friendMood(String text) {
        for (Object o : QZoneFeedData.getInstance().getFriendFeedList()) {
            MoodFeed mood = ((QZoneViewFeed) o).getMoodFeed();
            if (mood != null && text.equals(mood.content)) return mood;
        }
        return null;
    }

    /** Taps the feed's row in the friends' group of the list, as the user does. */
    void tap(Feed feed) {
        list.listView.expandGroup(1);
        long child = ExpandableListView.getPackedPositionForChild(1, list.moodFeeds.indexOf(feed));
        list.listView.performItemClick(null, list.listView.getFlatListPosition(child), 0);
    }

    QZoneFeedCommentView open(Feed feed) throws Exception {
        tap(feed);
        assertTrue(Host.await(() -> qzone.currentView instanceof QZoneFeedCommentView, 3000));
        return (QZoneFeedCommentView) qzone.currentView;
    }

    @Test
    public void commentOnAMoodShowsUnderIt() throws Exception {
        Feed feed = mood("周末去爬山了");
        // the row carries its owner's uin, which the page asks the mood with
        assertEquals(10002L, feed.userId);
        QZoneFeedCommentView page = open(feed);
        assertTrue(Host.await(() -> Host.texts(page.contentView).contains("风景怎么样？"), 8000));
        page.commentInput.setText("我也想去");
        page.sendButton.performClick();
        assertTrue(Host.await(() -> Host.texts(page.contentView).contains("我也想去"), 8000));
        // the friend feed takes the new comment count (found by the key the row handed on)
        assertTrue(Host.await(() -> friendMood("周末去爬山了").status == 2, 8000));
        // a reply to that comment, on the comment's own page
        page.listView.performItemClick(null, 2, 0);
        // the comment's replies are in first (a reply sent while they load is not fetched again)
        assertTrue(Host.await(() -> page.pageType == 3034 && QZMoodData.getInstance().getReplies(
                page.feedOwnerUin, page.feedMoodId, page.commentUin, page.commentId) != null, 8000));
        page.commentInput.setText("一起");
        page.sendButton.performClick();
        assertTrue(Host.await(() -> Host.texts(page.contentView).contains("一起"), 15000));
    }

    @Test
    public void replyOnTheGuestBoard() throws Exception {
        QZoneFeedCommentView page = open(row(12));
        // the message as the server holds it, with its writer (the row alone has only the text)
        assertTrue(Host.await(() -> "小红".equals(page.displayName), 8000));
        assertTrue(Host.texts(page.contentView).contains("生日快乐！"));
        page.commentInput.setText("谢谢");
        page.sendButton.performClick();
        assertTrue(Host.await(() -> Host.texts(page.contentView).contains("谢谢"), 8000));
        // back goes to the feed list, still bound to its rows
        qzone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Host.await(() -> qzone.currentView == list, 2000));
        assertSame(list.adapter, list.listView.getExpandableListAdapter());
        // reloaded, so that no request of the list is left open when the stand-ins stop
        assertTrue(Host.await(() -> list.progressBar.getVisibility() == View.GONE, 8000));
    }

    @Test
    public void commentOnABlogAndReplyToAComment() throws Exception {
        tap(row(0));
        assertTrue(Host.await(() -> qzone.currentView instanceof QZoneBlogFeedView, 3000));
        QZoneBlogFeedView blog = (QZoneBlogFeedView) qzone.currentView;
        assertTrue(Host.await(() -> Host.texts(blog.rootView).contains("推荐一下书名"), 8000));
        // the writer's name on the row's name line, the text on its text line
        assertEquals("小明", commentRow(blog.rootView, "推荐一下书名").nickView.getText().toString());
        blog.commentInput.setText("好书");
        blog.submitButton.performClick();
        assertTrue(Host.await(() -> Host.texts(blog.rootView).contains("好书"), 8000));
        // a reply to a comment, on the comment's own page
        commentRow(blog.rootView, "推荐一下书名").performClick();
        assertTrue(Host.await(() -> qzone.currentView instanceof QZoneFeedCommentView
                && ((QZoneFeedCommentView) qzone.currentView).pageType == 3032, 3000));
        QZoneFeedCommentView page = (QZoneFeedCommentView) qzone.currentView;
        page.commentInput.setText("明天发你");
        page.sendButton.performClick();
        assertTrue(Host.await(() -> Host.texts(page.contentView).contains("明天发你"), 8000));
    }

    static BlogCommentItemView commentRow(View view, String text) {
        if (view instanceof BlogCommentItemView && text.equals(((BlogCommentItemView) view).commentText)) {
            return (BlogCommentItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BlogCommentItemView row = commentRow(((ViewGroup) view).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }

    /** The screen the activity started last, once the main looper has handed it on. */
    static Intent started(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue(Host.await(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        }, 3000));
        return found[0];
    }

    @Test
    public void commentAndReplyOnAFriendsPhoto() throws Exception {
        tap(row(3));
        QZonePhotoCommentActivity photo = Robolectric.buildActivity(QZonePhotoCommentActivity.class,
                started(qzone, QZonePhotoCommentActivity.class)).setup().get();
        View page = photo.getWindow().getDecorView();
        assertTrue(Host.await(() -> Host.texts(page).contains("拍得真好"), 8000));
        ((EditText) photo.findViewById(2131558468)).setText("在哪拍的？");
        photo.findViewById(2131558469).performClick();
        assertTrue(Host.await(() -> Host.texts(page).contains("在哪拍的？"), 8000));
        // a reply to the friend's comment, on the comment's own screen
        ((ListView) photo.findViewById(2131558592)).performItemClick(null, 1, 0);
        QZonePhotoReplyActivity reply = Robolectric.buildActivity(QZonePhotoReplyActivity.class,
                started(photo, QZonePhotoReplyActivity.class)).setup().get();
        ((EditText) reply.findViewById(R.id.cmt_reply_text)).setText("谢谢");
        reply.findViewById(R.id.cmt_reply_send).performClick();
        assertTrue(Host.await(() -> Host.texts(reply.getWindow().getDecorView()).contains("谢谢"), 8000));
    }

    @Test
    public void fullClientDialogOpensItsDownloadPage() throws Exception {
        tap(row(0));
        assertTrue(Host.await(() -> qzone.currentView instanceof QZoneBlogFeedView, 3000));
        QZoneBlogFeedView blog = (QZoneBlogFeedView) qzone.currentView;
        // loaded, so that no request of the page is left open when the stand-ins stop
        assertTrue(Host.await(() -> Host.texts(blog.rootView).contains("推荐一下书名"), 8000));
        UICore.getInstance().setOption(10, false); // links open without asking first
        blog.rootView.findViewById(R.id.refresh).performClick();
        ((QqDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        Intent page = shadowOf(qzone).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith("http://mobile.example/getDownLoadUrl.jsp"));
    }

    @Test
    public void writeMoodButtonOpensThePublishScreen() throws Exception {
        // the feeds are in and the login's session id is held: the list's spinner hides
        assertTrue(Host.await(() -> list.progressBar.getVisibility() == View.GONE, 8000));
        list.rootView.findViewById(R.id.qzone_topic_change).performClick();
        QZonePublishMoodActivity publish = Robolectric.buildActivity(QZonePublishMoodActivity.class,
                started(qzone, QZonePublishMoodActivity.class)).setup().get();
        // no text and no photo: nothing to publish, nor with blank text
        View send = publish.findViewById(R.id.publishmoodsend);
        assertFalse(send.isEnabled());
        EditText text = (EditText) publish.findViewById(R.id.inputmoodtext);
        text.setText("心情");
        assertTrue(send.isEnabled());
        text.setText("  ");
        assertFalse(send.isEnabled());
    }

    /** Publishes a mood from the publish screen, which covers the tab and hands its result back. */
    void publish(Intent intent, String text, boolean toggleSyncToQQ) throws Exception {
        tab.pause();
        ActivityController<QZonePublishMoodActivity> screen = Robolectric.buildActivity(QZonePublishMoodActivity.class, intent).setup();
        QZonePublishMoodActivity publish = screen.get();
        ((EditText) publish.findViewById(R.id.inputmoodtext)).setText(text);
        if (toggleSyncToQQ) publish.findViewById(R.id.synchronizetoqq).performClick();
        publish.findViewById(R.id.publishmoodsend).performClick();
        assertTrue(Host.await(() -> publish.isFinishing(), 15000));
        assertEquals(1001, shadowOf(publish).getResultCode());
        screen.pause().stop().destroy();
        qzone.handleActivityResult(100, 1001, null);
        tab.resume();
    }

    @Test
    public void photoMoodIsUploadedAndShowsWithItsPhoto() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mood.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        publish(new Intent().putExtra("uri", png.getPath()), "看照片", false);
        assertTrue(Host.await(() -> mood("看照片") != null, 15000));
        assertTrue(mood("看照片").ownerName.contains("/photos/"));
    }

    @Test
    public void moodSyncedToQQBecomesTheSignature() throws Exception {
        publish(new Intent(), "同步到签名", true);
        assertTrue(Host.await(() -> "同步到签名".equals(host.im.sign(10001)), 8000));
        // the server refuses the next one (the choice to sync is kept): the failure is told
        host.im.signRefused.add(10001L);
        publish(new Intent(), "不让同步", false);
        String fail = qzone.getString(R.string.qq_sync_fail);
        assertTrue(Host.await(() -> ShadowToast.showedToast(fail), 8000));
        assertEquals("同步到签名", host.im.sign(10001));
    }

    @Test
    public void otherRefreshesKeepTheOpenPage() throws Exception {
        QZoneFeedCommentView page = open(mood("周末去爬山了"));
        assertTrue(Host.await(() -> Host.texts(page.contentView).contains("风景怎么样？"), 8000));
        // the own profile (800) and a feed list refresh (323) arrive while the mood page is open
        new QZoneRefreshCMD(qzone.handler, 800).send();
        new QZoneRefreshCMD(qzone.handler, 323).send();
        Host.await(() -> false, 300);
        assertEquals(307, page.pageType);
        assertTrue(Host.texts(page.contentView).contains("风景怎么样？"));
    }
}
