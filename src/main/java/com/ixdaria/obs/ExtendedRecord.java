/*
 * A log record that adds a long value, a flag byte and a second long after the common header.
 */
package com.ixdaria.obs;

import java.io.IOException;

class ExtendedRecord extends LogRecord {
	long value;
	byte flags;
	long extra;

	public ExtendedRecord(long sequence, long timestamp, String name) {
		this(sequence, timestamp, name, 0L, (byte)0, 0L);
	}

	public ExtendedRecord(long sequence, long timestamp, String name, long value, byte flags, long extra) {
		super(sequence, timestamp, name);
		this.value = value;
		this.flags = flags;
		this.extra = extra;
	}
	
	@Override
	final byte getType() {
		return (byte)23;
	}
	
	/**
	 * Counts 8 + 1 + 8 bytes, one for each of the writeLong, writeByte and writeLong calls in
	 * write. LogFile relies on this total when it checks whether the record still fits.
	 */
	@Override
	int getSize() {
		return super.getSize() + 8 + 1 + 8;
	}
	
	@Override
	void write(BufferedRandomAccessFile raf) throws IOException {
		super.write(raf);
		raf.writeLong(this.value);
		raf.writeByte(this.flags);
		raf.writeLong(this.extra);
	}
}
