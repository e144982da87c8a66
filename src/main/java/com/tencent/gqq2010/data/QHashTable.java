/*
 * Maps keys to values in a fixed number of buckets, each a singly linked chain; put replaces the
 * value of an equal key or pushes a new entry at the chain head, and get walks the chain comparing
 * keys with equals.
 */
package com.tencent.gqq2010.data;

import java.util.Enumeration;

/**
 * A small chained hash table whose keys and values are walked with HashTableEnumerator.
 */
public class QHashTable {
	private QHashTableEntry[] buckets;

	public QHashTable(int capacity) {
		// At least one bucket, so indexOf never divides by zero; the count never grows, so chains
		// lengthen as entries are added.
		this.buckets = new QHashTableEntry[Math.max(1, capacity)];
	}

	private int indexOf(Object key) {
		// Masking the sign bit keeps the index non-negative: hash -7 becomes 2147483641, which
		// modulo 16 buckets gives 9.
		return (key.hashCode() & 0x7FFFFFFF) % this.buckets.length;
	}

	public synchronized Object get(Object key) {
		for (QHashTableEntry e = this.buckets[indexOf(key)]; e != null; e = e.next) {
			if (e.key.equals(key)) {
				return e.value;
			}
		}
		return null;
	}

	public synchronized Object put(Object key, Object value) {
		int index = indexOf(key);
		for (QHashTableEntry e = this.buckets[index]; e != null; e = e.next) {
			if (e.key.equals(key)) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}
		QHashTableEntry entry = new QHashTableEntry();
		entry.key = key;
		entry.value = value;
		entry.next = this.buckets[index];
		this.buckets[index] = entry;
		return null;
	}

	public synchronized Enumeration keys() {
		return new HashTableEnumerator(this, this.buckets, true);
	}

	public synchronized Enumeration elements() {
		return new HashTableEnumerator(this, this.buckets, false);
	}
}
