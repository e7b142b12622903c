/*
 * A log record that carries a flag byte and a slice of a byte array. After the common header,
 * write emits the flag, the slice offset and the slice length, then the bytes of the slice itself.
 */
package com.ixdaria.obs;

import java.io.IOException;

class BytesRecord extends LogRecord {
	byte[] data;
	int offset;
	int length;
	byte flag;

	/**
	 * Defaults to an empty slice at offset 0 with the flag set to -1.
	 */
	public BytesRecord(long sequence, long timestamp, String name) {
		this(sequence, timestamp, name, new byte[0], 0, 0, (byte)-1);
	}
		
	public BytesRecord(long sequence, long timestamp, String name, byte[] data, int offset, int length, byte flag) {
		super(sequence, timestamp, name);
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.flag = flag;
	}

	@Override
	int getSize() {
		return super.getSize() + 1 + 4 + this.data.length + 4 + 4;
	}

	@Override
	final byte getType() {
		return (byte)1;
	}

	@Override
	public void write(BufferedRandomAccessFile raf) throws IOException {
		super.write(raf);
		raf.write(this.flag);
		raf.writeInt(this.offset);
		raf.writeInt(this.length);
		raf.write(this.data, this.offset, this.length);
	}
}
