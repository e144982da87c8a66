package com.tencent.qqv;

import android.os.Binder;

/**
 * Local binder handing the owning service to in-process clients.
 */
public class QQService$QQServiceBinder extends Binder {
	final QQService service;

	public QQService$QQServiceBinder(QQService service) {
		this.service = service;
	}

	public QQService getService() {
		return service;
	}
}
