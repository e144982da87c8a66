package com.tencent.gqq2010.core.im;

import android.os.Bundle;

import com.tencent.gqq2010.core.comm.CommEngine;
import com.tencent.gqq2010.core.comm.ImListener;
import com.tencent.gqq2010.core.comm.struct.GetKeyEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.comm.struct.LoginEchoMsg;
import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.net.HttpCommunicator;
import com.tencent.gqq2010.utils.QLog;

import java.util.Random;

/**
 * The login session: connects to the IM server, gets the session key (command 73), logs in
 * (command 80; the signature request 100 follows by itself), then keeps the line alive with an
 * empty request (command 81) and logs in again after a lost connection.
 * login's flags are the login screen's: 0x2 invisible, 0x4 remember password, 0x400 auto login.
 */
public class ConnectionController implements ImListener {
	static final int IDLE = 0;
	static final int GETTING_KEY = 1;
	static final int LOGGING_IN = 2;
	static final int ONLINE = 3;

	/** Ticks (500 ms) between two heartbeats. */
	static final int HEARTBEAT_TICKS = 60;
	/** Ticks to wait for the key or login reply before giving up. */
	static final int REPLY_TIMEOUT_TICKS = 40;
	/** Ticks between two reconnect attempts. */
	static final int RETRY_TICKS = 20;

	private volatile int state = IDLE;
	private volatile boolean reconnecting;
	private boolean paused;
	private boolean suspended;
	private long uin;
	private String password;
	private short flags;
	private short loginStatus = 10;
	private long connectTime;
	private int waitTicks;
	private int heartbeatTicks;
	private int retryTicks;
	private String serverUrl;
	private HttpCommunicator communicator;
	private String lastError = "";

	public ConnectionController() {
	}

	public void setCommunicator(HttpCommunicator communicator) {
		this.communicator = communicator;
	}

	/**
	 * The IM server, "socket://host:port".
	 */
	public void setServerUrl(String url) {
		if (url != null && url.startsWith("socket://")) {
			this.serverUrl = url;
		}
	}

	/**
	 * The server set for this session, else the first of the shipped server list (Config).
	 */
	public String getServerUrl() {
		if (this.serverUrl != null) {
			return this.serverUrl;
		}
		return CommEngine.serverUrl != null ? CommEngine.serverUrl : Config.getServerUrl();
	}

	public long getConnectTime() {
		return this.connectTime;
	}

	public boolean isConnected() {
		return this.state != IDLE;
	}

	public boolean isLoggedIn() {
		return this.state == ONLINE;
	}

	public boolean isReconnecting() {
		return this.reconnecting;
	}

	public String getLastError() {
		return this.lastError;
	}

	/**
	 * The status the next login asks for: 10 online, 40 invisible ...
	 */
	public void setLoginStatus(short status) {
		if (status == 10 || status == 30 || status == 40) {
			this.loginStatus = status;
		}
	}

	/**
	 * Credentials for the next start (a login with stored account data).
	 */
	public synchronized void setCredentials(long uin, String password, short flags) {
		this.uin = uin;
		this.password = password;
		this.flags = flags;
		this.loginStatus = (flags & 0x2) != 0 ? (short) 40 : (short) 10;
	}

	/**
	 * Starts a login. Returns 0 when the request is on its way, -1 for a bad uin or empty password,
	 * -2 when the network is switched off (off-line mode) or no server is set.
	 */
	public synchronized int login(long uin, String password, short flags) {
		if (!QQ.isValidUin(uin) || password == null || password.length() == 0) {
			return -1;
		}
		if (!QQ.isNetworkEnabled || !CommEngine.isEnabled() || getServerUrl() == null) {
			return -2;
		}
		if (!QQ.isRunning() && QQ.instance != null) {
			// after stopServices the worker that moves the packets is started again first
			this.password = null;
			QQ.instance.startServices();
		}
		this.uin = uin;
		this.password = password;
		this.flags = flags;
		this.loginStatus = (flags & 0x2) != 0 ? (short) 40 : (short) 10;
		this.reconnecting = false;
		this.suspended = false;
		connect();
		return 0;
	}

	private void connect() {
		CommEngine engine = QQ.commEngine;
		engine.reset();
		engine.connectServer(getServerUrl());
		engine.start();
		this.state = GETTING_KEY;
		this.waitTicks = 0;
		engine.sendStringPair(this.uin, String.valueOf(this.uin), "", this);
		QQ.postToUI(0, "正在连接服务器...", null);
	}

