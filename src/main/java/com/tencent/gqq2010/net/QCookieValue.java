package com.tencent.gqq2010.net;

/**
 * One cookie: name, value and expiry time in milliseconds.
 */
class QCookieValue {
	String name;
	String value;
	long expires;
}
