/*
 * Keeps one file's id and path with its raw input and output streams, and hands out
 * DataInputStream or DataOutputStream wrappers over them. openInput reopens the file from its
 * path, so each call starts reading at the first byte. openOutput wraps the same fileOut it was
 * built with, after flushing any earlier wrapper. close and delete release the wrappers before the
 * raw streams and ignore close errors.
 */
package com.tencent.gqq2010.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileSystemHandle {
	private final String path;
	private final int id;
	private DataOutputStream output;
	private DataInputStream input;
	FileInputStream fileIn;
	FileOutputStream fileOut;

	public FileSystemHandle(int fileId, String filePath, FileInputStream in,
			FileOutputStream out) {
		this.id = fileId;
		this.path = filePath;
		this.fileIn = in;
		this.fileOut = out;
	}

	public int getId() {
		return this.id;
	}

	public String getPath() {
		return this.path;
	}

	/**
	 * Flushes and drops any earlier wrapper and wraps fileOut again. Returns null when there is no fileOut.
	 */
	public DataOutputStream openOutput(long offset) {
		DataOutputStream returnVal = null;
		if (this.fileOut != null) {
			try {
				if (this.output != null) {
					this.output.flush();
					this.output = null;
				}
				if (this.fileOut != null) {
					this.output = new DataOutputStream(this.fileOut);
				} else {
					this.output = null;
				}
			} catch (Exception e) {
				this.output = null;
			}
			returnVal = this.output;
		}
		return returnVal;
	}

	public String getDirectory() {
		int pos = this.path.lastIndexOf('/');
		String parent = this.path.substring(0, pos + 1);
		return parent.substring("file:///".length(),
				parent.length());
	}

	/**
	 * Closes any earlier raw input and opens a fresh FileInputStream on the path; returns null
	 * when the file cannot be opened.
	 */
	public DataInputStream openInput() {
		try {
			if (this.fileIn != null) {
				try {
					this.fileIn.close();
				} catch (IOException e) {
				}
			}
			this.fileIn = new FileInputStream(this.path);
			if (this.fileIn != null) {
				this.input = new DataInputStream(this.fileIn);
			} else {
				this.input = null;
			}
		} catch (FileNotFoundException e) {
			this.input = null;
		}
		return this.input;
	}

	/**
	 * Each stream is closed and set to null, so calling close a second time does nothing.
	 */
	public void close() {
		QLog.log("FileSystemTool close ......");
		if (this.input != null) {
			try {
				this.input.close();
			} catch (IOException e) {
			}
			this.input = null;
		}
		if (this.output != null) {
			try {
				this.output.close();
			} catch (IOException e) {
			}
			this.output = null;
		}
		if (this.fileIn != null) {
			try {
				this.fileIn.close();
			} catch (IOException e) {
			}
			this.fileIn = null;
		}
		if (this.fileOut != null) {
			try {
				this.fileOut.close();
			} catch (IOException e) {
			}
			this.fileOut = null;
		}
	}

	public void delete() {
		QLog.log("FileSystemTool delete ......");
		if (this.input != null) {
			try {
				this.input.close();
			} catch (IOException e) {
			}
			this.input = null;
		}
		if (this.output != null) {
			try {
				this.output.close();
			} catch (IOException e) {
			}
			this.output = null;
		}

		try {
			if (this.fileIn != null)
				this.fileIn.close();
		} catch (Exception e) {
		}
		if (this.fileOut != null) {
			try {
				this.fileOut.close();
			} catch (IOException e) {
			}
			this.fileOut = null;
		}
	}
}
