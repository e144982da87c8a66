/*
 * Stores a byte queue in a circular array. head is the index of the oldest byte and length is how
 * many bytes are stored, so the data runs forward from head and wraps past capacity to index 0.
 * write appends and grows the array when space runs out. peek copies bytes at an offset from head
 * without removing them, and read copies bytes and then advances head.
 */
package com.tencent.gqq2010.core.comm;

public class Buffer {
	public int capacity;
	public int length = 0;
	public int head = 0;
	private byte[] data;

	public Buffer(int size) {
		this.capacity = size;
		this.head = 0;
		this.data = new byte[size];
	}

	// Copies the stored bytes to the start of a new array of the given size
	private int resize(int newSize) {
		byte[] newData = new byte[newSize];
		// Returns the number of bytes kept, which write then uses as the offset for new data.
		int Len = getLength();
		byte[] ptr = peek(0, Len);
		for (int i = 0; i < Len; ++i)
			newData[i] = ptr[i];
		this.data = newData;
		this.capacity = newSize;
		this.head = 0;
		return Len;
	}

	public int getLength() {
		return this.length;
	}

	public void write(byte[] ptr, int Len) {
		try {
			if (Len > getAvailable()) {
				// Grows to capacity + length + Len and moves the stored bytes to index 0. For
				// example, capacity 8 holding 6 bytes and writing 4 grows to 18, keeps the old
				// bytes at 0..5 and writes the new ones at 6..9.
				int beforeLen = resize(this.capacity + (this.length + Len));
				for (int i = 0; i < Len; ++i) {
					this.data[(this.head + beforeLen + i)] = ptr[i];
				}
			} else if (this.head + this.length + Len <= this.capacity) {
				for (int i = 0; i < Len; ++i) {
					this.data[(this.head + this.length + i)] = ptr[i];
				}
			} else if (this.head + this.length <= this.capacity) {
				// Free space straddles the end of the array. With capacity 8, head 5, length 2 and
				// a write of 3, L is 1, so one byte goes to index 7 and two go to indexes 0..1.
				int L = this.capacity - (this.length + this.head);
				int i = 0;
				for (i = 0; i < L; ++i) {
					this.data[(this.head + this.length + i)] = ptr[i];
				}
				for (i = 0; i < Len - L; ++i) {
					this.data[i] = ptr[(L + i)];
				}
			} else if (this.head + this.length > this.capacity) {
				// The stored bytes already wrap, so the free space starts at head + length -
				// capacity.
				for (int i = 0; i < Len; ++i) {
					this.data[(this.head + this.length - this.capacity + i)] = ptr[i];
				}
			}
			// length grows only after every byte is copied. An exception is swallowed, so a failed
			// write leaves length unchanged.
			this.length += Len;
		} catch (Exception ex) {
		}
	}

	public byte[] read(int Len) {
		byte[] tmp = null;
		if (getLength() < Len)
			return null;
		tmp = peek(0, Len);
		this.length -= Len;
		if (this.head + Len < this.capacity) {
			this.head += Len;
		} else {
			// head wraps around. With capacity 8, head 6 and a read of 4, the new head is 4 - (8 -
			// 6) = 2.
			this.head = (Len - (this.capacity - this.head));
		}
		return tmp;
	}

	public byte[] peek(int offset, int Len) {
		byte[] tmp = null;
		// Returns null when offset + Len exceeds the stored length, so a short buffer gives null
		// and never partial data.
		if ((getLength() < offset) || (getLength() < offset + Len))
			return null;
		tmp = new byte[Len];
		if (this.head + offset <= this.capacity) {
			if (this.head + offset + Len <= this.capacity)
				for (int i = 0; i < Len; ++i)
					tmp[i] = this.data[(this.head + offset + i)];
			else {
				// The range crosses the end of the array. L bytes come from the tail and the rest
				// come from index 0 onward.
				int L = this.capacity - (this.head + offset);
				int i = 0;
				for (i = 0; i < L; ++i)
					tmp[i] = this.data[(this.head + offset + i)];
				for (i = 0; i < Len - L; ++i)
					tmp[(L + i)] = this.data[i];
			}
		} else {
			for (int i = 0; i < Len; ++i) {
				tmp[i] = this.data[(this.head + offset + i - this.capacity)];
			}
		}
		return tmp;
	}

	public int getAvailable() {
		return this.capacity - this.length;
	}
}
