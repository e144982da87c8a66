package com.tencent.gqq2010.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Header helpers. parseItem reads the first "name=value" item of a header line and keeps the
 * rest, whose items nextToken then hands out one by one.
 */
class HttpHead {
	private static final String[] DATE_FORMATS = { "EEE, dd-MMM-yyyy HH:mm:ss zzz",
			"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yy HH:mm:ss zzz" };
	private static String rest;
	private static String lastToken;

	/** The host of a URL, or the name itself (without a leading dot) when it has no scheme. */
	static String getDomain(String url) {
		String host = url.trim().toLowerCase();
		int scheme = host.indexOf("://");
		if (scheme >= 0) {
			host = host.substring(scheme + 3);
		}
		int end = host.length();
		for (int i = 0; i < host.length(); i++) {
			char c = host.charAt(i);
			if (c == '/' || c == ':' || c == '?' || c == '#') {
				end = i;
				break;
			}
		}
		host = host.substring(0, end);
		while (host.startsWith(".")) {
			host = host.substring(1);
		}
		return host;
	}

	/** "a.b.example" gives "b.example"; a name of two labels or fewer has no parent (null). */
	static String getParentDomain(String url) {
		String domain = getDomain(url);
		int dot = domain.indexOf('.');
		if (dot < 0 || domain.indexOf('.', dot + 1) < 0) {
			return null;
		}
		return domain.substring(dot + 1);
	}

	/** A cookie date (text before '=' is skipped) in milliseconds; 0 when it cannot be read. */
	static long parseDate(String text) {
		if (text == null) {
			return 0L;
		}
		String date = text.substring(text.indexOf('=') + 1).trim();
		for (int i = 0; i < DATE_FORMATS.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				return format.parse(date).getTime();
			} catch (ParseException e) {
			}
		}
		return 0L;
	}

	static synchronized HttpHeadItem parseItem(String line) {
		if (line == null) {
			return null;
		}
		String item = line;
		if (line != lastToken) {
			int semi = line.indexOf(';');
			rest = semi < 0 ? null : line.substring(semi + 1);
			item = semi < 0 ? line : line.substring(0, semi);
		}
		item = item.trim();
		if (item.length() == 0) {
			return null;
		}
		HttpHeadItem result = new HttpHeadItem();
		int eq = item.indexOf('=');
		result.name = (eq < 0 ? item : item.substring(0, eq)).trim();
		result.value = eq < 0 ? null : item.substring(eq + 1).trim();
		return result;
	}

	static synchronized String nextToken() {
		if (rest == null) {
			return null;
		}
		int semi = rest.indexOf(';');
		lastToken = semi < 0 ? rest : rest.substring(0, semi);
		rest = semi < 0 ? null : rest.substring(semi + 1);
		return lastToken;
	}
}
