package com.tencent.qzone.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Plain HTTP helpers of the social space: the device's HTTP proxy, and the body of a GET.
 */
public class Http {
	static final int connectTimeout = 30 * 1000;
	static final int readTimeout = 60 * 1000;

	/**
	 * The proxy the device is set to use (the carrier's or the one the system properties name);
	 * null when there is none.
	 */
	@SuppressWarnings("deprecation")
	public static InetSocketAddress getProxyAddress() {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		if (host == null || host.length() == 0 || port <= 0)
			return null;
		return InetSocketAddress.createUnresolved(host, port);
	}

	public static HttpURLConnection openConnection(String url) throws IOException {
		InetSocketAddress proxy = getProxyAddress();
		URL u = new URL(url);
		HttpURLConnection con;
		if (proxy == null)
			con = (HttpURLConnection) u.openConnection();
		else
			con = (HttpURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP, proxy));
		con.setConnectTimeout(connectTimeout);
		con.setReadTimeout(readTimeout);
		return con;
	}

	/**
	 * Opens a GET of url and returns its body; a status other than 200 is an IOException.
	 */
	public static InputStream openStream(String url) throws IOException {
		HttpURLConnection con = openConnection(url);
		int code = con.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			con.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return con.getInputStream();
	}
}
