package com.tencent.qzone.datamodel.DataFileAccess;

import com.qq.jce.wup.UniAttribute;

import java.io.RandomAccessFile;

/**
 * Stores one encoded value per data file, under a name, as BlogAccess does for a blog.
 */
abstract class RecordAccess extends BaseAccess {

	/** The value stored under name, or null when the file is missing, empty or unreadable. */
	Object load(String fileKey, String name) {
		RandomAccessFile file = openFile(fileKey, 1, true);
		if (file == null)
			return null;
		try {
			int dataLen = (int) file.length();
			if (dataLen <= 0)
				return null;
			byte[] recordBuf = new byte[dataLen];
			file.readFully(recordBuf);
			UniAttribute attribute = new UniAttribute();
			attribute.setEncodeName("utf8");
			attribute.decode(recordBuf);
			return attribute.get(name);
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(file);
		}
	}

	/** Replaces the file's content with value; false when it cannot be written. */
	boolean save(String fileKey, String name, Object value) {
		RandomAccessFile file = openFile(fileKey, 1, false);
		if (file == null)
			return false;
		try {
			UniAttribute attribute = new UniAttribute();
			attribute.setEncodeName("utf8");
			attribute.put(name, value);
			byte[] recordBuf = attribute.encode();
			file.setLength(0);
			file.write(recordBuf);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(file);
		}
	}
}
