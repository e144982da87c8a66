package com.tencent.gqq2010.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Registry of open files by id. Mode 1 opens a file for reading, any other mode creates it
 * (with its directory) for writing. Ids start at 1; 0 means the file could not be opened.
 */
public class FileSystemTool {
	private static final Hashtable handles = new Hashtable();
	private static int nextId = 1;

	public static synchronized int openFile(String name, String dir, int mode, boolean append) {
		String path = dir.endsWith("/") ? dir + name : dir + "/" + name;
		try {
			FileInputStream in = null;
			FileOutputStream out = null;
			if (mode == 1) {
				in = new FileInputStream(path);
			} else {
				new File(dir).mkdirs();
				out = new FileOutputStream(path, append);
			}
			int id = nextId++;
			handles.put(Integer.valueOf(id), new FileSystemHandle(id, path, in, out));
			return id;
		} catch (Exception e) {
			QLog.log("FileSystemTool open failed: " + path);
			return 0;
		}
	}

	private static FileSystemHandle get(int id) {
		return (FileSystemHandle) handles.get(Integer.valueOf(id));
	}

	/** A fresh stream from the start of the file, or null. */
	public static InputStream openInputStream(int id) {
		FileSystemHandle handle = get(id);
		return handle == null ? null : handle.openInput();
	}

	public static java.io.OutputStream openOutputStream(int id) {
		FileSystemHandle handle = get(id);
		return handle == null ? null : handle.openOutput(0);
	}

	public static long getFileSize(int id) {
		String path = getFilePath(id);
		return path == null ? -1L : new File(path).length();
	}

	public static String getFilePath(int id) {
		FileSystemHandle handle = get(id);
		return handle == null ? null : handle.getPath();
	}

	/** Closes the file's streams; the id stays known. */
	public static void closeFile(int id) {
		FileSystemHandle handle = get(id);
		if (handle != null) {
			handle.close();
		}
	}

	/** Closes the file's streams and forgets the id. */
	public static synchronized void releaseFile(int id) {
		FileSystemHandle handle = (FileSystemHandle) handles.remove(Integer.valueOf(id));
		if (handle != null) {
			handle.close();
		}
	}

	/** Closes the file, forgets the id and deletes the file. */
	public static synchronized void deleteFile(int id) {
		FileSystemHandle handle = (FileSystemHandle) handles.remove(Integer.valueOf(id));
		if (handle != null) {
			handle.delete();
			new File(handle.getPath()).delete();
		}
	}
}
