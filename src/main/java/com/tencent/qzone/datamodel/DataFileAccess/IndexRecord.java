package com.tencent.qzone.datamodel.DataFileAccess;

/**
 * One 12-byte index record: data offset, data length and key, three little-endian ints. The key
 * is a hash for albums and a time for blog titles; hash and key hold the same value. Offset 0
 * with length 0 is an end marker.
 */
class IndexRecord {
	final BaseAccess access;
	int offset;
	int length;
	int hash;
	int key;

	IndexRecord(BaseAccess access) {
		this.access = access;
	}

	void read(byte[] buf, int pos) {
		offset = access.readInt(buf, pos);
		length = access.readInt(buf, pos + 4);
		hash = key = access.readInt(buf, pos + 8);
	}

	void write(byte[] buf, int pos) {
		pos = access.writeInt(offset, buf, pos);
		pos = access.writeInt(length, buf, pos);
		access.writeInt(key, buf, pos);
	}

	void update(int offset, int length, int hash) {
		set(offset, length, hash);
	}

	void set(int offset, int length, int key) {
		this.offset = offset;
		this.length = length;
		this.hash = this.key = key;
	}
}
