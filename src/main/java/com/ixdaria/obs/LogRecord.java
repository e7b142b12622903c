package com.ixdaria.obs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Common record layout: marker byte 85, type byte, two longs, then the name written by writeUTF.
 */
public abstract class LogRecord {
	private long sequence;
	private String name;
	private long offset;
	protected LogManager logger = null;

	abstract byte getType();
	
	final String getName() {
		return this.name;
	}

	int getSize() {
		try {
			// 1 + 1 + 8 + 8 bytes plus the 2-byte writeUTF length prefix gives 20; a name "ab"
			// takes 22 bytes.
			return 20 + this.name.getBytes("UTF8").length;
		} catch (UnsupportedEncodingException ex) {
			return 20 + this.name.getBytes().length;
		}
	}

	LogRecord(long sequence, long offset, String name) {
		this.sequence = sequence;
		this.offset = offset;
		this.name = name;
	}
		
	void write(BufferedRandomAccessFile raf) throws IOException {
		raf.writeByte(85);
		raf.writeByte(getType());
		raf.writeLong(this.sequence);
		raf.writeLong(this.offset);
		raf.writeUTF(this.name);
	}
}
