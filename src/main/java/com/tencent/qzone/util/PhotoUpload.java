package com.tencent.qzone.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a multipart/form-data body to a stream: text fields, then files, then the closing
 * boundary. The boundary must be the one given in the request's Content-Type header.
 */
public class PhotoUpload {

	private static final String CRLF = "\r\n";

	private final OutputStream out;

	private final String boundary;

	public PhotoUpload(OutputStream out, String boundary) {
		this.out = out;
		this.boundary = boundary;
	}

	public void addField(String name, String value) throws IOException {
		write("--" + boundary + CRLF);
		write("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF);
		write((value == null ? "" : value) + CRLF);
	}

	public void addFile(String name, Uri uri, Context context) throws IOException {
		String fileName = uri.getLastPathSegment();
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			writeFile(name, fileName == null ? "file" : fileName, in);
		} finally {
			in.close();
		}
	}

	public void addFile(String name, File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			writeFile(name, file.getName(), in);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the closing boundary and flushes; nothing may be added afterwards.
	 */
	public void finish() throws IOException {
		write("--" + boundary + "--" + CRLF);
		out.flush();
	}

	private void writeFile(String name, String fileName, InputStream in) throws IOException {
		write("--" + boundary + CRLF);
		write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + CRLF);
		write("Content-Type: application/octet-stream" + CRLF + CRLF);
		byte[] buf = new byte[8192];
		for (int n = in.read(buf); n != -1; n = in.read(buf)) {
			out.write(buf, 0, n);
		}
		write(CRLF);
	}

	private void write(String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
