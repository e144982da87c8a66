/*
 * Holds default HTTP request settings (port 80, GET, HTTP/1.1, content length -1) and empty
 * parameter and header tables; it declares fields only.
 */
package com.tencent.gqq2010.utils;

import java.util.Hashtable;

public class SocketConnectionExt {

	private int defaultPort = 80;
	private String scheme = "http";
	private int contentLength = -1;
	private String method = "GET";
	private boolean chunked = false;

	private int state = 0;

	private StringBuffer buffer = new StringBuffer(32);
	private Hashtable params = new Hashtable();
	private Hashtable headers = new Hashtable();
	private String protocolVersion = "HTTP/1.1";
}
