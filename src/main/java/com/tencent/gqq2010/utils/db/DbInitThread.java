/*
 * Background thread that prepares the database file on external storage and tells MsgRecord that
 * storage is ready only if that step succeeds.
 */
package com.tencent.gqq2010.utils.db;

import com.tencent.gqq2010.core.im.MsgRecord;

final class DbInitThread extends Thread {

	DbInitThread() {

	}

	@Override
	public void run() {
		boolean isPrepared = SQLiteManager.prepareFiles();
		if (isPrepared == false) {
			return;
		}
		MsgRecord.onStorageReady();
	}

}
