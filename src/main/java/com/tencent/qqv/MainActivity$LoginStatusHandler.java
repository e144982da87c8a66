/*
 * Animates the login indicator while a login is in progress. Each message advances a level
 * counter, and while the status from UICore.getQQ() is not 10, 20, 30 or 40, it applies that level
 * to the login view's background and posts itself again after 100 ms. Once the status is one of
 * those four, the view gets a fixed background and the icon a status image, and no message is
 * posted, which ends the loop.
 */
package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

/**
 * 登录中时不断刷新登录状态的进度
 */
public class MainActivity$LoginStatusHandler extends Handler
{
    // 起始状态
    private int progress = 0;

    private View loginView = null;

    private ImageView statusIcon = null;

    public MainActivity$LoginStatusHandler(View loginView, ImageView statusIcon)
    {
        this.loginView = loginView;
        this.statusIcon = statusIcon;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        if (this.loginView != null)
        {
            // Steps by 500 within the Drawable level range 0–10000. From 9500 it reaches 10000,
            // which is kept because the test is strictly greater; the next tick gives 10500 -
            // 10000 = 500.
            progress += 500;
            if (progress > 10000.0f)
            {
                progress -= 10000.0f;
            }

            // ! 当不是登录中状态时,取消不断刷新
            switch (UICore.getQQ().getStatus())
            {
            // 是离线 就更新离线状态
            case 20:
                this.loginView
                        .setBackgroundResource(com.tencent.qqv.R.drawable.loading_blur);
                this.statusIcon
                        .setImageResource(com.tencent.qqv.R.drawable.headfoot_offline);
                break;

            // 更新在线等状态
            case 10:
                this.loginView
                        .setBackgroundResource(com.tencent.qqv.R.drawable.loading_blur);
                this.statusIcon
                        .setImageResource(com.tencent.qqv.R.drawable.headfoot_online);
                break;

            case 30:
                this.loginView
                        .setBackgroundResource(com.tencent.qqv.R.drawable.loading_blur);
                this.statusIcon
                        .setImageResource(com.tencent.qqv.R.drawable.headfoot_away);
                break;

            case 40:
                this.loginView
                        .setBackgroundResource(com.tencent.qqv.R.drawable.loading_blur);
                this.statusIcon
                        .setImageResource(com.tencent.qqv.R.drawable.headfoot_busy);
                break;

            default:
                // 带动进度转动
                this.loginView.getBackground().setLevel(progress);
                this.sendEmptyMessageDelayed(0, 100);
                break;
            }
        }
    }

}
