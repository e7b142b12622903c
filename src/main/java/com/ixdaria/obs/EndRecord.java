/*
 * A log record made of the common header only; its type byte is the one thing that marks it in the
 * log.
 */
package com.ixdaria.obs;

import java.io.IOException;

class EndRecord extends LogRecord {

	public EndRecord(long sequence, long offset, String name) {
		super(sequence, offset, name);
	}
	
	@Override
	final byte getType() {
		return (byte)25;
	}
	
	@Override
	void write(BufferedRandomAccessFile raf) throws IOException {
		super.write(raf);
	}
}
