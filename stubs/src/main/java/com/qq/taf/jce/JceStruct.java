/*
 * Stand-in for the maker's JCE struct base (outside serialisation library, not available): a
 * struct writes its public instance fields, each under a tag that is its place in name order,
 * and reads them back the same way. Fields missing from the bytes keep their defaults.
 */
package com.qq.taf.jce;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public abstract class JceStruct implements Serializable {
	public static final byte BYTE = 0;
	public static final byte SHORT = 1;
	public static final byte INT = 2;
	public static final byte LONG = 3;
	public static final byte FLOAT = 4;
	public static final byte DOUBLE = 5;
	public static final byte STRING = 6;
	public static final byte BOOLEAN = 7;
	public static final byte BYTES = 8;
	public static final byte LIST = 9;
	public static final byte MAP = 10;
	public static final byte STRUCT = 11;
	public static final byte NULL = 12;

	public void writeTo(JceOutputStream os) {
		Field[] fields = fields();
		try {
			for (int i = 0; i < fields.length; i++)
				os.write(fields[i].get(this), i);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void readFrom(JceInputStream is) {
		Field[] fields = fields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Object value = is.read(fields[i].get(this), i);
				if (value != null || !fields[i].getType().isPrimitive())
					fields[i].set(this, value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] toByteArray() {
		JceOutputStream os = new JceOutputStream();
		writeTo(os);
		return os.toByteArray();
	}

	private Field[] fields() {
		ArrayList list = new ArrayList();
		Field[] all = getClass().getFields();
		for (int i = 0; i < all.length; i++) {
			int mod = all[i].getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod))
				list.add(all[i]);
		}
		Field[] fields = (Field[]) list.toArray(new Field[list.size()]);
		Arrays.sort(fields, new Comparator() {
			public int compare(Object a, Object b) {
				return ((Field) a).getName().compareTo(((Field) b).getName());
			}
		});
		return fields;
	}
}
