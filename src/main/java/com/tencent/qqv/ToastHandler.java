package com.tencent.qqv;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qqv.widget.QqToast;

class ToastHandler extends Handler {
    final QQApplication app;
    
    ToastHandler (QQApplication app) {
        this.app = app;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            QqToast.makeText(this.app, this.app.getString(message.arg1),
                    Toast.LENGTH_SHORT).show();
            break;

        default:
            break;
        }
    }
    
}
