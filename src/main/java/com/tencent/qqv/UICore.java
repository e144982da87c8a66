package com.tencent.qqv;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimerTask;
import java.util.Vector;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.core.im.MsgRecord;
import com.tencent.gqq2010.core.im.QGroupInfoRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.core.im.QQManager;
import com.tencent.gqq2010.net.ImageTransThreadManager;
import com.tencent.qqv.widget.QqDialog;
import com.tencent.qqv.widget.QqToast;
import com.tencent.secure.uniservice.SecureUniService;

/**
 * The UI hub: owns the IM core, the current activity and context, the handler that core events
 * are posted to, the service, the settings and app state, and the phone/screen receivers. It is a
 * Handler on the main looper, so it also takes the messages screens hand on (what 4: the
 * validation-code picture).
 */
public class UICore extends Handler {
    private static UICore instance;

    public static int currentScreen;
    public static int inputMode;
    public static int uiState;
    public static int promptResult;
    public static Handler progressHandler;
    public static UpdateManager updateChecker;
    static final String LOG_REPORT_URL = "http://log.example/cgi-bin/log";

    private static QQService service;
    private static Handler messageHandler;

    // App state and settings
    public Context context;
    public boolean ready;
    public boolean loggedIn;
    public boolean[] loginOptions;
    public String serverAddress;
    public String serverHost;
    public String serverIp;
    public int serverPort;
    public String channel;
    public boolean inBackground;
    public boolean backgroundMsgNotify = true;
    public boolean loginRequired;
    public String loginErrorMessage;
    public TimerTask pendingTask;
    public long pendingChatId;
    public int pendingChatType;
    public Context activeGroupView;
    public BuddyObserver buddyObserver;
    public final AvatarCache updateCache = new AvatarCache();

    private Activity currentActivity;
    private Context currentContext;
    private boolean startup = true;
    private boolean exiting;
    private boolean pendingChat;
    private Vector groupMembers;
    private ImageTransThreadManager imageTransThreadManager;
    private final SmsEventHandler smsEventHandler = new SmsEventHandler();
    private GroupUIHandler groupUIHandler;
    private ScreenStateReceiver screenStateReceiver;
    private PhoneStateReceiver phoneStateReceiver;

    // Owned by the receivers and listeners of this package
    PowerManager.WakeLock wakeLock;
    WifiManager.WifiLock wifiLock;
    AlarmManager alarmManager;
    PendingIntent sleepIntent;
    PendingIntent wakeIntent;
    long sleepDelay = 5 * 60 * 1000L;
    long wakeDelay = 60 * 1000L;
    TelephonyManager telephonyManager;
    PhoneStateListener phoneStateListener;
    MediaPlayer mediaPlayer;
    boolean mediaPlaying;
    Handler playbackHandler;
    volatile boolean suspended;
    volatile boolean updatePending;
    QqDialog promptDialog;
    QqDialog followUpDialog;
    QqDialog inputDialog;
    private Activity inputDialogOwner;
    QqDialog confirmDialog;

    /** Told when a buddy is removed from the list. */
    public interface BuddyObserver {
        void onBuddyRemoved(long uin);
    }

    /** Avatars whose cached bitmap must be reloaded (uin or group code). */
    public static class AvatarCache {
        public void removeEntry(long uin) {
            ResProvider.removeFaceCache(uin, false);
        }
    }

    /** Pauses the poll's deferred updates during a call. */
    static class CustomPhoneStateListener extends PhoneStateListener {
        final UICore owner;

        CustomPhoneStateListener(UICore core) {
            this.owner = core;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            this.owner.suspended = state != TelephonyManager.CALL_STATE_IDLE;
            if (this.owner.suspended && this.owner.mediaPlaying) {
                this.owner.playbackHandler.sendEmptyMessage(0);
            }
        }
    }

    private UICore() {
        super(Looper.getMainLooper());
    }

    public static synchronized UICore getInstance() {
        if (instance == null) {
            instance = new UICore();
        }
        return instance;
    }

