package com.ixdaria.obs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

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
		try {
			// Adds 2 for the writeUTF length prefix; this assumes the value has no characters that
			// modified UTF-8 encodes differently.
			return super.getSize() + 2 + this.value.getBytes("UTF8").length;
		} catch (UnsupportedEncodingException ex) {
			return super.getSize() + 2 + this.value.getBytes().length;
		}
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
