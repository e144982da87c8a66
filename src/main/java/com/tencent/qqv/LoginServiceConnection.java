package com.tencent.qqv;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class LoginServiceConnection implements ServiceConnection {
	
	final LoginActivity activity;
	
	LoginServiceConnection(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a QQService.QQServiceBinder. The service is attached before onBound()
        // is called.
        UICore.attachService(((QQService.QQServiceBinder) service).getQQService());
        UICore.getCoreService().onBound();
    }

    /**
     * A disconnect is ignored, and the attached service is left in place.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
