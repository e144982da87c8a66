package com.tencent.gqq2010.core.config;

import com.tencent.gqq2010.core.config.struct.BaseConf;
import com.tencent.gqq2010.core.im.QQManager;
import com.tencent.gqq2010.net.HttpMsg;
import com.tencent.gqq2010.net.IProcessor;

import java.util.Timer;

/**
 * One exchange with the config server: posts the request ConfigParser builds, parses the answer
 * into Config, and gives up after about 30 seconds (CountdownTask).
 */
public class ConfigManager implements IProcessor {
	/** Key of the client's encrypted reports; a zero placeholder. */
	public static final byte[] cryptKey = new byte[16];
	final Object lock = new Object();
	private final String url;
	private final BaseConf[] confs;
	private Timer timer;
	private int msgId;
	private boolean finished;

	public ConfigManager(String url, BaseConf[] confs) {
		this.url = url;
		this.confs = confs;
	}

	public void start() {
		byte[] request = ConfigParser.buildRequest(this.confs);
		if (request == null) {
			return;
		}
		synchronized (this.lock) {
			this.timer = new Timer();
			this.timer.schedule(new CountdownTask(this), 1000L, 1000L);
			this.msgId = QQManager.httpCommunicator.enqueue(new HttpMsg(this.url, request, this));
		}
	}

	/** Called by CountdownTask with lock held. */
	void onTimeout() {
		if (!this.finished) {
			this.finished = true;
			QQManager.httpCommunicator.cancelMsg(this.msgId);
		}
		this.timer.cancel();
	}

	public boolean handleStatus(HttpMsg request, HttpMsg response, int what) {
		return true;
	}

	public void handleError(HttpMsg request, HttpMsg response) {
		synchronized (this.lock) {
			this.finished = true;
			this.timer.cancel();
		}
	}

	public void handleData(HttpMsg request, HttpMsg response) {
		synchronized (this.lock) {
			if (this.finished) {
				return;
			}
			this.finished = true;
			this.timer.cancel();
			ConfigParser.parseResponse(response.getData(), new ConfigPacket());
		}
	}
}
