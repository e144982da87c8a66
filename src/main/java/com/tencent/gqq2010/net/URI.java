package com.tencent.gqq2010.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL helpers for the HTTP engine.
 */
public class URI {
	public static final short SCHEME_RELATIVE = 0;
	public static final short SCHEME_HTTP = 1;
	public static final short SCHEME_HTTPS = 5;

	public static String getHost(String url) {
		return HttpHead.getDomain(url);
	}

	/** 1 for http, 5 for https, 0 for a URL relative to the current one. */
	public static short getSchemeType(String url) {
		String lower = url.toLowerCase();
		if (lower.startsWith("https://")) {
			return SCHEME_HTTPS;
		}
		if (lower.startsWith("http://")) {
			return SCHEME_HTTP;
		}
		return SCHEME_RELATIVE;
	}

	/** "http://host:port" of a URL. */
	public static String getBaseUrl(String url) {
		int scheme = url.indexOf("://");
		int start = scheme < 0 ? 0 : scheme + 3;
		int slash = url.indexOf('/', start);
		return slash < 0 ? url : url.substring(0, slash);
	}

	/** A redirect target made absolute against the URL it came from. */
	public static String resolve(String url, short type, String base) {
		if (type != SCHEME_RELATIVE) {
			return url;
		}
		if (url.startsWith("/")) {
			return getBaseUrl(base) + url;
		}
		int query = base.indexOf('?');
		String path = query < 0 ? base : base.substring(0, query);
		int slash = path.lastIndexOf('/');
		if (slash < path.indexOf("://") + 3) {
			return path + "/" + url;
		}
		return path.substring(0, slash + 1) + url;
	}

	/** Percent-encodes text (UTF-8); with all set spaces become %20 instead of '+'. */
	public static String encode(String text, boolean all) {
		try {
			String encoded = URLEncoder.encode(text, "UTF-8");
			return all ? encoded.replace("+", "%20") : encoded;
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
