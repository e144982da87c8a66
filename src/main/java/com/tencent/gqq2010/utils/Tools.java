/*
 * Packs strings into bytes as records of a 4-byte big-endian length followed by the UTF-8 bytes,
 * and unpacks them again; ["ab"] becomes 00 00 00 02 61 62.
 */
package com.tencent.gqq2010.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Tools {
	/**
	 * Every element must be a String; an element of another type fails the cast.
	 */
	public static byte[] encodeStringList(List value) {
		String[] values = new String[value.size()];
		int len = value.size();
		for (int i = 0; i < len; ++i) {
			values[i] = ((String) value.get(i));
		}
		return encodeStrings(values);
	}
	/**
	 * A null array gives null, and an empty array gives an empty byte array.
	 */
	public static byte[] encodeStrings(String[] value) {
		byte[] result = null;
		if (value != null) {
			ByteArrayOutputStream oBs = new ByteArrayOutputStream();
			DataOutputStream oDs = new DataOutputStream(oBs);
			try {
				for (int i = 0; i < value.length; ++i) {
					byte[] impValue;
					try {
						impValue = value[i].getBytes("utf-8");
					} catch (UnsupportedEncodingException e) {
						impValue = value[i].getBytes();
					}
					oDs.writeInt(impValue.length);
					oDs.write(impValue);
				}
				oDs.flush();
				byte[] r = oBs.toByteArray();
				oDs.close();
				oBs.close();
				result = r;
			} catch (IOException ioe) {
			}
		}
		return result;
	}
	/**
	 * Returns null when a length exceeds the bytes left, as with 00 00 00 05 followed by two
	 * bytes, or when fewer than four bytes remain for a length; empty input gives an empty array.
	 */
	public static String[] decodeStrings(byte[] value) {
		ArrayList list = new ArrayList();
		ByteArrayInputStream iBs = new ByteArrayInputStream(value);
		DataInputStream iDs = new DataInputStream(iBs);
		try {
			while (iDs.available() > 0) {
				int len = iDs.readInt();
				if (len > iDs.available()) {
					return null;
				}
				byte[] impValue = new byte[len];
				iDs.read(impValue);
				String res;
				try {
					res = new String(impValue, "utf-8");
				} catch (UnsupportedEncodingException e) {
					res = new String(impValue);
				}
				list.add(res);
			}
			return ((String[]) list.toArray(new String[list.size()]));
		} catch (IOException ioe) {
		}
		return null;
	}
}
