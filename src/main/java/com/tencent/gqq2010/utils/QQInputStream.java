/*
 * Reads a file opened through FileSystemTool by its id, keeping the file size and a running count
 * of bytes still to read. The constructor sets state to 2, the file-backed mode. In that mode
 * reset reopens the file and skips to markPos, and close2 and release hand the id back to
 * FileSystemTool and set it to -1.
 */
package com.tencent.gqq2010.utils;

import java.io.IOException;
import java.io.InputStream;

public class QQInputStream {
	public InputStream stream = null;
	private byte[] cache;
	public long markPos = 0;

	private int fileId = -1;
	private long fileSize = -1;

	private long remaining = 0;

	private int state = 0;

	public QQInputStream(int _fileId) {
		this.fileId = _fileId;
		this.state = 2;
		// Ids of zero or less open nothing, so stream stays null, the size stays -1 and remaining
		// stays 0.
		if (_fileId > 0) {
			this.stream = FileSystemTool.openInputStream(this.fileId);
			this.fileSize = FileSystemTool.getFileSize(this.fileId);
			this.remaining = this.fileSize;
		}
	}

	public long getSize() {
		if ((this.state == 1) || (this.state == 2)) {
			return this.fileSize;
		}
		return -1L;
	}

	/**
	 * remaining drops by the requested count, not by the count the stream actually skips.
	 */
	public long skip(long count) throws IOException {
		remaining -= count;
		return stream.skip(count);
	}

	/**
	 * Does a single read, which can return fewer bytes than count; remaining still drops by the
	 * full count, and any exception yields null.
	 */
	public byte[] readPart(int count) {
		byte[] data = new byte[count];
		try {
			QLog.log(new StringBuilder().append("--QQInputStream readPart fileSize is : ").append(count).toString());
			stream.read(data, 0, count);
			remaining -= count;
		} catch (Exception e) {
			data = null;
		}
		return data;
	}

	/**
	 * Allocates fileSize bytes, reopens at markPos through reset and reads until the buffer is
	 * full or read returns 0 or -1. With fileSize 10 and markPos 4 only 6 bytes arrive and the
	 * last 4 stay zero.
	 */
	public byte[] readAll() {
		byte[] data = null;
		if (this.state == 1) {
			data = this.cache;
		} else {
			data = new byte[(int) fileSize];
			try {
				reset();
				int total = 0;

				int n;
				while (total < data.length && (n = this.stream.read(data, total, data.length - total)) > 0) {
					total += n;
				}
			} catch (Exception e) {
				data = null;
			}
		}
		return data;
	}

	public synchronized boolean reset() {
		boolean result = true;
		if (this.state == 1) {
			if (this.stream.markSupported()) {
				try {
					this.stream.reset();
				} catch (Exception e) {
					result = false;
				}
			} else {
				result = false;
			}
		} else if (this.state == 2) {
			QLog.log(new StringBuilder().append("QQ input Stream markPos is ").append(this.markPos).toString());
			if (this.markPos < 0L) {
				this.markPos = 0L;
			}
			// 重新打开文件并跳到标记位置
			this.stream = FileSystemTool.openInputStream(this.fileId);
			try {
				this.stream.skip(this.markPos);
			} catch (Exception e) {
				result = false;
			}
		} else if (this.stream.markSupported()) {
			try {
				this.stream.reset();
			} catch (Exception e) {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	public synchronized void close2() {
		QLog.log("QQInputStream be close()...");
		try {
			if (this.stream != null) {
				this.stream.close();
			}
			if (this.state == 2) {
				FileSystemTool.closeFile(this.fileId);
				this.fileId = -1;
			}
		} catch (Exception e) {
		}
	}

	public String getPath() {
		if (this.state == 2) {
			return FileSystemTool.getFilePath(this.fileId);
		}
		return null;
	}

	/**
	 * Drops the stream reference without closing it and releases the id through FileSystemTool.
	 */
	public void release() {
		if (this.state == 2) {
			this.stream = null;
			FileSystemTool.releaseFile(this.fileId);
			this.fileId = -1;
		}
	}

	public long getRemaining() {
		if ((this.state == 1) || (this.state == 2)) {
			return this.remaining;
		}
		return -1L;
	}
}
