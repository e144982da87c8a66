package com.tencent.gqq2010.net;

import java.net.HttpURLConnection;

/**
 * Cookie store used by HttpCommunicator.
 */
public interface QCookieHandler {
	/** The Set-Cookie headers of the response, joined into one header value. */
	String readCookies(HttpURLConnection conn);

	/** Stores a Set-Cookie value for the URL and returns the Cookie header to send there. */
	String addCookie(String cookies, String urlStr);
}
