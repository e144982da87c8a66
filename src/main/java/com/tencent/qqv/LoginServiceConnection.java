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
        // The binder must be a QQService.QQServiceBinder. The service is attached before UICore is
        // told; then a login waiting for the service goes on.
        UICore.setService(((QQService.QQServiceBinder) service).getService());
        UICore.getInstance().onServiceConnected();
        activity.loginHandler.sendEmptyMessage(0);
    }

    /**
     * A disconnect is ignored, and the attached service is left in place.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
