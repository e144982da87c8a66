/*
 * Opens the user profile, group profile and group member list as 10001, each built with an Intent
 * carrying a uin. The data comes from host.im after the screen is built, so each test polls for up
 * to five seconds.
 */
package com.tencent.qqv.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.qqv.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user's profile, a group's profile and its member list, fetched from the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
    }

    @After
    public void down() {
        host.down();
    }

    @Test
    public void userProfileShowsTheFetchedNickname() throws Exception {
        ShowUserInfo screen = Robolectric.buildActivity(ShowUserInfo.class,
                new Intent().putExtra("uin", 10002L)).setup().get();
        // The nickname shows only after the fetch, so the window's texts are polled for 小红.
        assertTrue(Host.await(() -> Host.texts(screen.getWindow().getDecorView()).contains("小红"), 5000));
    }

    @Test
    public void groupProfileShowsNameAndNotice() throws Exception {
        GroupInfo screen = Robolectric.buildActivity(GroupInfo.class,
                new Intent().putExtra("uin", 20001L)).setup().get();
        assertTrue(Host.await(() -> Host.texts(screen.getWindow().getDecorView()).contains("周末聚会")
                && Host.texts(screen.getWindow().getDecorView()).contains("周六下午见"), 5000));
    }

    @Test
    public void groupMemberListHasEveryMember() throws Exception {
        // type -1 with group uin 20001 makes Buddylist list that group's members; all three are
        // awaited.
        Buddylist screen = Robolectric.buildActivity(Buddylist.class,
                new Intent().putExtra("type", -1).putExtra("uin", 20001L)).setup().get();
        assertTrue(Host.await(() -> screen.results.size() == 3, 5000));
    }
}
