package com.tencent.qqv;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyListener implements DialogInterface.OnKeyListener {
    final QqMenuActivity activity;
    
    MenuKeyListener(QqMenuActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog,
            int keyCode, KeyEvent event) {
        if (keyCode == 84) {
            return true;
        }
        if (keyCode == 82) {
            dialog.dismiss();
        }
        return false;
    }
}
