package com.tencent.gqq2010.utils.encrypt;

import com.tencent.gqq2010.utils.PkgTools;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests over java.security.MessageDigest.
 */
public class MD5 {
	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] digest(byte[] data) {
		return newDigest().digest(data);
	}

	/** The digest of the text's platform bytes. */
	public static byte[] getMD5Bytes(String text) {
		return digest(text.getBytes());
	}

	/** getMD5Bytes as 32 upper-case hex digits. */
	public static String getMD5(String text) {
		return PkgTools.toHexString(getMD5Bytes(text));
	}

	/** The digest of the first length bytes of the stream (fewer if it ends first). */
	public static byte[] digestStream(InputStream in, long length) throws IOException {
		MessageDigest md = newDigest();
		byte[] buf = new byte[8192];
		long left = length;
		while (left > 0) {
			int n = in.read(buf, 0, (int) Math.min(buf.length, left));
			if (n < 0) {
				break;
			}
			md.update(buf, 0, n);
			left -= n;
		}
		return md.digest();
	}
}
