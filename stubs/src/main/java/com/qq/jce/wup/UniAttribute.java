/*
 * Stand-in for the maker's WUP attribute map (outside serialisation library, not available):
 * named values, encoded with JceOutputStream as one map, so get() needs no type hint and a
 * missing name gives null.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.HashMap;

public class UniAttribute {
	protected HashMap data = new HashMap();
	protected String encodeName = "UTF-8";

	public UniAttribute() {
	}

	public void setEncodeName(String encodeName) {
		this.encodeName = encodeName;
	}

	public void put(String name, Object value) {
		if (name == null)
			throw new IllegalArgumentException("put key can not be null");
		data.put(name, value);
	}

	public Object get(String name) {
		return data.get(name);
	}

	public byte[] encode() {
		JceOutputStream os = new JceOutputStream();
		os.setServerEncoding(encodeName);
		os.write(data, 0);
		return os.toByteArray();
	}

	public void decode(byte[] buffer) {
		JceInputStream is = new JceInputStream(buffer);
		is.setServerEncoding(encodeName);
		data = (HashMap) is.read(new HashMap(), 0);
	}
}
