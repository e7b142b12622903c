/*
 * A log record that adds a single boolean after the common header. getSize counts one extra byte,
 * which matches the single byte that writeBoolean emits in write.
 */
package com.ixdaria.obs;

import java.io.IOException;

class BooleanRecord extends LogRecord {
	boolean flag;

	public BooleanRecord(long sequence, long timestamp, String name) {
		this(sequence, timestamp, name, false);
	}

	public BooleanRecord(long sequence, long timestamp, String name, boolean flag) {
		super(sequence, timestamp, name);
		this.flag = flag;
	}
	
	@Override
	int getSize() {
		return super.getSize() + 1;
	}
	
	@Override
	final byte getType() {
		return (byte)20;
	}
	
	@Override
	public void write(BufferedRandomAccessFile raf) throws IOException {
		super.write(raf);
		raf.writeBoolean(this.flag);
	}
}
