package com.tencent.qzone.datamodel.DataFileAccess;

import java.io.File;
import java.util.LinkedList;

/**
 * Keeps the blogs read from the cache in the order they were last read, and deletes the cached
 * files of the least recently read past BlogAccess.maxEntries.
 */
class BlogIndexUpdater {
	final BlogAccess blogAccess;
	final LinkedList recent = new LinkedList();

	BlogIndexUpdater(BlogAccess blogAccess) {
		this.blogAccess = blogAccess;
	}

	synchronized void update(int offset, int length, int time, long uin, int blogId) {
		String fileKey = String.valueOf(uin) + File.separator + blogAccess.fileNamePrefix + blogId;
		recent.remove(fileKey);
		recent.addFirst(fileKey);
		while (recent.size() > blogAccess.maxEntries)
			blogAccess.deleteFiles((String) recent.removeLast());
	}
}
