package com.tencent.qqv;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

final class SettingDismissListener implements DialogInterface.OnDismissListener {
    final   Context context;
    
    SettingDismissListener(Context context) {
        this.context = context;
    }

    public void onDismiss(DialogInterface paramDialogInterface) {
        if (SettingManagerActivity.selectedIndex != -1) {
            int[] arrayOfInt = { 10, 30, 40, 20 };
            OffLineModeController.getInstance().changeStatusTo((short) arrayOfInt[SettingManagerActivity.selectedIndex], true,
                    null);
        }
        if ((this.context instanceof SettingManagerActivity)) {
            ((TextView) ((SettingManagerActivity)this.context).findViewById(R.id.qq_account_main_qq_user_info_qq_num)).setText(UICore
                    .getInstance().getSelfUin());
        }
        SettingManagerActivity.currentDialog = null;
    }

}
