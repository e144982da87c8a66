/*
 * Hosts the main tabbed screen: three tabs with QZoneActivity, ContactListActivity and
 * QQBrowserActivity content, whose default indicators are replaced by skinned image views, and a
 * header (avatar, nickname, status icon, skin icon) kept in sync with the shared QQ state from
 * UICore. onCreate builds the tabs unless RestoreManager.restartQq handles the start and returns
 * early. onResume refreshes the header, the wallpaper and any pending contact refresh, and
 * onDestroy unregisters receivers and clears the shared references. Static fields (instance,
 * messageHandler, loginStatusHandler, the wallpaper drawable) are read by other classes, so they
 * outlive any single instance of this activity.
 */
package com.tencent.qqv;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.im.NetworkInfoReceiver;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.log.ExceptionHandler;
import com.tencent.log.UploadDataHandle;
import com.tencent.qqv.utils.CustWallPaperDrawable;
import com.tencent.qqv.utils.Tools;
import com.tencent.qqv.widget.CustomedHeadShow;
import com.tencent.qqv.widget.CustomedTabWidget;
import com.tencent.qzone.QZoneActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Stack;

public class MainActivity extends TabActivity implements View.OnClickListener,
        TabHost.OnTabChangeListener, IBackgroundCustomizable, SkinEngine$SkinListener
{
    /**
     * ! 程序当前是否位于前台模式中
     */
    public static boolean isForeground = false;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the activity being
     * destroyed; static helpers such as updateLoginStatus do nothing while it is null.
     */
    static MainActivity instance;

    /**
     * ! 是否需要刷新联系人列表 如果是, 则在恢复主界面或切换到联系人Tab时更新
     */
    public static boolean pendingRefresh = false;

    /**
     * Created once when the class loads and shared by every instance; onResume hands it to
     * OffLineModeController and UICore, and onDestroy removes its what=0 messages and its context.
     */
    static final QQMessageHandler messageHandler = new MainActivityMessageHandler(
            instance);

    /**
     * 用于显示自定义墙纸的Drawable
     */
    protected static CustWallPaperDrawable wallPaperDrawable = null;

    /**
     * 当前用户选择的墙纸的路径
     */
    protected static String wallPaperPath = "";

    private SkinEngine skinEngine;

    ImageView extraTabButton;

    private CustomedTabWidget customTabWidget;

    /**
     * The main_content view; it is put back as child 0 of tabContainer whenever normal tab content
     * is restored.
     */
    private View tabContentView;

    /**
     * Kept as the content Intent of tab 2; onNewIntent stores the "url", "intent" and "bktab"
     * extras on it, and handleBrowserBack reads and removes them.
     */
    private Intent browserIntent;

    /**
     * Parent of tabContentView; setTabContentView swaps its first child or hides it, and
     * onTabChanged sets its background and padding.
     */
    private ViewGroup tabContainer;

    /**
     * Display density read in onCreate, used to turn dp into pixels with rounding, e.g. 40 dp at
     * density 1.5 gives (int)(60 + 0.5) = 60 px.
     */
    private float density;

    TabWidget tabWidget;

    /**
     * Indicator views indexed by tab id 0–2. onTabChanged disables the selected one, and onResume
     * puts index 1 back in place of extraTabButton when it has been detached.
     */
    final ImageView[] tabIcons = new ImageView[3];

    public MainActivity()
    {
        super();

    }

    /**
     * Hides the strips TabWidget draws under its indicators by replacing them, through reflection
     * on private fields, with an empty ColorDrawable that draws nothing. The field names differ
     * between platform versions, so each older name is tried when the newer one is missing. Any
     * failure, including both names missing, is swallowed and the default strips stay. With the
     * strips off, the widget draws no strip for its selected tab, which removeAllViews unsets.
     */
    private void clearTabStrips(TabWidget tabWidget)
    {
        tabWidget.setStripEnabled(false);
        try
        {
            Field field_bottom_left = null;
            Field field_bottom_right = null;
            try
            {
                field_bottom_left = tabWidget.getClass().getDeclaredField(
                        "mBottomLeftStrip");
            }
            catch (NoSuchFieldException e)
            {
                field_bottom_left = tabWidget.getClass().getDeclaredField(
                        "mLeftStrip");
            }
            if (!field_bottom_left.isAccessible())
            {
                field_bottom_left.setAccessible(true);
            }
            field_bottom_left.set(tabWidget, new ColorDrawable());

            try
            {
                field_bottom_right = tabWidget.getClass().getDeclaredField(
                        "mBottomRightStrip");
            }
            catch (NoSuchFieldException e)
            {
                field_bottom_right = tabWidget.getClass().getDeclaredField(
                        "mRightStrip");
            }
            if (!field_bottom_right.isAccessible())
            {
                field_bottom_right.setAccessible(true);
            }
            field_bottom_right.set(tabWidget, new ColorDrawable());

        }
        catch (Exception e)
        {
            // 找不到对应字段时忽略
        }
    }

    public static QQMessageHandler getMessageHandler()
    {
        return messageHandler;
    }

    public static View loginStatusView;

    /**
     * Only one handler is kept at a time, so its what=0 messages can be removed before it is
     * replaced.
     */
    public static MainActivity$LoginStatusHandler loginStatusHandler;

    /**
     * Does nothing until an instance exists. Each call stops the previous handler and binds a new
     * one to the current status views.
     */
    public static void updateLoginStatus()
    {
        if (MainActivity.instance != null)
        {
            loginStatusView = MainActivity.instance
                    .findViewById(R.id.setting_login_status);
            ImageView statusIcon = null;
            if (loginStatusView != null)
            {
                statusIcon = (ImageView) loginStatusView
                        .findViewById(R.id.setting_login_status_image);
            }
            if (loginStatusView != null && statusIcon != null)
            {
                // The background set here is the drawable whose level the handler changes on each
                // tick until the status settles.
                loginStatusView.setBackgroundResource(R.drawable.loading_frame);
                statusIcon.setImageResource(R.drawable.loading_blur);
                if (loginStatusHandler != null)
                {
                    loginStatusHandler.removeMessages(0);
                }
                // A new handler starts its counter at 0, so each call restarts the animation from
                // level 0.
                loginStatusHandler = new MainActivity$LoginStatusHandler(loginStatusView,
                        statusIcon);
                if (loginStatusHandler.hasMessages(0))
                {
                    loginStatusHandler.removeMessages(0);
                }
                loginStatusHandler.sendEmptyMessage(0);
            }
        }
    }

    private BroadcastReceiver networkReceiver;

    /**
     * The null check keeps repeated calls from registering a second receiver;
     * unregisterNetworkReceiver resets the field so the receiver can be registered again.
     */
    private void registerNetworkReceiver()
    {
        if (networkReceiver == null)
        {
            networkReceiver = new NetworkInfoReceiver(
                    this.getApplicationContext());
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, filter);
        }
    }

    private void unregisterNetworkReceiver()
    {
        if (networkReceiver != null)
        {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private final String replyStatusKey = "replystatus";

    /**
     * Reads the preferences file named "replystatus". When its flag under the same key is false or
     * absent, null is passed to setReplyMessage instead of the stored "replyString".
     */
    private void restoreReplyStatus()
    {
        SharedPreferences pref = getSharedPreferences(replyStatusKey,
                MODE_PRIVATE);
        String replyString = null;
        if (pref.getBoolean(replyStatusKey, false))
        {
            replyString = pref.getString("replyString", null);
        }

        UICore.getQQ().setReplyMessage(replyString);
    }

    /**
     * Passes ResProvider.getAvatar the index profileCount / 3 + 1 with integer division (a count
     * of 7 gives 7/3 + 1 = 3), the online flag and the own uin.
     */
    final void updateHeadShow()
    {
        CustomedHeadShow headShow = (CustomedHeadShow) findViewById(R.id.head_show);
        if (headShow != null)
        {
            headShow.setHeadDrawable(new BitmapDrawable(ResProvider.getAvatar(
                    UICore.getQQ().getProfileCount() / 3 + 1,
                    OffLineModeController.getInstance().isOnline(), QQ.getSelfUin())));
        }
    }

    /**
     * Re-reads the shared QQ state into the header; it is called from onResume and
     * restoreTabContent, and every view lookup is null-checked so it tolerates views missing from
     * the current layout.
     */
    final void refreshMainView()
    {
        // 更新个人信息
        updateHeadShow();

        TextView selfName = (TextView) findViewById(R.id.self_nick);
        if (selfName != null)
        {
            selfName.setText(UICore.getQQ().getDisplayName());
        }

        // 在线状态图标
        View statusIconView = findViewById(R.id.setting_login_status);
        if (statusIconView != null)
        {
            statusIconView.setBackgroundResource(R.drawable.loading_blur);
        }
        ImageView status = (ImageView) findViewById(R.id.setting_login_status_image);
        // While logging in, the animated handler drives the status icon; otherwise the icon is
        // chosen once from the current status.
        if (OffLineModeController.getInstance().isLoggingIn())
        {
            updateLoginStatus();
        }
        else
        {
            if (status != null)
            {
                // Any status other than 10, 30 or 40 shows the offline icon.
                switch (UICore.getQQ().getStatus())
                {
                case 10:
                    status.setImageResource(R.drawable.headfoot_online);
                    break;
                case 30:
                    status.setImageResource(R.drawable.headfoot_away);
                    break;
                case 40:
                    status.setImageResource(R.drawable.headfoot_busy);
                    break;
                case 20:
                default:
                    status.setImageResource(R.drawable.headfoot_offline);
                    break;
                }
            }
        }

        // 更新widget状态
        Intent qqWidget = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        // An explicit component on the broadcast means only this app's WidgetProvider receives it,
        // with a "widget" extra of 40L.
        qqWidget.setClassName("com.tencent.qqv", "com.tencent.qqv.WidgetProvider");
        qqWidget.putExtra("widget", 40L);
        sendBroadcast(qqWidget);

        // ---------------------图标刷新
        ImageView skinImage = (ImageView) findViewById(R.id.setting_skin_image);
        if (skinImage != null)
        {
            // 当无皮肤时,显示无皮肤图标
            if (skinEngine.isDefaultSkin())
            {
                skinImage.setImageDrawable(skinEngine.getSkinResources()
                        .getDrawable(R.drawable.headfoot_noskin));
            }
            // 当有皮肤时,如果有更新,显示有皮肤有更新的图标,否则显示有皮肤无更新的图标
            else
            {
                // 当前有皮肤,并且有更新的情况
                if (skinEngine.hasSkinUpdate())
                {
                    skinImage.setImageDrawable(skinEngine.getSkinResources()
                            .getDrawable(R.drawable.headfoot_update));
                }
                else
                {
                    skinImage.setImageDrawable(skinEngine.getSkinResources()
                            .getDrawable(R.drawable.headfoot_skin));
                }
            }
        }

        // 设置部分的监听器
        View settingView = findViewById(R.id.main_setting);
        // setOnClickListener replaces any earlier listener, so building new listeners on each
        // refresh does not stack them.
        if (settingView != null)
        {
            settingView.setOnClickListener(new OpenSettingsClickListener(this));
        }

        settingView = findViewById(R.id.main_setting_entry);
        if (settingView != null)
        {
            settingView.setOnClickListener(new SettingManagerLaunchClickListener(this));
        }

        settingView = findViewById(R.id.main_setting_extra_entry);
        if (settingView != null)
        {
            settingView
                    .setOnClickListener(new SettingManagerExtraClickListener(this));
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * Only the online status from RestoreManager goes into the bundle, and the log is flushed.
     * super is not called, so no view or tab state is saved here; recreateActivity passes this
     * bundle on as Intent extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        RestoreManager.getInstance().saveOnlineStatus(outState);
        QLog.flush();
    }

    /**
     * Left empty, so the framework restores nothing here; restoring is done by
     * RestoreManager.restartQq in onCreate.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }

    /**
     * A ".nomedia" file in a folder makes the Android media scanner skip it. The name is appended
     * directly to FileMsg.rootDir, so rootDir must end with a separator. An IOException is only
     * printed.
     */
    private void createNoMediaFile()
    {
        File file = new File(FileMsg.rootDir +".nomedia");
        if (!file.exists())
        {
            try
            {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QLog.info("ben", "On create " + this);

        createNoMediaFile();

        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ExceptionHandler.install(this.getApplicationContext());

        skinEngine = new SkinEngine(new SkinEngine$WeakSkinListener(this));
        skinEngine.start();

        // Set before restartQq, so the static reference points to this activity even when onCreate
        // returns early below.
        instance = this;
        ResProvider.init(getResources());

        UICore.getInstance().setContext(this);

        // 注册网络变化监听
        registerNetworkReceiver();

        // 恢复回复状态
        restoreReplyStatus();

        System.out.println("restart_1");
        // When restartQq returns true, onCreate stops here. No layout is set, and the tab, widget
        // and density fields stay at their defaults.
        if (RestoreManager.getInstance().restartQq(this, savedInstanceState))
        {
            System.out.println("restart_2");
            return;
        }
        
        
        // 获得当前设备的density
        density = getResources().getDisplayMetrics().density;
        setContentView(R.layout.main);

        customTabWidget = (CustomedTabWidget) this
                .findViewById(R.id.custom_tab_widget);
        customTabWidget.setActivity(this);
        tabContentView = findViewById(R.id.main_content);
        loginStatusView = findViewById(R.id.setting_login_status);

        // The container is the parent of main_content; setTabContentView later swaps its child at
        // index 0.
        tabContainer = (ViewGroup) tabContentView.getParent();

        tabWidget = getTabWidget();

        Intent intent = new Intent(this, QQBrowserActivity.class);
        browserIntent = intent;

        {
            TabHost tabHost = getTabHost();
            // Tab tags are "0", "1" and "2". onTabChanged parses the tag with Integer.parseInt to
            // index tabIcons, so tags must stay numeric and match the tab order.
            tabHost.addTab(tabHost
                    .newTabSpec(String.valueOf(0))
                    .setIndicator("")
                    .setContent(
                            new Intent(this, QZoneActivity.class)));
            tabHost.addTab(tabHost
                    .newTabSpec(String.valueOf(1))
                    .setIndicator("")
                    .setContent(
                            new Intent(this, ContactListActivity.class)));
            tabHost.addTab(tabHost.newTabSpec(String.valueOf(2))
                    .setIndicator("").setContent(intent));

            tabWidget.setFocusable(false);
            // Removes the indicator views created by setIndicator(""); the image views added below
            // take their places in tab order.
            tabWidget.removeAllViews();

            // tab0 - 空间
            // tab1 - 联系人
            // tab2 - 网页

            clearTabStrips(tabWidget);

            for (int i = 0; i < tabIcons.length; ++i)
            {
                tabIcons[i] = new ImageView(this);

                // Added in order 0–2, so each icon's child index matches its tab index, which
                // TabWidget uses to map a click to a tab.
                tabWidget.addView(tabIcons[i]);

                tabIcons[i].setFocusable(false);
            }

            // 更新头像背景版 从Skin中取得对应的Drawable对象
            ((CustomedHeadShow) findViewById(R.id.head_show))
                    .setBackdrop(skinEngine.getSkinResources().getDrawable(
                            R.drawable.head_show_bg));
            // 设置图标,并更新图标的高度属性

            Drawable tabImg;

            tabImg = skinEngine.getSkinResources().getDrawable(
                    R.drawable.tab_zone);

            tabIcons[0].setImageDrawable(tabImg);
            // addView gave the icon default layout params, so its height can be set here: 40 dp
            // rounded to pixels.
            tabIcons[0].getLayoutParams().height = (int) ((40 * density) + 0.5f);

            tabImg = skinEngine.getSkinResources().getDrawable(
                    R.drawable.tab_contact_list);
            tabIcons[1].setImageDrawable(tabImg);
            tabIcons[1].getLayoutParams().height = (int) ((40 * density) + 0.5f);

            tabImg = skinEngine.getSkinResources().getDrawable(R.drawable.tab_web);
            tabIcons[2].setImageDrawable(tabImg);
            tabIcons[2].getLayoutParams().height = (int) ((40 * density) + 0.5f);

            extraTabButton = new ImageView(this);
            // Shares the very LayoutParams object of tab icon 1, so it fills the same slot size
            // when it stands in for that icon.
            extraTabButton.setLayoutParams(tabIcons[1].getLayoutParams());

            // 设置指定大小的内填充 以正确显示图标
            int extraPadding = (int) ((5 * density) + 0.5f);
            extraTabButton.setPadding(extraPadding, extraPadding, extraPadding,
                    extraPadding);

            // 禁用获取focus
            extraTabButton.setFocusable(false);
            extraTabButton.setOnClickListener(this);

            tabHost.setOnTabChangedListener(this);

            float currentDensity = getResources().getDisplayMetrics().density;

            // Only when handleLaunch returns false is MainStatusRestoreRunnable queued on
            // messageHandler, so it runs after onCreate returns, and pan mode is set for the soft
            // keyboard.
            if (!UICore.getInstance().handleLaunch(this))
            {
                // 在主界面创建完成后post main status runnable
                messageHandler.post(new MainStatusRestoreRunnable(this,
                        tabHost));
                // 软键盘弹出时平移窗口
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        QLog.info("ben", "On onDestroy " + this);
        // 反注册网络变化监听
        unregisterNetworkReceiver();

        skinEngine.release();
        skinEngine = null;

        TabHost tabHost = getTabHost();
        if (null != tabHost)
        {
            tabHost.clearFocus();
            tabHost.clearAllTabs();
            tabHost.setOnTabChangedListener(null);
        }

        // The static handler outlives this activity, so its queued what=0 messages and its context
        // are dropped here.
        messageHandler.removeMessages(0);
        messageHandler.setContext(null);

        if (customTabWidget != null)
        {
            customTabWidget.setSwitchListener((CustomedTabWidget.ISwitchTabItemCB) null);
            customTabWidget.removeAllViews();
            customTabWidget = null;
        }
        // These shared references are cleared only if they still point to this activity. A newer
        // instance, for example one started by recreateActivity, may already have set them.
        if (UICore.getInstance().getContext() == this)
        {
            UICore.getInstance().setContext((Context) null);
        }
        if (instance == this)
        {
            instance = null;
        }

        tabContentView = null;

        tabContainer = null;
        networkReceiver = null;
        extraTabButton = null;
        extraTabButton = null;
        browserIntent = null;

        super.onDestroy();

        // Skins are refreshed and upload data flushed after super.onDestroy; any exception from
        // the flush is swallowed.
        ResProvider.refreshSkins();
        try
        {
            UploadDataHandle.flush();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // 判断是否需要处理地址跳转
        String webAddress = intent.getStringExtra("url");
        if (webAddress != null)
        {
            browserIntent.putExtra("url", webAddress);

            // 保存上一次tab
            int currentTab = getTabHost().getCurrentTab();

            // 设置新的tab
            getTabHost().setCurrentTab(2);

            Intent subIntent = intent.getParcelableExtra("intent");

            if (subIntent != null)
            {
                browserIntent.putExtra("intent", subIntent);
            }
            else
            {
                // Both extras are removed when there is no nested intent, but "bktab" is written
                // again just below, so it is always set when "url" is present.
                browserIntent.removeExtra("intent");
                browserIntent.removeExtra("bktab");
            }
            // 保存上一次退出时的tab, 供Back键时查询
            browserIntent.putExtra("bktab", currentTab);
        }

        // -1 means no "tab" extra. This runs after the url handling, so a given tab id overrides
        // the switch to tab 2.
        int tabId = intent.getIntExtra("tab", -1);
        if (tabId != -1)
        {
            getTabHost().setCurrentTab(tabId);
        }

        if (intent.hasExtra("errorMsg"))
        {
            String error = intent.getStringExtra("errorMsg");
            if (null != error && error.length() != 0)
            {
                // 显示出错信息
                OffLineModeController.getInstance().showPrompt(this,
                        R.string.ui_common_info, error, false);
            }
        }
    }

    @Override
    protected void onPause()
    {
        QLog.info("ben", "On onPause " + this);
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onResume()
    {
        QLog.info("ben", "On onResume " + this);

        isForeground = true;
        // The controller gets this activity and the shared handler on every resume, before
        // super.onResume runs.
        OffLineModeController.getInstance().init(this, messageHandler);
        if (!OffLineModeController.getInstance().isLoggingIn())
        {
            // 主界面返回后,将发消息的messageHandler改为主界面的messageHandler
            UICore.setMessageHandler(messageHandler);
        }

        super.onResume();

        if (UICore.getInstance().hasPendingTask())
        {
            UICore.getInstance().runPendingTask(this, false);
        }

        // 没有待处理消息时恢复联系人Tab图标
        if (UICore.getQQ().getUnreadList().size() <= 0)
        {
            // A null parent means icon 1 is detached from the widget. It is reinserted at index 1
            // so child positions again match tab ids.
            if (tabIcons[1].getParent() == null)
            {
                tabWidget.removeView(extraTabButton);
                tabWidget.addView(tabIcons[1], 1);
            }
        }
        else
        {
            messageHandler.sendEmptyMessage(8);
        }

        refreshMainView();

        skinEngine.checkSkinChanged();

        BackgroundCustomizatonController controller = BackgroundCustomizatonController
                .getInstance(this);
        if (controller.hasCustomBackground())
        {
            applyWallPaper();
        }
        else
        {
            // With no custom background, the content background is cleared so a wallpaper set on
            // an earlier resume does not remain.
            ViewGroup contentGroup = (ViewGroup) getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            contentGroup.setBackgroundDrawable(null);
        }

        // If view 10 is not active, pendingRefresh stays set, and onTabChanged consumes it when
        // tab 1 is selected.
        if (pendingRefresh && UICore.getInstance().isViewActive(10))
        {
            pendingRefresh = false;
            UICore.getQQ().refreshContacts();
        }
    }

    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        UICore.getInstance().setForeground(this, false);
    }

    @Override
    public void onClick(View view)
    {
        // Only extraTabButton is handled; it hides the soft keyboard and then calls
        // QQMessageHandler.handleSystemMessage.
        if (view == extraTabButton)
        {
            UICore.hideSoftInput(view);
            QQMessageHandler.handleSystemMessage(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        // Forwards the change to the activity shown in the current tab, then recomputes the
        // wallpaper bounds and invalidates the content so it is redrawn.
        getCurrentActivity().onConfigurationChanged(configuration);
        Log.d("custbg", "onConfigurationChanged:" + configuration.toString());

        BackgroundCustomizatonController controller = BackgroundCustomizatonController
                .getInstance(this);
        if (controller.hasCustomBackground())
        {
            Log.d("custbg", "before MainActivity refresh... ");
            controller.setDrawableBounds(wallPaperDrawable);
            ViewGroup contentGroup = (ViewGroup) getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            if (contentGroup != null)
            {
                contentGroup.invalidate();
            }
        }
    }

    /**
     * Callers pass tabContentView to restore the normal tab content. Passing the view already at
     * index 0 only makes the container visible again.
     */
    public void setTabContentView(View customContentView)
    {
        // 首选使可能经过隐藏的container显示出来
        tabContainer.setVisibility(View.VISIBLE);
        // 给null时,把tab的容器隐藏起来
        if (customContentView == null)
        {
            tabContainer.setVisibility(View.GONE);
        }
        // 给一个具体的view时,替换容器中的第一个子view
        else if (tabContainer.getChildAt(0) != customContentView)
        {
            tabContainer.removeViewAt(0);
            tabContainer.addView(customContentView, 0);
        }
    }

    /**
     * Does nothing unless a custom background is set and viewToApply is non-null.
     */
    public void applyCustomBackground(ViewGroup viewToApply,
            int backgroundViewAlphaLevel)
    {
        BackgroundCustomizatonController controller = BackgroundCustomizatonController
                .getInstance(this);

        boolean hasCustomBackground = controller.hasCustomBackground();
        if (hasCustomBackground && viewToApply != null)
        {
            Stack<View> stack = new Stack<View>();
            stack.push(viewToApply);
            while (!stack.isEmpty())
            {
                View view = stack.pop();
                if (view instanceof ImageButton)
                {
                    // 如果是图像按钮, 直接跳过, 不进行处理
                    continue;
                }
                if (null != view.getBackground())
                {
                }

                if (view instanceof ListView)
                {
                    ListView list = (ListView) view;
                    if (list.getSelector() != null)
                    {
                    }
                    if (list.getDivider() != null)
                    {
                    }
                }

                if (view instanceof ViewGroup)
                {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = group.getChildCount() - 1; i >= 0; --i)
                    {
                        stack.push(group.getChildAt(i));
                    }
                }
            }

            if (tabContainer != null)
            {
                // Applies the controller's background to the tab container's view tree, anchored
                // at the left-top.
                controller.applyToViewTree(tabContainer,
                        Gravity.LEFT | Gravity.TOP);
            }

            if (tabWidget != null)
            {
                if (null != tabWidget.getBackground())
                {
                }
            }
        }
    }

    public void applyWallPaper()
    {
        ViewGroup contentGroup = (ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content);

        // 读取自定义墙纸的路径
        SharedPreferences pref = getSharedPreferences("QQSharePrefs",
                Context.MODE_PRIVATE);
        String wallPaper = pref.getString("cust_bg_img_full_path", "");
        // An empty or missing preference means no wallpaper, and the content background is left as
        // it was.
        if (wallPaper != null && !"".equals(wallPaper))
        {
            String storageDir = Tools.getStorageDir(this,
                    "/Tencent/QQ/cust_bg/");
            // Ensures a separator between the directory and the file name, e.g. "dir" becomes
            // "dir/" and then "dir/bg.jpg".
            if (!storageDir.endsWith("/"))
            {
                storageDir += "/";
            }

            String fullPath = storageDir + wallPaper;

            // The old drawable is detached from the content view before it may be replaced below.
            contentGroup.setBackgroundDrawable(null);
            // A new drawable is built only on first use or when the path changes; otherwise the
            // static one is reused, including by later instances of this activity.
            if (wallPaperDrawable == null)
            {
                wallPaperDrawable = new CustWallPaperDrawable(fullPath);
            }
            else if (!wallPaperPath.equals(fullPath))
            {
                wallPaperDrawable = new CustWallPaperDrawable(fullPath);
                System.gc();
            }

            wallPaperPath = fullPath;

            Display display = getWindowManager().getDefaultDisplay();
            // The destination rectangle is the full display size in pixels, from the deprecated
            // Display getters.
            Rect screenRect = new Rect(0, 0, display.getWidth(), display
                    .getHeight());

            wallPaperDrawable.setDstRect(screenRect);

            // 应用自定义背景设置
            applyCustomBackground(contentGroup, 127);

            contentGroup.setBackgroundDrawable(wallPaperDrawable);
        }
    }

    @Override
    public void onContentChanged()
    {
        // Called after setContentView, so a custom wallpaper is applied as soon as the layout
        // exists, before onResume applies it again.
        super.onContentChanged();

        BackgroundCustomizatonController controller = BackgroundCustomizatonController
                .getInstance(this);
        boolean hasCustomBackground = controller.hasCustomBackground();
        if (hasCustomBackground)
        {
            applyWallPaper();
        }
    }

    public SkinEngine getSkinEngine()
    {
        return skinEngine;
    }

    /**
     * Part of SkinEngine$SkinListener: the engine registers and unregisters its receivers through
     * this activity's context.
     */
    @Override
    public void unregisterSkinReceiver(BroadcastReceiver receiver)
    {
        unregisterReceiver(receiver);
    }

    @Override
    public void registerSkinReceiver(BroadcastReceiver receiver,
            IntentFilter filter)
    {
        this.registerReceiver(receiver, filter);
    }

    @Override
    public void installLayoutFactory(
            LayoutInflater.Factory factory)
    {
        // LayoutInflater.setFactory may only be set once per inflater; a second call throws
        // IllegalStateException.
        this.getLayoutInflater().setFactory(factory);
    }

    /**
     * 在网页Tab中处理返回: 有保存的上一次tab时切换回去并返回0, 否则返回1; 不在网页跳转中时返回-1
     */
    public int handleBrowserBack()
    {
        int result = -1;
        if (getTabHost().getCurrentTab() == 2 && browserIntent != null
                && browserIntent.getParcelableExtra("intent") != null)
        {
            int backTab = browserIntent.getIntExtra("bktab", -1);
            browserIntent.removeExtra("intent");
            browserIntent.removeExtra("bktab");
            // A missing bktab or a bktab of 2 gives 1. Example: a url with a nested intent opened
            // from tab 1 stores bktab = 1, so tab 1 is selected and 0 is returned.
            if (backTab != -1 && backTab != 2)
            {
                getTabHost().setCurrentTab(backTab);
                result = 0;
            }
            else
            {
                result = 1;
            }
        }
        return result;
    }

    @Override
    public void recreateActivity()
    {
        // 保存当前状态后重建主界面
        Intent intent = new Intent(getBaseContext(), getClass());
        // onSaveInstanceState fills the bundle with the online status, which reaches the new
        // instance as Intent extras. This one finishes before the new one starts.
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        intent.putExtras(bundle);
        finish();
        startActivity(intent);
    }

    public void restoreTabContent()
    {
        setTabContentView(tabContentView);
        Activity currentActivity = getLocalActivityManager().getCurrentActivity();
        // Looks the custom tab widget up inside tabContentView and reassigns the field.
        customTabWidget = (CustomedTabWidget) tabContentView
                .findViewById(R.id.custom_tab_widget);
        if (currentActivity instanceof CustomedTabWidget.ISwitchTabItemCB)
        {
            customTabWidget.setSwitchListener((CustomedTabWidget.ISwitchTabItemCB) currentActivity);
            // The inner tab selected is the one stored in ContactListActivity.currentTab.
            customTabWidget.selectTab(((ContactListActivity) currentActivity).currentTab);
        }
        else
        {
            customTabWidget.setVisibility(View.GONE);
        }
        refreshMainView();
    }

    public CustomedTabWidget getCustomTabWidget()
    {
        return customTabWidget;
    }

    @Override
    public void onTabChanged(String tabId)
    {
        // 尝试隐藏软键盘
        UICore.hideSoftInput(getWindow().getCurrentFocus());
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The second hide uses the decor view's window token rather than the focused view.
        imm.hideSoftInputFromWindow(getWindow().peekDecorView()
                .getWindowToken(), 0);

        setTabContentView(tabContentView);
        // 更新图标状态
        for (ImageView tabIcon : tabIcons)
        {
            tabIcon.setEnabled(true);
        }
        // The selected tab's icon is disabled and all others enabled, so the disabled state marks
        // the current tab.
        int tabIdInt = Integer.parseInt(tabId);
        tabIcons[tabIdInt].setEnabled(false);

        // 按Tab设置软键盘模式
        if (tabIdInt == 0)
        {
            // Tab 0 resizes for the soft keyboard, tab 1 pans, and tab 2 keeps whatever mode was
            // set before.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        else if (tabIdInt != 2)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // Forwards the change to the tab's own activity when it listens for tab changes too.
        Activity current = getLocalActivityManager().getActivity(tabId);
        if (current instanceof TabHost.OnTabChangeListener)
        {
            ((TabHost.OnTabChangeListener) current).onTabChanged(tabId);
        }

        BackgroundCustomizatonController controller = BackgroundCustomizatonController
                .getInstance(this);
        // Tabs whose activity implements ISwitchTabItemCB get tab_container_bg, no padding and a
        // visible custom tab widget. Others get main_bottom_bg, an 8 dp bottom padding (12 px at
        // density 1.5, from (int)(12 + 0.5)) and a hidden widget.
        if (current instanceof CustomedTabWidget.ISwitchTabItemCB)
        {
            customTabWidget.setSwitchListener((CustomedTabWidget.ISwitchTabItemCB) current);
            Drawable tabContainerBackground = skinEngine.getSkinResources()
                    .getDrawable(R.drawable.tab_container_bg);
            controller.applyDrawable(tabContainerBackground,
                    Gravity.LEFT | Gravity.TOP);
            tabContainer.setBackgroundDrawable(tabContainerBackground);
            tabContainer.setPadding(0, 0, 0, 0);

            customTabWidget.setVisibility(View.VISIBLE);
        }
        else
        {
            Drawable tabContainerBackground = skinEngine.getSkinResources()
                    .getDrawable(R.drawable.main_bottom_bg);
            controller.applyDrawable(tabContainerBackground,
                    Gravity.LEFT | Gravity.TOP);
            tabContainer.setBackgroundDrawable(tabContainerBackground);
            tabContainer.setPadding(0, 0, 0, (int) (8 * density + 0.5f));

            customTabWidget.setVisibility(View.GONE);
        }
        // Consumes the refresh left pending by onResume once the contact tab (tab 1) is selected.
        if (pendingRefresh && tabIdInt == 1)
        {
            pendingRefresh = false;
            UICore.getQQ().refreshContacts();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot)
    {
        // Moving the task back in code does not trigger onUserLeaveHint, so it is called here to
        // tell UICore the app left the foreground.
        onUserLeaveHint();
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * The network receiver and UICore listeners are removed first. When online, everything is
     * closed and the status is changed to 20 with a FinishOnStatusChangeListener for this
     * activity; when offline, the controller is reset, this activity finishes and then everything
     * is closed.
     */
    public void logoutAndExit()
    {
        // 反注册网络变化监听器
        unregisterNetworkReceiver();

        UICore.getInstance().unregisterListeners();

        // 如果当前是在线的
        if (OffLineModeController.getInstance().isOnline())
        {
            UICore.getInstance().closeAll(true);
            OffLineModeController.getInstance().changeStatusTo(
                    (short) 20, false,
                    new FinishOnStatusChangeListener(this));
        }
        else
        {
            OffLineModeController.getInstance().reset();

            finish();

            UICore.getInstance().closeAll(true);
        }
    }

    @Override
    public Activity getActivity3()
    {
        return this;
    }
}
