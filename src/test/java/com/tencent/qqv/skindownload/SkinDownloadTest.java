/*
 * Runs the skin catalogue download once against a reachable server and once against a closed port,
 * and checks the message Callback records. SkinDownLoad is a singleton whose parsed list goes into
 * the static ThemeSettingActivity.skinList, which down clears so each test starts with null. The
 * failure test points the JVM's HTTP proxy at a port nothing listens on and restores the port
 * property afterwards.
 */
package com.tencent.qqv.skindownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.tencent.qqv.Host;
import com.tencent.qqv.ThemeSettingActivity;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The skin catalogue: fetched over HTTP, saved as files/skinconfig.xml and parsed into the list. */
@RunWith(RobolectricTestRunner.class)
public class SkinDownloadTest {
    /**
     * Keeps only the what of the latest message: -1 until one arrives, and each later message
     * overwrites it.
     */
    static class Callback extends DownloadHandler {
        int what = -1;

        @Override
        public void handleMessage(Message msg) {
            what = msg.what;
        }
    }

    Host host;

    @After
    public void down() {
        ThemeSettingActivity.skinList = null;
        // host stays null in the failure test, which never calls Host.up.
        if (host != null) host.down();
    }

    @Test
    public void fetchesAndParsesTheCatalogue() throws Exception {
        host = Host.up();
        Context ctx = RuntimeEnvironment.getApplication();
        Callback cb = new Callback();
        SkinDownLoad.getInstance().startDownload(false, cb, ctx);
        assertTrue(Host.await(() -> cb.what == DownloadHandler.MSG_DOWNLOAD_FINISH, 10000));
        // Two entries; the first is the night skin whose package the theme tests install.
        assertEquals(2, ThemeSettingActivity.skinList.size());
        SkinlistItem night = (SkinlistItem) ThemeSettingActivity.skinList.get(0);
        assertEquals("夜色", night.getTitle());
        assertEquals("night.apk", night.getFileName());
        assertEquals("qq.skin.night_2011", night.getPackageName());
        assertTrue(new File(ctx.getFilesDir(), "skinconfig.xml").length() > 0);
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        int closed;
        // Binding port 0 gets a free port, and closing the socket at once leaves it without a
        // listener, so a proxy set to it refuses the connection.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // The previous port is kept so finally can restore it, or clear it when none was set.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            Callback cb = new Callback();
            SkinDownLoad.getInstance().startDownload(false, cb, RuntimeEnvironment.getApplication());
            assertTrue(Host.await(() -> cb.what == DownloadHandler.MSG_DOWNLOAD_ERROR, 10000));
            assertEquals(null, ThemeSettingActivity.skinList);
        } finally {
            if (port == null) System.clearProperty("http.proxyPort");
            else System.setProperty("http.proxyPort", port);
        }
    }
}
