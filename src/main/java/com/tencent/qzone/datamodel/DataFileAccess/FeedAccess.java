package com.tencent.qzone.datamodel.DataFileAccess;

import cannon.QzoneFeed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A cached feed list of a uin, newest first, as the server's batches gave it. A "MoreFeed" row
 * stays where the server put it, after the last row of its batch: the server has more rows there
 * that the cache lacks.
 */
abstract class FeedAccess extends RecordAccess {
	static final String moreFeed = "MoreFeed";

	abstract String getFileName();

	String getFileKey(long uin) {
		return String.valueOf(uin) + File.separator + getFileName();
	}

	static boolean isMoreFeed(QzoneFeed feed) {
		return feed.typeName != null && feed.typeName.compareToIgnoreCase(moreFeed) == 0;
	}

	synchronized List readFeeds(long uin) {
		List feeds = (List) load(getFileKey(uin), "feeds");
		return feeds != null ? feeds : new ArrayList();
	}

	/**
	 * Puts a batch in place of the stored rows of its time span; rows newer and older stay around
	 * it.
	 */
	public synchronized boolean saveFeeds(List batch, long uin) {
		if (batch == null)
			return false;
		int newest = Integer.MIN_VALUE;
		int oldest = Integer.MAX_VALUE;
		for (int i = 0; i < batch.size(); i++) {
			QzoneFeed feed = (QzoneFeed) batch.get(i);
			if (!isMoreFeed(feed)) {
				newest = Math.max(newest, feed.time);
				oldest = Math.min(oldest, feed.time);
			}
		}
		if (newest == Integer.MIN_VALUE)
			return false;
		List stored = readFeeds(uin);
		ArrayList feeds = new ArrayList();
		int time = Integer.MAX_VALUE;
		boolean batchAdded = false;
		for (int i = 0; i < stored.size(); i++) {
			QzoneFeed feed = (QzoneFeed) stored.get(i);
			// a MoreFeed row goes with the row before it
			if (!isMoreFeed(feed))
				time = feed.time;
			if (time < oldest && !batchAdded) {
				feeds.addAll(batch);
				batchAdded = true;
			}
			if (time > newest || time < oldest)
				feeds.add(feed);
		}
		if (!batchAdded)
			feeds.addAll(batch);
		return save(getFileKey(uin), "feeds", feeds);
	}

	/**
	 * Up to max rows older than beforeTime, newest first. The list ends early at a MoreFeed row,
	 * which it keeps. Never null.
	 */
	public synchronized List loadFeeds(long uin, long beforeTime, int max) {
		List stored = readFeeds(uin);
		ArrayList feeds = new ArrayList();
		int time = Integer.MAX_VALUE;
		for (int i = 0; i < stored.size() && feeds.size() < max; i++) {
			QzoneFeed feed = (QzoneFeed) stored.get(i);
			if (!isMoreFeed(feed))
				time = feed.time;
			if (time >= beforeTime)
				continue;
			feeds.add(feed);
			if (isMoreFeed(feed))
				break;
		}
		return feeds;
	}
}
