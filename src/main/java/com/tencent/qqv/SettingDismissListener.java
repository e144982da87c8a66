package com.tencent.qqv;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

final class SettingDismissListener implements DialogInterface.OnDismissListener {
    final   Context context;
    
    SettingDismissListener(Context context) {
        this.context = context;
    }

    public void onDismiss(DialogInterface dialog) {
        if (SettingManagerActivity.selectedIndex != -1) {
            int[] statuses = { 10, 30, 40, 20 };
            OffLineModeController.getInstance().changeStatusTo((short) statuses[SettingManagerActivity.selectedIndex], true,
                    null);
        }
        if ((this.context instanceof SettingManagerActivity)) {
            ((TextView) ((SettingManagerActivity)this.context).findViewById(R.id.qq_account_main_qq_user_info_qq_num)).setText(UICore
                    .getInstance().getSelfUin());
        }
        SettingManagerActivity.currentDialog = null;
    }

}
