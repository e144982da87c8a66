/*
 * Supplies one lazily created FeedAccess instance, whose per-uin cache file is "FeedInitv" under
 * that uin's directory.
 */
package com.tencent.qzone.datamodel.DataFileAccess;

/**
 * 我的动态缓存文件: the feeds of one's own space.
 */
public class FeedInitvAccess extends FeedAccess {
	static FeedInitvAccess instance = null;

	public static FeedInitvAccess getInstance() {
		if (instance == null)
			instance = new FeedInitvAccess();
		return instance;
	}

	@Override
	String getFileName() {
		return "FeedInitv";
	}
}
