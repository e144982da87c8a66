package com.tencent.gqq2010.utils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Packet helpers for the IM wire format: integers are big-endian, strings are UTF-16BE with
 * lengths counted in bytes.
 */
public class PkgTools {
	/** Access point names of the mobile network kinds, by channel number. */
	public static final String NETWORK_CHANNEL_2 = "cmwap";
	public static final String NETWORK_CHANNEL_3 = "cmnet";
	public static final String NETWORK_CHANNEL_4 = "uniwap";
	public static final String NETWORK_CHANNEL_5 = "uninet";
	public static final String NETWORK_CHANNEL_6 = "3gwap";
	public static final String NETWORK_CHANNEL_7 = "3gnet";
	public static final String NETWORK_CHANNEL_8 = "ctwap";
	public static final String NETWORK_CHANNEL_9 = "ctnet";

	private static final String UNICODE = "UTF-16BE";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static short getShort(byte[] data, int offset) {
		return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
	}

	/** Four bytes as an unsigned value. */
	public static long getUInt(byte[] data, int offset) {
		return ((long) (data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
				| ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	public static long getLong(byte[] data, int offset) {
		return (getUInt(data, offset) << 32) | getUInt(data, offset + 4);
	}

	/** len bytes of UTF-16BE text starting at offset. */
	public static String getString(byte[] data, int offset, int len) {
		return decodeUnicodeRange(data, offset, len);
	}

	public static void getBytes(byte[] src, int offset, byte[] dst, int len) {
		System.arraycopy(src, offset, dst, 0, len);
	}

	public static void putShort(byte[] data, int offset, short value) {
		data[offset] = (byte) (value >> 8);
		data[offset + 1] = (byte) value;
	}

	/** The low four bytes of value. */
	public static void putUnsignedInt(byte[] data, int offset, long value) {
		data[offset] = (byte) (value >> 24);
		data[offset + 1] = (byte) (value >> 16);
		data[offset + 2] = (byte) (value >> 8);
		data[offset + 3] = (byte) value;
	}

	/** Copies len bytes of src to dst at offset. */
	public static void putBytes(byte[] dst, int offset, byte[] src, int len) {
		System.arraycopy(src, 0, dst, offset, len);
	}

	public static void copyBytes(byte[] dst, int dstOffset, byte[] src, int srcOffset, int len) {
		System.arraycopy(src, srcOffset, dst, dstOffset, len);
	}

	public static byte[] encodeUnicode(String text) {
		if (text == null) {
			return new byte[0];
		}
		try {
			return text.getBytes(UNICODE);
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	public static String decodeUnicode(byte[] data) {
		return data == null ? "" : decodeUnicodeRange(data, 0, data.length);
	}

	public static String decodeUnicodeRange(byte[] data, int offset, int len) {
		try {
			return new String(data, offset, len & ~1, UNICODE);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** The platform's bytes of text, for plain (non-packet) bodies such as HTTP forms. */
	public static byte[] stringToBytes(String text) {
		return text.getBytes();
	}

	public static String bytesToString(byte[] data, int offset, int len) {
		return new String(data, offset, len);
	}

	/** True when the first len bytes of a and b are equal. */
	public static boolean bytesEqual(byte[] a, byte[] b, int len) {
		if (a == null || b == null || a.length < len || b.length < len) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	/** The value as an unsigned 32-bit number. */
	public static long convertLong(long value) {
		return value & 0xFFFFFFFFL;
	}

	/** Custom-face extra info: UTF-16BE text like every other string of the protocol. */
	public static String convertBytes(byte[] data) {
		return decodeUnicode(data);
	}

	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int index;
		while ((index = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, index));
			start = index + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static String toHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(HEX[(data[i] >> 4) & 0xF]).append(HEX[data[i] & 0xF]);
		}
		return sb.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	/** A 4-byte address, most significant byte first, as a dotted string. */
	public static String ipToString(long ip) {
		return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
	}

	/** Text for display: null becomes empty and surrounding blanks are dropped. */
	public static String formatText(String text) {
		return text == null ? "" : text.trim();
	}
}
