package com.tencent.qqv;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the stand-in servers up, SplashActivity launched as the launcher does, each activity
 * the app starts followed; prints the screen reached with its texts and saves target/screen.png.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host host = Host.up();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity top = host.launch(SplashActivity.class, launcher);
            System.out.println("Screen: " + top.getClass().getName());
            for (String text : Host.texts(top.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File png = new File("target/screen.png");
            Host.screenshot(top, png);
            System.out.println("Screenshot: " + png.getPath());
        } finally {
            host.down();
        }
    }
}
