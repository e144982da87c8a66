package com.tencent.gqq2010.core.im;

import android.content.Context;

import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.net.HttpCommunicator;
import com.tencent.gqq2010.utils.db.SQLiteManager;

/**
 * Owner of the IM core: creates, once, the HTTP engine and the QQ instance (with its controllers
 * and TCP engine) and hands them out.
 */
public class QQManager {
	/** Worker threads and queue size of the HTTP engine. */
	static final int HTTP_THREADS = 2;
	static final int HTTP_QUEUE = 64;

	public static QQManager instance;
	public static HttpCommunicator httpCommunicator;

	public final QQ qq;

	private QQManager(QQ qq) {
		this.qq = qq;
	}

	/**
	 * The one QQ of the app, created on the first call with the application context.
	 */
	public static synchronized QQ createQQ(Context context) {
		if (instance != null) {
			return instance.qq;
		}
		if (QQ.getContext() == null) {
			QQ.setContext(context);
		}
		if (SQLiteManager.getContext() == null) {
			SQLiteManager.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		if (httpCommunicator == null) {
			httpCommunicator = new HttpCommunicator(HTTP_THREADS, HTTP_QUEUE);
			httpCommunicator.start2();
		}
		QQ qq = new QQ(QQ.getAccount(), true);
		// the config is handed over only after the QQ (and its engine) exists
		QQ.setConfig(Config.instance);
		qq.setCommunicator(httpCommunicator);
		instance = new QQManager(qq);
		return qq;
	}

	public QQ getQQ() {
		return this.qq;
	}
}
