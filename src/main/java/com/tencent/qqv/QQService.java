package com.tencent.qqv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tencent.gqq2010.core.IQQService;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * <p><b>QQService</b>，extends {@link Service}.
 * Binds the remote stub for the "android.qq.service" action and a local binder otherwise.
 * </p>
 */

public class QQService extends Service {
	
	/**
	 * Parameter types for the reflective lookup of startForeground and stopForeground.
	 */
	private static final Class[] startForegroundArgTypes = { int.class, Notification.class };
	private static final Class[] stopForegroundArgTypes = { boolean.class };
	
	// Shared by QQService and QQService_2: the core sets them on the service it binds, and other
	// apps ask the exported one.
	static boolean active = false;
	private boolean enabled = true;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	static Vector items = new Vector();
	static Vector entries = new Vector();

	private Object[] startArgs = new Object[2];
	private Object[] stopArgs = new Object[1];
	private IQQService.Stub serviceStub = new QQServiceStub(this);

	/** Looks up startForeground/stopForeground by reflection; both stay null if missing. */
	void initForegroundMethods() {
		// Where these methods are missing, both stay null and only setForeground is used.
		try {
			startForegroundMethod = getClass().getMethod("startForeground", startForegroundArgTypes);
			stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundArgTypes);
		} catch (NoSuchMethodException e) {
			stopForegroundMethod = null;
			startForegroundMethod = null;
		}
	}

	/** Leaves foreground mode through the reflected method when available, then cancels the notification. */
	public void stopForegroundNotification(NotificationManager nm, int id) {
		if (stopForegroundMethod != null) {
			// true also removes the foreground notification. The argument array is reused on every
			// call.
			stopArgs[0] = Boolean.class.cast(true);
			try {
				stopForegroundMethod.invoke(this, stopArgs);
			} catch (Exception e) {
			}
		}
		// Always cancelled, since the reflected call may be missing or fail silently.
		nm.cancel(id);
		setForeground(false);
	}

	/** Enters foreground mode through the reflected method when available, then posts the notification. */
	public void startForegroundNotification(NotificationManager nm, int id, Notification notification) {
		if (startForegroundMethod != null) {
			startArgs[0] = Integer.valueOf(id);
			startArgs[1] = notification;
			try {
				startForegroundMethod.invoke(this, startArgs);
			} catch (Exception e) {
			}
		}
		setForeground(true);
		nm.notify(id, notification);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The action picks the binder: the IQQService stub for "android.qq.service", otherwise a
		// local binder.
		if ("android.qq.service".equals(intent.getAction())) {
			return serviceStub;
		} else {
			return new QQServiceBinder(this);
		}
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onLowMemory() {
		ResProvider.release();
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The service stops itself once clients unbind.
		stopSelf();
		return super.onUnbind(intent);
	}

	/**
	 * Local binder handing the owning service to in-process clients.
	 */
	public static class QQServiceBinder extends Binder {
		final QQService service;

		public QQServiceBinder(QQService service) {
			this.service = service;
		}

		public QQService getService() {
			return service;
		}
	}
}
