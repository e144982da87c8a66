/*
 * Home-screen widget provider. onUpdate draws the signed-in user's avatar and status, or the saved
 * avatar of a stored default account, or a default head, and wires three click targets. A tap on
 * the avatar opens SplashActivity. The other two targets send broadcasts back to this provider
 * carrying a widget extra of 20 or 10. onReceive reads that extra to start
 * QZonePublishMoodActivity, the launcher activity, or both; it redraws on 40 and passes anything
 * else to the base class.
 */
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

public class WidgetProvider extends AppWidgetProvider {
    public WidgetProvider() {}

    /**
     * Reads the saved self info for uin and, if it exists, loads that avatar with ResProvider
     * initialised for this call only and released afterwards; returns null when no info is saved.
     * The avatar number is face / 3 + 1, so face 7 gives 2 + 1 = 3.
     */
    private Bitmap loadWidgetBitmap(Context context, long uin) {
        UserData.SelfInfo info = UserData.readSelfInfo(context, uin);
        Bitmap bitmap;
        if (info != null) {
            ResProvider.init(context.getResources());
            bitmap = ResProvider.getAvatar(1 + info.getFace() / 3, true, uin);
            ResProvider.release();
        } else
            bitmap = null;

        return bitmap;
    }

    private void launchMainActivity(Context context) {
        // Builds a launcher MAIN intent for SplashActivity in this package and starts it from the
        // widget's context.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.tencent.qqv", SplashActivity.class.getName());
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(270532608);
        context.startActivity(intent);
    }

    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    public void onReceive(Context context, Intent intent) {
        // The extra is read with a default of 0 and removed before the intent can reach the base
        // class.
        long widgetAction = intent.getLongExtra("widget", 0L);
        intent.removeExtra("widget");
        // Code 20 comes from the R.id.qzone target: with a session it starts
        // QZonePublishMoodActivity with widget 200 and then the launcher activity as well; without
        // a session it starts only the launcher activity.
        if (widgetAction == 20L) {
            QQ qq = UICore.getQQ();
            if (UICore.isReady())
                Log.e("jdoe", "iskilled");

            if (qq != null) {
                Intent moodIntent = new Intent(context, QZonePublishMoodActivity.class);
                moodIntent.addFlags(335544320);
                moodIntent.putExtra("widget", 200L);
                context.startActivity(moodIntent);
                launchMainActivity(context);
            } else {
                launchMainActivity(context);
            }
        } else if (widgetAction == 10L) {
            // Code 10 comes from the R.id.qq target: it starts the same activity with widget 100
            // but, unlike code 20, does not also start the launcher activity.
            QQ qq = UICore.getQQ();
            if (qq != null) {
                Intent moodIntent = new Intent(context, QZonePublishMoodActivity.class);
                moodIntent.addFlags(335544320);
                moodIntent.putExtra("widget", 100L);
                context.startActivity(moodIntent);
            } else {
                launchMainActivity(context);
            }
        } else if (widgetAction == 40) {
            // Code 40 redraws every instance: because the ids are null, onUpdate never touches the
            // null manager and uses AppWidgetManager.getInstance instead.
            onUpdate(context, null, null);
        } else {
            // Anything else, including the framework's own widget broadcasts, goes to
            // AppWidgetProvider, which dispatches them to onUpdate, onDeleted and the other
            // callbacks.
            super.onReceive(context, intent);
        }
    }

    /**
     * Builds one RemoteViews and applies it to the given ids, or to all instances of this provider
     * when ids are null. useDefaultHead stays true until an avatar and status are set; while true, it
     * selects the default head.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        boolean useDefaultHead = true;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_login);
        QQ qq = UICore.getQQ();
        long selfUin = QQ.getSelfUin();
        // With a session and a positive self uin, the avatar number is the profile count / 3 + 1,
        // and every status branch, including the default, clears useDefaultHead.
        if ((qq != null) && (selfUin > 0L)) {
            views.setImageViewBitmap(R.id.avatar, ResProvider.getAvatar(1 + qq.getProfileCount() / 3, true, selfUin));
            switch (qq.getStatus()) {
                default:
                    views.setImageViewResource(R.id.condition, 2130838009);
                    useDefaultHead = false;
                    break;
                case 10:
                    views.setImageViewResource(R.id.condition, R.drawable.widget_statbusy);
                    useDefaultHead = false;
                    break;
                case 30:
                    views.setImageViewResource(R.id.condition, R.drawable.widget_stataway);
                    useDefaultHead = false;
                    break;
                case 40:
                    views.setImageViewResource(R.id.condition, R.drawable.widget_stathidden);
                    useDefaultHead = false;
                    break;
            }
        }
        Intent launchIntent;
        // With no session, the saved avatar of the default uin is tried; a uin of 0 or less, or a
        // null bitmap, leaves useDefaultHead true.
        if (qq == null) {
            long defaultUin = GlobalData.readDefaultUin(context);
            if (defaultUin > 0L) {
                Bitmap bitmap = loadWidgetBitmap(context, defaultUin);
                if (bitmap != null) {
                    useDefaultHead = false;
                    views.setImageViewBitmap(R.id.avatar, bitmap);
                    views.setImageViewResource(R.id.condition, 2130838009);
                }
            }
        }
        // Reached when neither branch above supplied a picture, for example a session whose self
        // uin is still 0.
        if (useDefaultHead) {
            views.setImageViewResource(R.id.avatar, R.drawable.widget_head);
            views.setImageViewResource(R.id.condition, 2130838009);
        }
        // The avatar target opens SplashActivity through an activity PendingIntent with request
        // code 0.
        launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.setClassName("com.tencent.qqv", SplashActivity.class.getName());
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        launchIntent.addFlags(2097152);
        views.setOnClickPendingIntent(R.id.avatar, PendingIntent.getActivity(context, 0, launchIntent, 0));
        // Both buttons broadcast the APPWIDGET_UPDATE action directly to this class with their
        // widget extra; the separate request codes 20 and 10 keep the two PendingIntents apart,
        // since intents that differ only in extras would otherwise match.
        Intent qzoneIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        qzoneIntent.setClassName("com.tencent.qqv", "com.tencent.qqv.WidgetProvider");
        qzoneIntent.putExtra("widget", 20L);
        views.setOnClickPendingIntent(R.id.qzone, PendingIntent.getBroadcast(context, 20, qzoneIntent, 134217728));
        Intent qqIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        qqIntent.setClassName("com.tencent.qqv", "com.tencent.qqv.WidgetProvider");
        qqIntent.putExtra("widget", 10L);
        views.setOnClickPendingIntent(R.id.qq, PendingIntent.getBroadcast(context, 10, qqIntent, 134217728));
        // Non-null ids update only those widgets through the manager passed in; null ids update
        // all instances of this provider.
        if (appWidgetIds != null)
            for (int i = 0; i < appWidgetIds.length; ++i)
                appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        else if (appWidgetIds == null) {
            AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WidgetProvider.class), views);
        }
    }
}
