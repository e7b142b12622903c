/*
 * A log record with no fields beyond the common header, identified only by its type byte.
 */
package com.ixdaria.obs;

import java.io.IOException;

class SimpleRecord extends LogRecord {

	public SimpleRecord(long sequence, long timestamp, String name) {
		super(sequence, timestamp, name);
	}

	@Override
	final byte getType() {
		return (byte)2;
	}

	@Override
	void write(BufferedRandomAccessFile raf) throws IOException {
		super.write(raf);
	}
}
