package com.tencent.qzone.datamodel.DataFileAccess;

import cannon.QzoneFeed;

import java.util.List;

/**
 * 好友动态缓存文件: the feeds of one's friends.
 */
public class FeedPassvAccess extends FeedAccess {
	static FeedPassvAccess instance = null;

	public static FeedPassvAccess getInstance() {
		if (instance == null)
			instance = new FeedPassvAccess();
		return instance;
	}

	@Override
	String getFileName() {
		return "FeedPassv";
	}

	/** Replaces the stored row of the same time, type and uin. */
	public synchronized boolean updateFeed(QzoneFeed feed, long uin) {
		List feeds = readFeeds(uin);
		for (int i = 0; i < feeds.size(); i++) {
			QzoneFeed stored = (QzoneFeed) feeds.get(i);
			if (stored.time == feed.time && stored.uin == feed.uin && stored.typeName != null
					&& stored.typeName.equals(feed.typeName)) {
				feeds.set(i, feed);
				return save(getFileKey(uin), "feeds", feeds);
			}
		}
		return false;
	}
}
