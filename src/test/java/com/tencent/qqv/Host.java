package com.tencent.qqv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import stub.HttpStandIn;
import stub.ImServer;

/**
 * The host's part of a run under Robolectric: the stand-in servers on 127.0.0.1 (the IM server on
 * the port that assets/server.ini names, the HTTP server behind the JVM's proxy setting), the
 * services the app binds, and following each activity the app starts, as the device would.
 */
public final class Host {
    public static final int IM_PORT = 14000;
    public ImServer im;
    public HttpStandIn http;

    public static Host up() throws Exception {
        Host host = new Host();
        host.im = ImServer.start(IM_PORT, new File("stubs/im-data.txt"));
        // below 32768: the IM stand-in hands this port out in a signed 16-bit field (off-line files)
        host.http = HttpStandIn.start(IM_PORT + 80, new File("stubs/http"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(host.http.getPort()));
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> cls : new Class<?>[] {QQService.class, QQService_2.class}) {
            @SuppressWarnings("unchecked")
            android.app.Service service = Robolectric.buildService(
                    (Class<android.app.Service>) cls).create().get();
            IBinder binder = service.onBind(new Intent(app, cls));
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, cls), binder);
        }
        return host;
    }

    public void down() {
        // The app's statics outlive a test: forget the accounts a login remembered, so that the
        // next test starts at the login screen as a fresh install does.
        if (com.tencent.gqq2010.core.im.QQ.getUserData() != null) {
            for (long uin : new long[] {10001, 10002, 10003}) {
                try {
                    com.tencent.gqq2010.core.im.QQ.getUserData().removeAccount(uin, false, null);
                } catch (IndexOutOfBoundsException e) {
                    // its profile was kept but it is no longer among the remembered accounts
                }
            }
        }
        // The session ends with the test, as the app's own cancel ends it: no reconnect of it
        // reaches the next test's server.
        if (UICore.getQQ() != null) UICore.getQQ().cancelLogin();
        if (im != null) im.stop();
        if (http != null) http.stop();
    }

    /** Launches an activity and follows each activity it starts until the app goes quiet. */
    public Activity launch(Class<? extends Activity> first, Intent intent) throws Exception {
        return follow(Robolectric.buildActivity(first, intent).setup().get(), 3000);
    }

    /**
     * Runs the main looper, starting each activity the app asks for, until nothing new has been
     * started for quietMillis (or 30 s have passed). Returns the activity on top.
     */
    public Activity follow(Activity top, long quietMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                if (System.currentTimeMillis() - quietSince > quietMillis) break;
                Thread.sleep(50);
                continue;
            }
            quietSince = System.currentTimeMillis();
            ComponentName cn = next.getComponent();
            if (cn == null) continue; // an outside app's intent (browser, installer)
            Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(cls, next).setup().get();
        }
        return top;
    }

    /**
     * Starts a tab screen of the main screen in its LocalActivityManager, as the device's TabHost
     * does (Robolectric's TabHost does not launch intent tabs), and makes it the group's current
     * activity, as the device's ActivityGroup reports it (Robolectric's keeps its own, unset).
     */
    public static Activity tab(android.app.ActivityGroup main, String id, Class<? extends Activity> cls) {
        main.getLocalActivityManager().startActivity(id, new Intent(main, cls));
        shadowOf(main).setCurrentActivity(main.getLocalActivityManager().getActivity(id));
        shadowOf(Looper.getMainLooper()).idle();
        return main.getLocalActivityManager().getActivity(id);
    }

    /** Starts the app from the launcher and logs in on the login screen; returns the screen reached once the login has ended. */
    public Activity login(String account, String password) throws Exception {
        Activity top = null;
        // An earlier test's session, reconnecting to this test's server, can break the first
        // attempt's socket (连接失败): the user cancels and tries once more.
        for (int attempt = 0; attempt < 2; attempt++) {
            Activity screen = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            ((android.widget.EditText) screen.findViewById(R.id.accountEdit)).setText(account);
            ((android.widget.EditText) screen.findViewById(R.id.passwordEdit)).setText(password);
            screen.findViewById(R.id.loginButton).performClick();
            top = follow(screen, 3000);
            // a slow machine: the login is still going, so follow until the main screen or a failure's dialog shows
            long end = System.currentTimeMillis() + 30000;
            while (top instanceof LoginProcessActivity && ((LoginProcessActivity) top).loginDialog == null
                    && System.currentTimeMillis() < end) {
                top = follow(top, 1000);
            }
            if (!(top instanceof LoginProcessActivity) || ((LoginProcessActivity) top).loginDialog == null
                    || !texts(((LoginProcessActivity) top).loginDialog.getWindow().getDecorView())
                            .contains(top.getString(R.string.connection_error_title))) {
                break;
            }
            ((com.tencent.qqv.widget.QqDialog) ((LoginProcessActivity) top).loginDialog).getNegativeButton().performClick();
        }
        return top;
    }

    /** The device's installer: the package manager then knows the package and its resources. */
    public static void install(android.net.Uri apk) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowPackageManager.resources.put(info.packageName, app.createPackageContext(info.packageName, 0).getResources());
    }

    /**
     * Removes a package as the device does: PACKAGE_REMOVED reaches each receiver registered for it
     * with the screen that registered it as its context (Robolectric registers every screen under
     * the application's one context, so the screen on top stands in for it).
     */
    public static void uninstall(String pkg, Activity top) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage(pkg);
        ShadowPackageManager.resources.remove(pkg);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + pkg));
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.match(app.getContentResolver(), removed, false, "") >= 0) {
                w.broadcastReceiver.onReceive(top, removed);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, until the condition holds or the time runs out. */
    public static boolean await(java.util.function.BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The texts of the shown TextViews (buttons and fields included) under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG (Robolectric's native graphics mode). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
