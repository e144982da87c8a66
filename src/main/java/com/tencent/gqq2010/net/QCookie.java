/*
 * Holds the cookie values of one domain, keyed by name. putValue updates an existing entry in
 * place and sets dirty to the given flag. getValues returns an array snapshot, or null when the
 * domain holds no values.
 */
package com.tencent.gqq2010.net;

import java.util.Enumeration;
import java.util.Hashtable;

public class QCookie {
	String domain;// 主机
	boolean dirty;
	Hashtable values = null;

	public QCookie(String domain) {
		this.domain = domain;
		this.dirty = false;
		values = new Hashtable();
	}

	QCookieValue putValue(String name, String value, long expires,
			boolean dirty) {
		QCookieValue v = null;
		// An existing name keeps its object, and only the value and expiry change; the stored
		// object is returned either way.
		if ((v = (QCookieValue) values.get(name)) != null) {
			v.expires = expires;
			v.value = value;
		} else {
			v = new QCookieValue();
			v.name = name;
			v.value = value;
			v.expires = expires;
			values.put(name, v);
		}
		this.dirty = dirty;
		return v;
	}

	boolean removeValue(String name) {
		return values.remove(name) == null ? false : true;
	}

	QCookieValue[] getValues() {
		int len = values.size();
		QCookieValue[] res = null;
		// Returns null rather than an empty array, and callers check for that.
		if(len <= 0){
			return null;
		}else{
			res= new QCookieValue[len];
			int index = 0;
			Enumeration e = values.elements();
			while(e.hasMoreElements()){
				QCookieValue vTemp = (QCookieValue)e.nextElement();
				res[index] = vTemp;
				index++;
			}
		}
		return res;
	}
}
