/*
 * A log record that carries an address and a slice of a byte array. After the common header, write
 * emits the address, the slice offset and the slice length, then the bytes of the slice itself.
 */
package com.ixdaria.obs;

import java.io.IOException;

class ByteArrayRecord extends LogRecord {
	byte[] data;
	int offset;
	int length;
	long address;

	/**
	 * With the defaults (address 0, an empty array, offset 0, length 0), write emits no payload
	 * bytes after the three numbers.
	 */
	public ByteArrayRecord(long sequence, long timestmap, String name) {
		this(sequence, timestmap, name, 0L, new byte[0], 0, 0);
	}
		
	public ByteArrayRecord(long sequence, long timestamp, String name, long address, byte[] data, int offset, int length) {
		super(sequence, timestamp, name);
		this.address = address;
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	@Override
	int getSize() {
		return super.getSize() + 8 + 4 + this.data.length + 4 + 4;
	}

	@Override
	final byte getType() {
		return (byte)6;
	}

	@Override
	public void write(BufferedRandomAccessFile raf) throws IOException {
		super.write(raf);
		raf.writeLong(this.address);
		raf.writeInt(this.offset);
		raf.writeInt(this.length);
		raf.write(this.data, this.offset, this.length);
	}
}
