package com.tencent.qqv;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class OffLineModeServiceConnection implements ServiceConnection {
    final OffLineModeController controller;
    
    OffLineModeServiceConnection(OffLineModeController controller) {
        this.controller = controller;
    }

    public void onServiceConnected(ComponentName paramComponentName,
            IBinder paramIBinder) {
        UICore.setService(((QQService.QQServiceBinder)paramIBinder).getService());
        UICore.getInstance().onServiceConnected();
    }

    public void onServiceDisconnected(ComponentName paramComponentName) {
    }
}