    /** The IM core; null until initialize() has created it. */
    public static QQ getQQ() {
        return QQ.instance;
    }

    // ---- click feedback, IME, toasts

    /** The user touched a view (null when no view is known): key-press haptic feedback. */
    public static void performClickFeedback(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            Activity a = getInstance().getCurrentActivity();
            if (a == null || a.getWindow() == null) {
                return;
            }
            view = a.getWindow().getCurrentFocus();
            if (view == null) {
                return;
            }
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The view that has the user's attention; null hides the keyboard of the current one. */
    public static void setActiveView(View view) {
        if (view == null) {
            hideSoftInput(null);
        } else {
            view.requestFocus();
        }
    }

    public static void showToast(String text) {
        getInstance().post(new ToastRunnable(text));
    }

    public static void showToast(int resId) {
        showToast(getInstance().getContext().getString(resId));
    }

    private static class ToastRunnable implements Runnable {
        final String text;

        ToastRunnable(String text) {
            this.text = text;
        }

        public void run() {
            QqToast.makeText(getInstance().getContext(), this.text, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- handlers and service

    /** The screen handler that core events (and validation-code pictures) are posted to. */
    public static void setMessageHandler(Handler handler) {
        messageHandler = handler;
        getInstance().smsEventHandler.setHandler(handler);
        if (getInstance().groupUIHandler != null) {
            getInstance().groupUIHandler.setHandler(handler);
        }
    }

    public Handler getMainHandler() {
        return messageHandler;
    }

    public static void setService(QQService s) {
        service = s;
    }

    public static QQService getService() {
        return service;
    }

    public void onServiceConnected() {
        this.ready = true;
        syncService();
    }

    public SecureUniService getSecureUniService() {
        return new SecureUniService(getContext());
    }

    // ---- state

    /** True when the process was restarted without the splash start: the UI must be restored. */
    public static boolean isReady() {
        return instance == null || !instance.ready;
    }

    /** A new version replaces the old one: stored settings of the old version are dropped. */
    public static void resetForUpgrade() {
        getInstance().getContext().getSharedPreferences("QQ", 0).edit().clear().commit();
    }

    /** The add-friend conditions changed: the current screen reloads its views. */
    public static void updateControlInfo() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(36864);
        }
    }

    /**
     * Appends (or writes) text to dir/name. 0 ok, -1 no external storage, -2 not writable, -3 no
     * space left.
     */
    public static int writeFile(String dir, String name, String text, boolean append) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        try {
            byte[] data = text.getBytes("UTF-8");
            File d = new File(dir);
            d.mkdirs();
            if (new StatFs(d.getPath()).getAvailableBytes() < data.length) {
                return -3;
            }
            FileOutputStream out = new FileOutputStream(new File(d, name), append);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * Picks a free file name in dir for name, which already ends with ext, and writes the chosen name
     * back into name. 0 ok, -1 no external storage, -2 not writable, -4 no space left.
     */
    public static int prepareExportFile(String dir, StringBuffer name, String ext) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs()) {
            return -2;
        }
        if (!d.canWrite()) {
            return -2;
        }
        if (new StatFs(d.getPath()).getAvailableBytes() < 4096) {
            return -4;
        }
        String candidate = name.toString();
        String base = candidate.substring(0, candidate.length() - ext.length());
        for (int i = 1; new File(d, candidate).exists(); i++) {
            candidate = base + "(" + i + ")" + ext;
        }
        name.setLength(0);
        name.append(candidate);
        return 0;
    }

    // ---- life cycle

    public Context getContext() {
        if (this.context != null) {
            return this.context;
        }
        if (this.currentActivity != null) {
            return this.currentActivity;
        }
        return QQApplication.getAppContext() != null ? QQApplication.getAppContext() : QQ.getContext();
    }

    public void setContext(Context c) {
        this.context = c;
    }

    /** The splash start: a start after an exit in the same process shows its screens again. */
    public void attachActivity(Activity a) {
        this.context = a;
        this.currentActivity = a;
        this.exiting = false;
    }

    public void setStartupFlag(boolean flag) {
        this.startup = flag;
    }

    /** Creates the IM core and the receivers once; later calls do nothing. */
    public void initialize() {
        if (this.ready) {
            return;
        }
        Context app = QQApplication.getAppContext() != null ? QQApplication.getAppContext() : getContext();
        if (QQ.getContext() == null) {
            QQ.setContext(app);
        }
        QQ qq = QQManager.createQQ(app);
        this.groupUIHandler = new GroupUIHandler();
        qq.setEventHandlers(new BasicUIHandler(), this.groupUIHandler);
        QQ.setSmsValidateCodeEventHandler(this.smsEventHandler);
        setMessageHandler(messageHandler);
        updateChecker = new UpdateManager();
        this.imageTransThreadManager = new ImageTransThreadManager(3);
        loadConfig();

        this.playbackHandler = new WakeLockHandler(this);
        this.alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        this.sleepIntent = PendingIntent.getBroadcast(app, 0, new Intent("com.tencent.qqv.action.DEVICE_TO_WAKEUP"), 0);
        this.wakeIntent = PendingIntent.getBroadcast(app, 0, new Intent("com.tencent.qqv.action.DEVICE_TO_SUSPAND"), 0);
        this.screenStateReceiver = new ScreenStateReceiver(this);
        IntentFilter screen = new IntentFilter();
        screen.addAction(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        screen.addAction("com.tencent.qqv.action.DEVICE_TO_WAKEUP");
        screen.addAction("com.tencent.qqv.action.DEVICE_TO_SUSPAND");
        app.registerReceiver(this.screenStateReceiver, screen);
        this.phoneStateReceiver = new PhoneStateReceiver(this);
        app.registerReceiver(this.phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Thread poll = new Thread(new UICorePollRunnable(this), "UICorePoll");
        poll.setDaemon(true);
        poll.start();
        this.ready = true;
    }

    /** Reads the settings: server address, channel, options. */
    public void loadConfig() {
        this.serverAddress = Config.getServerUrl();
        if (this.serverAddress != null && this.serverAddress.startsWith("socket://")) {
            String hostPort = this.serverAddress.substring(9);
            int colon = hostPort.indexOf(':');
            this.serverHost = colon < 0 ? hostPort : hostPort.substring(0, colon);
            this.serverPort = colon < 0 ? 0 : Integer.parseInt(hostPort.substring(colon + 1));
            this.serverIp = this.serverHost;
        }
        this.channel = DefaultSetting.readChannel();
        this.backgroundMsgNotify = prefs().getBoolean("backgroundMsgNotify", true);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("QQ", 0);
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public void setCurrentActivity(Activity a) {
        this.currentActivity = a;
        this.inBackground = false;
    }

    public Context getCurrentContext() {
        return this.currentContext;
    }

    /** The contact list or chat screen in front (null when it goes). */
    public void setCurrentContext(Context c) {
        this.currentContext = c;
        this.activeGroupView = c;
    }

    /**
     * True when MainActivity was launched without the splash start (its status restore is then
     * not run); false on a normal start.
     */
    public boolean handleLaunch(Activity a) {
        return this.startup;
    }

    public boolean hasPendingTask() {
        return this.pendingTask != null;
    }

    /** Runs the task left for after login once, in the given activity. */
    public void runPendingTask(Activity a, boolean loggedInNow) {
        TimerTask task = this.pendingTask;
        this.pendingTask = null;
        if (task != null) {
            this.currentActivity = a;
            task.run();
        }
    }

    /** Login failed: the task waiting for it is dropped and the reason kept for the login form. */
    public void onLoginError(String message) {
        if (this.pendingTask != null) {
            this.pendingTask.cancel();
            this.pendingTask = null;
        }
        this.loginErrorMessage = message;
    }

    /** Login or logout: the service answers other apps accordingly. */
    public void onLoginStateChanged(boolean state) {
        this.loggedIn = state;
        if (state) {
            this.loginErrorMessage = null;
            // a login reports the client and the account to the log server, off the UI thread
            new Thread(new LogReporter(this, android.os.Build.MODEL, String.valueOf(QQ.getSelfUin()),
                    LOG_REPORT_URL), "LogReporter").start();
        }
        syncService();
    }

    private void syncService() {
        QQService s = service;
        if (s != null) {
            s.setActive(this.loggedIn);
            s.items = this.loggedIn && getQQ() != null ? getQQ().getFriendList() : new Vector();
            s.entries = new Vector();
            if (this.loggedIn && QQ.getUserData() != null) {
                s.entries.addElement(QQ.getUserData().getBuddyRecord());
            }
        }
    }

    /** Closes the prompts of the current screen. */
    public void resetView() {
        if (this.promptDialog != null && this.promptDialog.isShowing()) {
            this.promptDialog.dismiss();
        }
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
    }

    /** Lets the current screen take input again (false: blocks it while a change runs). */
    public void setViewEnabled(boolean enabled) {
        Activity a = this.currentActivity;
        if (a != null && a.getWindow() != null) {
            a.getWindow().getDecorView().setEnabled(enabled);
        }
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /** MainActivity is alive. */
    public boolean isActive() {
        return MainActivity.instance != null;
    }

    public boolean isViewActive(int screen) {
        return currentScreen == screen;
    }

    /** Leaving to the background from inside a chat keeps that chat to reopen on return. */
    public void setForeground(Activity a, boolean foreground) {
        this.inBackground = !foreground;
        if (!foreground && this.pendingChatId != 0) {
            this.pendingChat = true;
        }
    }

    public void setActivityActive(Activity a, boolean active) {
        if (active) {
            setCurrentActivity(a);
        } else if (this.currentActivity == a) {
            this.currentActivity = null;
        }
    }

    /** Leaving the app: every open screen finishes as it resumes. */
    public void closeAll(boolean exit) {
        this.exiting = exit;
        Vector list = SkinActivity.getActivities();
        if (list != null) {
            for (Object o : new Vector(list)) {
                ((Activity) o).finish();
            }
        }
    }

    public boolean isExiting() {
        return this.exiting;
    }

    public void unregisterListeners() {
        Context app = QQApplication.getAppContext() != null ? QQApplication.getAppContext() : getContext();
        try {
            if (this.screenStateReceiver != null) {
                app.unregisterReceiver(this.screenStateReceiver);
            }
            if (this.phoneStateReceiver != null) {
                app.unregisterReceiver(this.phoneStateReceiver);
            }
        } catch (IllegalArgumentException e) {
        }
        this.screenStateReceiver = null;
        this.phoneStateReceiver = null;
        if (this.telephonyManager != null && this.phoneStateListener != null) {
            this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public boolean isLandscapeEnabled() {
        return isOptionEnabled(12);
    }

    public void onActivityDestroyed() {
        if (this.currentActivity != null && this.currentActivity.isFinishing()) {
            this.currentActivity = null;
        }
    }

    public void onContactListDestroyed() {
        this.activeGroupView = null;
    }

    public boolean isOptionEnabled(int option) {
        if (option == 10) {
            return getQQ().isGlobalValueUnset(10);
        }
        return prefs().getBoolean("option" + option, false);
    }

    /** Option 10 is kept in the core's global data (0 on), where the settings screen reads it. */
    public void setOption(int option, boolean enabled) {
        if (option == 10) {
            getQQ().setGlobalValue(10, (short) (enabled ? 0 : 1));
            return;
        }
        prefs().edit().putBoolean("option" + option, enabled).commit();
    }

    public boolean isNoPictureMode() {
        return prefs().getBoolean("noPicture", false);
    }

    public void setNoPictureMode(boolean enabled) {
        prefs().edit().putBoolean("noPicture", enabled).commit();
    }

    public boolean isAddFriendEnabled() {
        return prefs().getBoolean("addFriend", true);
    }

    public void setAddFriendEnabled(boolean enabled) {
        prefs().edit().putBoolean("addFriend", enabled).commit();
    }

    public boolean isBlinkEnabled() {
        return !this.inBackground;
    }

    /** The own signature, as saved on the signature screen. */
    public String getAccountText() {
        return QQ.getUserData().getOffInfo();
    }

    /**
     * The user's config flags: 0x400 while group messages are received, which the core keeps as
     * its mask flag (set while no group has flag 1, as QGroupInfoController and the contact list's
     * menu set them).
     */
    public int getFlags() {
        return QQ.getUserData().isMaskFlag() ? 0x400 : 0;
    }

    public void setGroupMessageEnabled(boolean enabled) {
        QQ.getUserData().setMaskFlag(enabled);
        for (Object group : getQQ().getSortedGroups()) {
            getQQ().setGroupFlag((QGroupInfoRecord) group, (byte) (enabled ? 0 : 1));
        }
    }

    public CharSequence getSelfUin() {
        return String.valueOf(QQ.getSelfUin());
    }

    public String getSelfNickname() {
        return getQQ().getDisplayName();
    }

    /** [0] the own uin, [1] the session key of the login. */
    public String[] getCredentials(boolean refresh) {
        return new String[] { String.valueOf(QQ.getSelfUin()), getQQ().getSessionToken() };
    }

    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public String getNetworkName() {
        NetworkInfo info = getNetworkInfo();
        if (info == null) {
            return "";
        }
        String extra = info.getExtraInfo();
        String name = extra != null ? extra : info.getTypeName();
        return name != null ? name : "";
    }

    /** Checks the network after a failed prompt: no network opens the wireless settings prompt. */
    public void startTest() {
        NetworkInfo info = getNetworkInfo();
        if (info == null || !info.isConnected()) {
            showToast(getContext().getString(R.string.connect_wait));
        }
    }

    public boolean hasPendingChat() {
        return this.pendingChat;
    }

    public void setPendingChat(boolean pending) {
        this.pendingChat = pending;
    }

    public void setGroupMembers(Vector members) {
        this.groupMembers = members;
    }

    public Vector getGroupMembers() {
        return this.groupMembers;
    }

    /** A group message arrived while in the background: a notice and the message sound. */
    public void notifyGroupMsg(QGroupInfoRecord group, MsgRecord msg) {
        showNotice(group.getName() + ": " + msg.getContent());
        playSound();
    }

    /** A mood was published from QZone: the own signature shown in the main header refreshes. */
    public void handlePublishResult() {
        Handler h = MainActivity.getMessageHandler();
        if (h != null) {
            h.sendEmptyMessage(36864);
        }
    }

    public ImageTransThreadManager getImageTransThreadManager() {
        if (this.imageTransThreadManager == null) {
            this.imageTransThreadManager = new ImageTransThreadManager(3);
        }
        return this.imageTransThreadManager;
    }

    // ---- URLs

    /**
     * Opens a URL in the in-app browser when that is on screen, else with a VIEW intent. While
     * option 10 is set the user is asked first (UrlOpenClickListener clears it and opens); with no
     * app for the intent, the page to get a browser is offered.
     */
    public void openUrl(String url, Context ctx, Intent from) {
        if (isOptionEnabled(10)) {
            showConfirmDialog(ctx, R.string.url_open_confirm, R.string.btn_ok, new UrlOpenClickListener(this, ctx, url, from));
            return;
        }
        if (ctx instanceof QQBrowserActivity) {
            ((QQBrowserActivity) ctx).loadUrl(url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showConfirmDialog(ctx, R.string.no_browser, R.string.Btn_Download, new DownloadPageClickListener(this, ctx));
        }
    }

    /** confirmDialog: the first button runs the given listener, the second clears and closes. */
    private void showConfirmDialog(Context ctx, int textId, int okId, View.OnClickListener ok) {
        this.confirmDialog = new QqDialog(ctx, R.string.ui_common_info, 0, ctx.getString(textId),
                ctx.getString(okId), ctx.getString(R.string.btn_cancel));
        this.confirmDialog.setPositiveButtonListener(ok);
        this.confirmDialog.setNegativeButtonListener(new DialogDismissListener(this));
        this.confirmDialog.show();
    }

    // ---- notices and sounds

    /** A status-bar notice (used while the app is in the background). */
    public void showNotice(String text) {
        Context c = getContext();
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(c, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification n = new Notification.Builder(c).setSmallIcon(R.drawable.icon)
                .setContentTitle(c.getString(R.string.app_name)).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(c, 0, intent, 0)).build();
        nm.notify(1, n);
    }

    void playSound() {
        if (this.mediaPlaying || this.suspended) {
            return;
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        this.mediaPlayer = uri == null ? null : MediaPlayer.create(getContext(), uri);
        if (this.mediaPlayer == null) {
            return;
        }
        this.mediaPlaying = true;
        this.mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
        this.mediaPlayer.start();
        // Releases the player if it never completes.
        this.playbackHandler.sendEmptyMessageDelayed(0, 10000L);
    }

    /** Runs on the poll thread once a call has ended: screens reload what changed meanwhile. */
    void performPendingUpdate() {
        Handler h = messageHandler;
        if (h != null) {
            h.sendEmptyMessage(36864);
        }
    }

    // ---- leaving: the menu's exit dialog and log out (login and main screens)

    /** Exit, or leave in offline mode: the dialog stays until one is chosen. */
    public void showExitDialog(Activity a) {
        this.context = a;
        NonDismissableDialog dialog = new NonDismissableDialog(this, a, R.string.ui_common_info, 0,
                a.getString(R.string.exit_confirm), a.getString(R.string.update_exit), a.getString(R.string.exit_offline));
        dialog.setPositiveButtonListener(new LoginOrMainClickListener(this, a, dialog));
        dialog.setNegativeButtonListener(new OfflineModeClickListener(this));
        dialog.show();
    }

    /** Goes offline, then back to the login screen. */
    public void logout(Activity a) {
        this.context = a;
        if (OffLineModeController.getInstance().isOnline()) {
            OffLineModeController.getInstance().changeStatusTo((short) 20, false, new LogoutStatusListener(this));
        } else {
            new LogoutStatusListener(this).onStatusChanged();
        }
    }

    // ---- the validation-code input dialog (message what 4)

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 4) {
            return;
        }
        Activity a = getCurrentActivity();
        if (a == null || a.isFinishing()) {
            return;
        }
        byte[] pic = msg.getData().getByteArray("picData");
        String note = msg.getData().getString("sNote");
        if (this.inputDialog == null || this.inputDialogOwner != a) {
            this.inputDialog = new QqDialog.QqDialogBuilder(a)
                    .setContentView(a.getLayoutInflater().inflate(R.layout.input_dialog, null))
                    .setPositiveButton(R.string.btn_ok, new InputConfirmListener(this))
                    .setNegativeButton(R.string.btn_cancel, new InputCancelListener(this)).create();
            this.inputDialogOwner = a;
            // A tap on the picture asks for a new one.
            this.inputDialog.findViewById(R.id.Input_Image_SavedIcon).setOnClickListener(new InputResetListener(this));
        }
        ((TextView) this.inputDialog.findViewById(R.id.Title)).setText(note == null ? "" : note);
        ImageView picture = (ImageView) this.inputDialog.findViewById(R.id.Input_Image_SavedIcon);
        if (pic != null && pic.length > 0) {
            picture.setImageBitmap(BitmapFactory.decodeByteArray(pic, 0, pic.length));
            picture.setVisibility(View.VISIBLE);
            this.inputDialog.findViewById(R.id.Input_Image_UnsavedIcon).setVisibility(View.INVISIBLE);
        }
        clearInput();
        this.inputDialog.show();
    }

    void clearInput() {
        if (this.inputDialog != null) {
            ((EditText) this.inputDialog.findViewById(R.id.Input_Edittext_Value)).setText("");
        }
    }

    void onPromptCancelled() {
        this.followUpDialog = null;
    }
}
