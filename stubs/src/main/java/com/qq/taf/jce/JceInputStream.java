/*
 * Stand-in for the maker's JCE input stream (outside serialisation library, not available).
 * Reads what JceOutputStream wrote: each value comes back as the type it was written with
 * (Integer, Long, String, byte[], ArrayList, HashMap, or the struct's own class).
 */
package com.qq.taf.jce;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses all tags into a map on the first read and returns the stored value whatever the default's
 * type; the public JCE reader instead reads into the default's type.
 */
public class JceInputStream {
	private final byte[] data;
	private String encoding = "UTF-8";
	private HashMap values = null;

	public JceInputStream(byte[] data) {
		this.data = (data != null) ? data : new byte[0];
	}

	public void setServerEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** The value written under tag, or defaultValue when the bytes hold none. */
	public Object read(Object defaultValue, int tag) {
		if (values == null) {
			HashMap parsed = new HashMap();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			try {
				while (in.available() > 0) {
					int t = in.readUnsignedByte();
					parsed.put(Integer.valueOf(t), readValue(in));
				}
			} catch (IOException e) {
				throw new IllegalArgumentException("jce data is damaged", e);
			}
			values = parsed;
		}
		Integer key = Integer.valueOf(tag);
		return values.containsKey(key) ? values.get(key) : defaultValue;
	}

	private Object readValue(DataInputStream in) throws IOException {
		int type = in.readUnsignedByte();
		switch (type) {
		case JceStruct.NULL:
			return null;
		case JceStruct.BYTE:
			return Byte.valueOf(in.readByte());
		case JceStruct.SHORT:
			return Short.valueOf(in.readShort());
		case JceStruct.INT:
			return Integer.valueOf(in.readInt());
		case JceStruct.LONG:
			return Long.valueOf(in.readLong());
		case JceStruct.FLOAT:
			return Float.valueOf(in.readFloat());
		case JceStruct.DOUBLE:
			return Double.valueOf(in.readDouble());
		case JceStruct.BOOLEAN:
			return Boolean.valueOf(in.readBoolean());
		case JceStruct.STRING:
			return new String(readBytes(in), encoding);
		case JceStruct.BYTES:
			return readBytes(in);
		case JceStruct.LIST: {
			int n = in.readInt();
			ArrayList list = new ArrayList(n);
			for (int i = 0; i < n; i++) {
				in.readUnsignedByte();
				list.add(readValue(in));
			}
			return list;
		}
		case JceStruct.MAP: {
			int n = in.readInt();
			HashMap map = new HashMap();
			for (int i = 0; i < n; i++) {
				in.readUnsignedByte();
				Object key = readValue(in);
				in.readUnsignedByte();
				map.put(key, readValue(in));
			}
			return map;
		}
		// Rebuilds the struct from the class name stored in the bytes, whereas the public format
		// stores no class name and fills the struct passed as default.
		case JceStruct.STRUCT: {
			String className = new String(readBytes(in), "UTF-8");
			byte[] body = readBytes(in);
			JceStruct struct;
			try {
				struct = (JceStruct) Class.forName(className).getConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("jce cannot make " + className, e);
			}
			JceInputStream nested = new JceInputStream(body);
			nested.setServerEncoding(encoding);
			struct.readFrom(nested);
			return struct;
		}
		default:
			throw new IOException("jce type " + type + " unknown");
		}
	}

	private byte[] readBytes(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0 || n > in.available())
			throw new IOException("jce length " + n + " past the end");
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}
}
