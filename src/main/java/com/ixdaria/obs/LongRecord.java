/*
 * A log record that adds one long value after the common header; getSize adds 8 bytes to match the
 * writeLong in write.
 */
package com.ixdaria.obs;

import java.io.IOException;

class LongRecord extends LogRecord {
	long value;

	public LongRecord(long sequence, long timestamp, String name) {
		this(sequence, timestamp, name, 0L);
	}

	
	public LongRecord(long sequence, long timestamp, String name, long value) {
		super(sequence, timestamp, name);
		this.value = value;
	}
	
	@Override
	int getSize() {
		return super.getSize() + 8;
	}
	
	@Override
	final byte getType() {
		return (byte)5;
	}
	
	@Override
	public void write(BufferedRandomAccessFile raf) throws IOException {
		super.write(raf);
		raf.writeLong(this.value);
	}
}
