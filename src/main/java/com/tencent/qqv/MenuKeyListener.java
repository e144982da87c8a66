package com.tencent.qqv;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyListener implements DialogInterface.OnKeyListener {
    final QqMenuActivity activity;
    
    MenuKeyListener(QqMenuActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface paramDialogInterface,
            int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == 84) {
            return true;
        }
        if (paramInt == 82) {
            paramDialogInterface.dismiss();
        }
        return false;
    }
}
