package com.tencent.gqq2010.net;

/**
 * One name=value item of a header line.
 */
class HttpHeadItem {
	String name;
	String value;
}