	private static String randomKey() {
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 16; i++) {
			sb.append((char) ('a' + random.nextInt(26)));
		}
		return sb.toString();
	}

	@Override
	public void onImMessage(ImMsg msg) {
		// a reply with result 1 comes as a plain ImMsg carrying the error text
		if (msg instanceof GetKeyEchoMsg || msg.command == 73 || msg.command == 161) {
			onKey(msg);
		} else if (msg instanceof LoginEchoMsg || msg.command == 80 || msg.command == 162) {
			onLogin(msg);
		}
	}

	private synchronized void onKey(ImMsg msg) {
		if (this.state != GETTING_KEY) {
			return;
		}
		if (msg.result != 0) {
			fail(msg.result, msg.message);
			return;
		}
		this.state = LOGGING_IN;
		this.waitTicks = 0;
		QQ.commEngine.sendGroupMsg(this.uin, this.password, this.loginStatus, (short) 0, randomKey(), null, null,
				null, null, this);
		QQ.postToUI(0, "正在登录...", null);
	}

	private void onLogin(ImMsg msg) {
		synchronized (this) {
			if (this.state != LOGGING_IN) {
				return;
			}
			if (msg.result != 0) {
				// the login's own reply names its command (the screens show the server's text);
				// result 12 brings only a code: the account is at risk and a security scan is offered
				fail(msg instanceof LoginEchoMsg ? msg.command : msg.result, msg.message, msg.result == 12);
				return;
			}
			this.state = ONLINE;
			this.connectTime = System.currentTimeMillis();
			this.heartbeatTicks = 0;
		}
		boolean wasReconnecting = this.reconnecting;
		this.reconnecting = false;
		QQ.userData.updateUin(this.uin);
		if (!wasReconnecting && QQ.instance != null) {
			// the account is remembered with the login screen's options
			QQ.instance.updateBuddy(this.uin, this.password, this.flags);
		}
		byte[] token = ((LoginEchoMsg) msg).tokenData;
		if (token != null && QQ.instance != null) {
			// the session id of the login reply (its tag 2), which web pages and the social space carry
			QQ.instance.updateUserInfo(this.uin, true, new String(token));
		}
		QQ.userData.setOnlineStatus(this.loginStatus);
		QQ.pollController.start();
		QQ.offLineFilePool.refreshControllers();
		QQ.buddyController.startSync();
		QQ.contactController.requestGroups();
		QQ.selfInfoController.requestSelfInfo();
		QQ.groupInfoController.beginGroupSync();
		QLog.log("login", "logged in " + this.uin);
		QQ.postToUI(1, null, null);
	}

	private void fail(int code, String message) {
		fail(code, message, false);
	}

	private void fail(int code, String message, boolean secure) {
		this.state = IDLE;
		this.lastError = message == null || message.length() == 0 ? ("登录失败(" + code + ")") : message;
		QQ.commEngine.reset();
		if (this.reconnecting) {
			this.retryTicks = RETRY_TICKS;
			return;
		}
		Bundle data = new Bundle();
		data.putString("msg", this.lastError);
		data.putInt("errorType", code);
		data.putString("srvMsg", message);
		data.putBoolean("bSecure", secure);
		QQ.postToUI(2, null, data);
	}

	/**
	 * The socket failed (TcpSocket codes 40 connect, 41 read, 42 write).
	 */
	void onNetworkError(int code, String message) {
		boolean online = this.state == ONLINE;
		if (this.state == IDLE && !this.reconnecting) {
			return;
		}
		if (online || this.reconnecting) {
			this.state = IDLE;
			QQ.commEngine.reset();
			this.reconnecting = true;
			this.retryTicks = RETRY_TICKS;
			if (QQ.groupEventHandler != null) {
				QQ.groupEventHandler.onDisconnected();
			}
		} else {
			fail(code, message == null ? "网络连接失败" : message);
		}
	}

	@Override
	public void onError(short command) {
		if ((command == 73 || command == 80) && this.state != ONLINE && this.state != IDLE) {
			fail(41, "服务器无响应");
		}
	}

	/**
	 * One tick of the worker: moves queued requests to the socket, times out unanswered login
	 * steps, sends the heartbeat and retries a lost connection.
	 */
	public void tick() {
		if (this.suspended) {
			return;
		}
		QQ.commEngine.pump();
		switch (this.state) {
		case GETTING_KEY:
		case LOGGING_IN:
			if (++this.waitTicks > REPLY_TIMEOUT_TICKS) {
				fail(41, "登录超时");
			}
			break;
		case ONLINE:
			if (!this.paused && ++this.heartbeatTicks >= HEARTBEAT_TICKS) {
				this.heartbeatTicks = 0;
				QQ.commEngine.sendEmpty(this);
			}
			break;
		default:
			if (this.reconnecting && this.password != null && --this.retryTicks <= 0) {
				this.retryTicks = RETRY_TICKS;
				connect();
			}
			break;
		}
	}

	/**
	 * Logs in again with the last credentials.
	 */
	public void reconnect() {
		if (this.password == null || !QQ.isValidUin(this.uin)) {
			return;
		}
		this.reconnecting = true;
		this.suspended = false;
		connect();
	}

	/**
	 * Starts the session when credentials are known and no connection exists.
	 */
	public void start() {
		this.paused = false;
		if (this.state == IDLE && this.password != null && QQ.isValidUin(this.uin)) {
			reconnect();
		}
	}

	/**
	 * Energy saving: the connection stays, heartbeats stop.
	 */
	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
		if (this.suspended) {
			this.suspended = false;
			if (this.state == IDLE) {
				reconnect();
			}
		}
	}

	/**
	 * Drops the line but keeps the credentials, so resume logs in again.
	 */
	public void suspend() {
		this.suspended = true;
		this.state = IDLE;
		QQ.commEngine.close();
	}

	/**
	 * Logs out and forgets the credentials.
	 */
	public synchronized void stop() {
		this.state = IDLE;
		this.reconnecting = false;
		this.password = null;
		this.connectTime = 0;
		QQ.commEngine.reset();
	}
}
