/*
 * Enumerates either the keys or the values of a QHashTable. It walks the bucket array from the
 * last index down to 0 and follows each bucket's next chain. hasMoreElements advances to the next
 * non-empty bucket and caches its head in currentEntry, which nextElement then returns and moves
 * past.
 */
package com.tencent.gqq2010.data;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class HashTableEnumerator
	implements Enumeration
{
	int index;
	QHashTableEntry[] buckets;
	QHashTableEntry currentEntry;
	boolean returnKeys;
	final QHashTable table;

	HashTableEnumerator(QHashTable table, QHashTableEntry[] buckets, boolean returnKeys)
	{
		this.table = table;

		this.buckets = buckets;
		this.returnKeys = returnKeys;
		this.index = buckets.length;
	}

	@Override
	public boolean hasMoreElements()
	{
		if (this.currentEntry == null) {
			do {
				// The post-decrement tests the old index, so the buckets are read from length-1
				// down to 0.
				if (this.index-- <= 0)
					return false;
			}while ((this.currentEntry = this.buckets[this.index]) == null);
		}

		return true;
	}

	@Override
	public Object nextElement()
	{
		QHashTableEntry et = this.currentEntry;

		if (et == null) {
			while (this.index-- > 0) {
				et = this.currentEntry = this.buckets[this.index];
				if (et != null) {
					break;
				}
			}

		}

		if (this.currentEntry == null) {
			// Reached only when every remaining bucket is empty.
			throw new NoSuchElementException("HashtableEnumerator");
		}

		QHashTableEntry e = this.currentEntry;

		this.currentEntry = e.next;
		return this.returnKeys ? e.key : e.value;
	}
}
