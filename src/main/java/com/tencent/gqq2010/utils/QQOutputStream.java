package com.tencent.gqq2010.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file opened for writing by id through FileSystemTool.
 */
public class QQOutputStream {
	public OutputStream out;
	private int fileId;

	public QQOutputStream(int fileId) {
		this.fileId = fileId;
		this.out = FileSystemTool.openOutputStream(fileId);
	}

	public String getPath() {
		return FileSystemTool.getFilePath(this.fileId);
	}

	public void close() {
		try {
			if (this.out != null) {
				this.out.close();
			}
		} catch (IOException e) {
		}
		FileSystemTool.releaseFile(this.fileId);
		this.out = null;
	}

	/** Closes and removes the file, as for an aborted download. */
	public void delete() {
		FileSystemTool.deleteFile(this.fileId);
		this.out = null;
	}
}
