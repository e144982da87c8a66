/*
 * Stand-in for the maker's JCE output stream (outside serialisation library, not available).
 * Every value is written as tag, type code and payload, so it can be read back without a type
 * hint: ints stay ints, lists and maps keep their elements' types, structs carry their class name.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes a tag byte, a type byte and a fixed-width payload; the public TARS format packs tag and
 * type into one head byte and shrinks ints to the smallest width that fits.
 */
public class JceOutputStream {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);
	private String encoding = "UTF-8";

	public JceOutputStream() {
	}

	public void setServerEncoding(String encoding) {
		this.encoding = encoding;
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	public void write(Object value, int tag) {
		try {
			out.writeByte(tag);
			if (value == null) {
				out.writeByte(JceStruct.NULL);
			} else if (value instanceof Byte) {
				out.writeByte(JceStruct.BYTE);
				out.writeByte(((Byte) value).byteValue());
			} else if (value instanceof Short) {
				out.writeByte(JceStruct.SHORT);
				out.writeShort(((Short) value).shortValue());
			} else if (value instanceof Integer) {
				out.writeByte(JceStruct.INT);
				out.writeInt(((Integer) value).intValue());
			} else if (value instanceof Long) {
				out.writeByte(JceStruct.LONG);
				out.writeLong(((Long) value).longValue());
			} else if (value instanceof Float) {
				out.writeByte(JceStruct.FLOAT);
				out.writeFloat(((Float) value).floatValue());
			} else if (value instanceof Double) {
				out.writeByte(JceStruct.DOUBLE);
				out.writeDouble(((Double) value).doubleValue());
			} else if (value instanceof Boolean) {
				out.writeByte(JceStruct.BOOLEAN);
				out.writeBoolean(((Boolean) value).booleanValue());
			} else if (value instanceof String) {
				out.writeByte(JceStruct.STRING);
				writeBytes(((String) value).getBytes(encoding));
			} else if (value instanceof byte[]) {
				out.writeByte(JceStruct.BYTES);
				writeBytes((byte[]) value);
			} else if (value instanceof List) {
				List list = (List) value;
				out.writeByte(JceStruct.LIST);
				out.writeInt(list.size());
				for (int i = 0; i < list.size(); i++)
					write(list.get(i), 0);
			} else if (value instanceof Map) {
				Map map = (Map) value;
				out.writeByte(JceStruct.MAP);
				out.writeInt(map.size());
				for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					write(entry.getKey(), 0);
					write(entry.getValue(), 1);
				}
			} else if (value instanceof JceStruct) {
				// Carries the class name, unlike the public format, which frames a struct with
				// begin and end marks instead.
				out.writeByte(JceStruct.STRUCT);
				writeBytes(value.getClass().getName().getBytes("UTF-8"));
				JceOutputStream nested = new JceOutputStream();
				nested.setServerEncoding(encoding);
				((JceStruct) value).writeTo(nested);
				writeBytes(nested.toByteArray());
			} else {
				throw new IllegalArgumentException("jce cannot write " + value.getClass().getName());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void writeBytes(byte[] data) throws IOException {
		out.writeInt(data.length);
		out.write(data);
	}
}
