package com.tencent.qqv;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.tencent.gqq2010.core.im.GlobalData;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.core.im.UserData;
import com.tencent.qzone.QZonePublishMoodActivity;

/**
 * App widget showing the current user's avatar and status. Its buttons send broadcasts back to
 * this provider.
 */
public class WidgetProvider extends AppWidgetProvider {
    public WidgetProvider() {}

    /**
     * Returns the avatar for uin from stored self info, or null when none is stored. ResProvider
     * is set up only for this lookup and released right after.
     */
    private Bitmap loadWidgetBitmap(Context paramContext, long uin) {
        UserData.SelfInfo info = UserData.readSelfInfo(paramContext, uin);
        Bitmap bitmap;
        if (info != null) {
            ResProvider.init(paramContext.getResources());
            // Three face numbers share one avatar index, starting at 1. For example, face 7 gives
            // 1 + 7/3 = 3.
            bitmap = ResProvider.getAvatar(1 + info.getFace() / 3, true, uin);
            ResProvider.release();
        } else
            bitmap = null;

        return bitmap;
    }

    /**
     * Starts SplashActivity by explicit class name in this package, as a launcher-style main
     * intent.
     */
    private void launchMainActivity(Context paramContext) {
        Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.setClassName("com.tencent.qqv", SplashActivity.class.getName());
        localIntent.addCategory("android.intent.category.LAUNCHER");
        localIntent.addFlags(270532608);
        paramContext.startActivity(localIntent);
    }

    public void onDeleted(Context paramContext, int[] paramArrayOfInt) {
        super.onDeleted(paramContext, paramArrayOfInt);
    }

    public void onDisabled(Context paramContext) {
        super.onDisabled(paramContext);
    }

    public void onEnabled(Context paramContext) {
        super.onEnabled(paramContext);
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        // Only this provider's own button intents set "widget"; 0 means an ordinary widget
        // broadcast. The extra is removed so super.onReceive gets the intent without it.
        long l = paramIntent.getLongExtra("widget", 0L);
        paramIntent.removeExtra("widget");
        // QZone button. When signed in, the mood activity starts with 200, followed by the main
        // activity. Otherwise only the main activity starts.
        if (l == 20L) {
            QQ localQQ = UICore.getQQ();
            if (UICore.isReady())
                Log.e("jdoe", "iskilled");

            if (localQQ != null) {
                Intent localIntent = new Intent(paramContext, QZonePublishMoodActivity.class);
                localIntent.addFlags(335544320);
                localIntent.putExtra("widget", 200L);
                paramContext.startActivity(localIntent);
                launchMainActivity(paramContext);
            } else {
                launchMainActivity(paramContext);
            }
        } else if (l == 10L) {
            QQ localQQ = UICore.getQQ();
            if (localQQ != null) {
                Intent localIntent = new Intent(paramContext, QZonePublishMoodActivity.class);
                localIntent.addFlags(335544320);
                localIntent.putExtra("widget", 100L);
                paramContext.startActivity(localIntent);
            } else {
                launchMainActivity(paramContext);
            }
        } else if (l == 40) {
            // With a null manager and null ids, onUpdate refreshes every instance through the
            // component name.
            onUpdate(paramContext, null, null);
        } else {
            super.onReceive(paramContext, paramIntent);
        }
    }

    /**
     * Builds one RemoteViews and applies it to the given ids, or to all instances of this provider
     * when ids are null. bool1 stays true until an avatar and status are set; while true, it
     * selects the default head.
     */
    public void onUpdate(Context paramContext, AppWidgetManager paramAppWidgetManager, int[] paramArrayOfInt) {
        boolean bool1 = true;
        RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.widget_login);
        QQ localQQ = UICore.getQQ();
        long l = QQ.getSelfUin();
        // A signed-in user with a positive uin gets the live avatar and a status icon. Status
        // values not listed use the default icon.
        if ((localQQ != null) && (l > 0L)) {
            localRemoteViews.setImageViewBitmap(R.id.avatar, ResProvider.getAvatar(1 + localQQ.getProfileCount() / 3, true, l));
            switch (localQQ.getStatus()) {
                default:
                    localRemoteViews.setImageViewResource(R.id.condition, 2130838009);
                    bool1 = false;
                    break;
                case 10:
                    localRemoteViews.setImageViewResource(R.id.condition, R.drawable.widget_statbusy);
                    bool1 = false;
                    break;
                case 30:
                    localRemoteViews.setImageViewResource(R.id.condition, R.drawable.widget_stataway);
                    bool1 = false;
                    break;
                case 40:
                    localRemoteViews.setImageViewResource(R.id.condition, R.drawable.widget_stathidden);
                    bool1 = false;
                    break;
            }
        }
        Object localObject;
        // When not signed in, shows the saved default account's avatar, but only if one is stored
        // and loads.
        if (localQQ == null) {
            long l1 = GlobalData.readDefaultUin(paramContext);
            if (l1 > 0L) {
                Bitmap localBitmap = loadWidgetBitmap(paramContext, l1);
                if (localBitmap != null) {
                    bool1 = false;
                    localRemoteViews.setImageViewBitmap(R.id.avatar, localBitmap);
                    localRemoteViews.setImageViewResource(R.id.condition, 2130838009);
                }
            }
        }
        // Reached when no avatar was set, which includes a signed-in session whose uin is not
        // positive.
        if (bool1) {
            localRemoteViews.setImageViewResource(R.id.avatar, R.drawable.widget_head);
            localRemoteViews.setImageViewResource(R.id.condition, 2130838009);
        }
        localObject = new Intent("android.intent.action.MAIN");
        ((Intent) localObject).setClassName("com.tencent.qqv", SplashActivity.class.getName());
        ((Intent) localObject).addCategory("android.intent.category.LAUNCHER");
        ((Intent) localObject).addFlags(2097152);
        localRemoteViews.setOnClickPendingIntent(R.id.avatar, PendingIntent.getActivity(paramContext, 0, (Intent) localObject, 0));
        // Both buttons send the same action to the same component and differ only in extras.
        // Request codes 20 and 10 keep them as separate PendingIntents; with equal codes both
        // buttons would carry the same extra.
        Intent localIntent1 = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        localIntent1.setClassName("com.tencent.qqv", "com.tencent.qqv.WidgetProvider");
        localIntent1.putExtra("widget", 20L);
        localRemoteViews.setOnClickPendingIntent(R.id.qzone, PendingIntent.getBroadcast(paramContext, 20, localIntent1, 134217728));
        Intent localIntent2 = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        localIntent2.setClassName("com.tencent.qqv", "com.tencent.qqv.WidgetProvider");
        localIntent2.putExtra("widget", 10L);
        localRemoteViews.setOnClickPendingIntent(R.id.qq, PendingIntent.getBroadcast(paramContext, 10, localIntent2, 134217728));
        // Given ids are updated through the passed manager, so it must not be null when ids are
        // not null.
        if (paramArrayOfInt != null)
            for (int i = 0; i < paramArrayOfInt.length; ++i)
                paramAppWidgetManager.updateAppWidget(paramArrayOfInt[i], localRemoteViews);
        else if (paramArrayOfInt == null) {
            ComponentName localComponentName = new ComponentName(paramContext, WidgetProvider.class);
            AppWidgetManager.getInstance(paramContext).updateAppWidget(localComponentName, localRemoteViews);
        }
    }
}
