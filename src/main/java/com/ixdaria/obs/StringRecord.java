package com.ixdaria.obs;

import java.io.IOException;

/**
 * Record type 3 appends a writeUTF string after the common fields.
 */
class StringRecord extends LogRecord {
	String value;

	public StringRecord(long sequence, long timestamp, String name) {
		// Without a value, the string written is "NOT_INIT".
		this(sequence, timestamp, name, "NOT_INIT");
	}	
	public StringRecord(long sequence, long timestamp, String name, String value) {
		super(sequence, timestamp, name);
		this.value = value;
	}	

	@Override
	int getSize() {
		// Adds 2 for the writeUTF length prefix plus the modified UTF-8 length of the value.
		return super.getSize() + 2 + modifiedUtf8Length(this.value);
	}

	@Override
	final byte getType() {
		return (byte)3;
	}
	
	@Override
	public void write(BufferedRandomAccessFile raf) throws IOException {
		super.write(raf);
		raf.writeUTF(this.value);
	}
}
