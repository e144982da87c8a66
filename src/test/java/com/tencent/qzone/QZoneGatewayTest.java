package com.tencent.qzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cannon.Mood;

import com.tencent.qqv.Host;
import com.tencent.qzone.datamodel.MoodWithComment;
import com.tencent.qzone.datamodel.QZMoodData;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZoneFeedData;
import com.tencent.qzone.datamodel.QZoneViewFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The social space against the gateway stand-in, through the app's own request models. */
@RunWith(RobolectricTestRunner.class)
public class QZoneGatewayTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void publishedMoodShowsInTheFeedAndItsCommentUnderIt() throws Exception {
        // the session QZoneBaseActivity.hasValidSession copies from the IM login
        QZoneCheckData.getInstance().setUin(10001L);
        QZoneCheckData.getInstance().setSid("sid-10001");
        // Both data singletons are cleared first, so that feeds or moods left by an earlier test
        // cannot satisfy the waits below.
        QZoneFeedData.getInstance().onClear();
        QZMoodData.getInstance().onClear();
        QZoneFeedData feeds = QZoneFeedData.getInstance();
        feeds.publishMood(0, "去海边了", false, false);
        assertTrue(Host.await(() -> feeds.moodPosted, 10000));

        feeds.loadNewerFeeds(0);
        assertTrue(Host.await(() -> feeds.getFeeds() != null, 10000));
        // The feed list is read newest first, so the mood just published is expected at index 0.
        QZoneViewFeed newest = (QZoneViewFeed) feeds.getFeeds().get(0);
        assertEquals("去海边了", newest.getMoodFeed().content);

        String tid = newest.getMoodFeed().moodId;
        QZMoodData moods = QZMoodData.getInstance();
        moods.requestAddComment(tid, 10001L, "真好");
        MoodWithComment[] shown = new MoodWithComment[1];
        // removeCachedMood is polled until it returns the commented mood; the one-element array
        // carries that result out of the lambda.
        assertTrue(Host.await(() -> (shown[0] = moods.removeCachedMood(10001L, tid, 0, 0)) != null, 10000));
        assertEquals(tid, shown[0].mood.tid);
        assertEquals("真好", ((Mood) shown[0].comments.get(0)).content);
    }
}
