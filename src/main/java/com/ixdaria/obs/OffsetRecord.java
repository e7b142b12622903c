/*
 * A log record that adds one long address after the common header. Its layout matches
 * LongRecord's, so only the type byte tells the two apart in the file.
 */
package com.ixdaria.obs;

import java.io.IOException;

class OffsetRecord extends LogRecord {
	long address;

	public OffsetRecord(long sequence, long timestamp, String name) {
		this(sequence, timestamp, name, 0L);
	}
	
	public OffsetRecord(long sequence, long timestamp, String name, long address) {
		super(sequence, timestamp, name);
		this.address = address;
	}

	@Override
	int getSize() {
		return super.getSize() + 8;
	}
	
	@Override
	final byte getType() {
		return (byte)4;
	}
	
	@Override
	public void write(BufferedRandomAccessFile raf) throws IOException {
		super.write(raf);
		raf.writeLong(this.address);
	}
}
