package com.tencent.qzone.database;

/**
 * A portrait URL stored for a uin.
 */
public class ProtraitUrlData {
	public long id;
	public String url;
}
