/*
 * Rebuilds buddytable from SearchDBTools.records. Each pass clears updatePending and the table,
 * then inserts one buddy every 50 ms. A refresh during a pass starts a fresh pass; cancellation or
 * the end of the records ends the pass, and the first failed insert ends the thread.
 */
package com.tencent.gqq2010.utils;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.gqq2010.core.im.BuddyRecord;

import java.util.Enumeration;

final class SearchDBUpdater extends Thread {
	@Override
	public void run() {
		while (SearchDBTools.updatePending) {
			SearchDBTools.updatePending = false;
			if (SearchDBTools.records != null) {
				// 数据库实例
				SQLiteDatabase db = SearchDBTools.getDatabase();
				// 清空数据库表
				db.delete("buddytable", null, null);
				// 获取records的枚举
				Enumeration elems = SearchDBTools.records.elements();

				while ((!SearchDBTools.updatePending)
						&& (elems.hasMoreElements())
						&& (SearchDBTools.cancelled == false)) {
					if (!SearchDBTools
							.insertBuddy((BuddyRecord) elems.nextElement())) {
						return;
					}
					synchronized (this) {
						try {
							wait(50L);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}
	}
}
