package com.tencent.gqq2010.core.config.struct;

import java.util.Hashtable;

/**
 * URL entries: each element is a table of the entry's fields, with "type" holding its id.
 */
public class URLConf extends BaseConf {
	public URLConf(short type) {
		super(type);
	}

	public Object createUrlElement(byte id, String[] keys, String[] values) {
		Hashtable element = new Hashtable();
		element.put("type", Byte.valueOf(id));
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != null && values[i] != null) {
				element.put(keys[i], values[i]);
			}
		}
		return element;
	}

	/** The field "url" of the entry with this id, or null. */
	public String getUrl(byte id) {
		for (int i = 0; i < this.elements.size(); i++) {
			Hashtable element = (Hashtable) this.elements.elementAt(i);
			if (Byte.valueOf(id).equals(element.get("type"))) {
				return (String) element.get("url");
			}
		}
		return null;
	}
}
