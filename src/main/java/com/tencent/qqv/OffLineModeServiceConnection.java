package com.tencent.qqv;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class OffLineModeServiceConnection implements ServiceConnection {
    final OffLineModeController controller;
    
    OffLineModeServiceConnection(OffLineModeController controller) {
        this.controller = controller;
    }

    public void onServiceConnected(ComponentName name,
            IBinder service) {
        UICore.setService(((QQService.QQServiceBinder)service).getService());
        UICore.getInstance().onServiceConnected();
    }

    public void onServiceDisconnected(ComponentName name) {
    }
}
