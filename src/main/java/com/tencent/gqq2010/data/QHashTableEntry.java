package com.tencent.gqq2010.data;

/**
 * One key/value pair of a QHashTable bucket chain.
 */
class QHashTableEntry {
	Object key;
	Object value;
	QHashTableEntry next;
}
