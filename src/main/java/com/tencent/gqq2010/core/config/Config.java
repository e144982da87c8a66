package com.tencent.gqq2010.core.config;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.gqq2010.core.config.struct.BaseConf;
import com.tencent.gqq2010.core.config.struct.PicAndAdConf;
import com.tencent.gqq2010.core.config.struct.SMSConf;
import com.tencent.gqq2010.core.config.struct.SpaceConf;
import com.tencent.gqq2010.core.config.struct.TextConf;
import com.tencent.gqq2010.core.config.struct.URLConf;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.net.URI;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The client's configuration: what the config server sent (by type, see ConfigParser) and the
 * server addresses. Until the config server has answered, the IM server list and the config
 * server's address come from the setting shipped with the app, assets/server.ini, whose lines
 * read like switch.ini: main="socket://127.0.0.1:PORT"; (repeatable) and config="http://...";.
 */
public class Config {
	public static final Config instance = new Config();
	public static byte carrier;
	public static final TextConf mainSocketConf = new TextConf((short) 7);
	public static final TextConf backupSocketConf = new TextConf((short) 7);
	public static final TextConf laterSocketConf = new TextConf((short) 7);
	public static final TextConf promoteTextConf = new TextConf((short) 11);
	public static final TextConf logoTextConf = new TextConf((short) 11);
	public static final TextConf textListConf = new TextConf((short) 8);
	public static final TextConf collectInfoConf = new TextConf((short) 18);
	public static final TextConf pkgNameConf = new TextConf((short) 21);
	public static final SpaceConf spaceConf = new SpaceConf((short) 14);
	public static final SpaceConf phoneSpaceConf = new SpaceConf((short) 6);
	public static final PicAndAdConf templateAdConf = new PicAndAdConf((short) 1);
	public static final PicAndAdConf insertAdConf = new PicAndAdConf((short) 2);
	public static final PicAndAdConf alternativeAdConf = new PicAndAdConf((short) 10);
	public static final PicAndAdConf conditionAdConf = new PicAndAdConf((short) 12);
	public static final SMSConf smsConf = new SMSConf((short) 5);
	public static final URLConf blogUrlConf = new URLConf((short) 9);
	public static final ConfigInfo configInfo = new ConfigInfo();
	public static final Settings settings = new Settings();
	private static String configServerUrl;
	private String[] sessionInfo;

	/** The first IM server of the main list, "socket://host:port". */
	public static synchronized String getServerUrl() {
		if (mainSocketConf.elements.size() == 0) {
			readServerSetting();
		}
		return mainSocketConf.elements.size() == 0 ? null : (String) mainSocketConf.elements.elementAt(0);
	}

	private static void readServerSetting() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					BaseApplication.getContext().getAssets().open("server.ini")));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				int begin = line.indexOf("=\"");
				int end = line.lastIndexOf("\";");
				if (begin < 0 || end <= begin) {
					continue;
				}
				String value = line.substring(begin + 2, end);
				if (line.startsWith("main=")) {
					mainSocketConf.addElement(value);
				} else if (line.startsWith("config=")) {
					configServerUrl = value;
				}
			}
			reader.close();
		} catch (IOException e) {
		}
	}

	/** {uin, sid} of the account logged in; read again from its data when reload is set. */
	public synchronized String[] getSessionInfo(boolean reload) {
		if (reload || this.sessionInfo == null) {
			this.sessionInfo = QQ.userData.getUinAndSid();
		}
		return this.sessionInfo;
	}

	/**
	 * url with the session appended: sid, the page type (g_ut) and the client's UA (g_q), then
	 * extra.
	 */
	public static String buildSessionUrl(String url, int type, String extra) {
		String sid = instance.getSessionInfo(true)[1];
		String separator = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
		return url + separator + "sid=" + sid + "&g_ut=" + type + "&g_q="
				+ URI.encode(DefaultSetting.getUserAgent(), true) + extra;
	}

	/** The session URL of the URL entry with this id (blog or card URLs), or null. */
	public static String getUrlById(byte id, int type, String extra) {
		String url = blogUrlConf.getUrl(id);
		if (url == null) {
			url = configInfo.cardUrlConf.getUrl(id);
		}
		return url == null ? null : buildSessionUrl(url, type, extra);
	}

	/** Asks the config server for every configuration of the current account, in the background. */
	public void refresh() {
		getServerUrl();
		if (configServerUrl != null && QQ.getAccount() != null) {
			new ConfigManager(configServerUrl, new BaseConf[] { mainSocketConf, promoteTextConf, textListConf,
					spaceConf, templateAdConf, insertAdConf, alternativeAdConf, conditionAdConf, smsConf,
					blogUrlConf, configInfo.cardUrlConf, phoneSpaceConf, collectInfoConf, pkgNameConf }).start();
		}
	}

	/** What the last config answer brought besides the typed lists. */
	public static class ConfigInfo {
		public final URLConf cardUrlConf = new URLConf((short) 4);
		public long parsedTime;

		/** Every entry of an answer has been parsed. */
		public void onConfigParsed() {
			this.parsedTime = System.currentTimeMillis();
		}
	}

	public static class Settings {
		public boolean logoTextReceived;

		public void setLogoTextReceived(boolean received) {
			this.logoTextReceived = received;
		}
	}
}
