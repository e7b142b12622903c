/*
 * Base of the log records. write emits a common header of a marker byte, the subclass's type byte,
 * two longs and the name in writeUTF form. Subclasses append their own fields after it and add
 * their byte counts to getSize, which LogFile uses to check whether a record fits.
 */
package com.ixdaria.obs;

import java.io.IOException;

public abstract class LogRecord {
	private long sequence;
	private String name;
	private long offset;
	protected LogManager logger = null;

	abstract byte getType();
	
	final String getName() {
		return this.name;
	}

	/**
	 * The 20 bytes are the two single bytes, the two 8-byte longs and writeUTF's 2-byte length
	 * prefix (1 + 1 + 8 + 8 + 2). For the name "ab" the size is 22.
	 */
	int getSize() {
		return 20 + modifiedUtf8Length(this.name);
	}

	/** The number of bytes writeUTF writes for s, without its 2-byte length prefix. */
	static int modifiedUtf8Length(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Characters 1 to 127 take one byte, and character 0 is counted as two, as writeUTF
			// encodes it. For example, 0xE9 counts as 2 bytes and 0x20AC as 3.
			if (c >= 0x0001 && c <= 0x007F) {
				len += 1;
			} else if (c <= 0x07FF) {
				len += 2;
			} else {
				len += 3;
			}
		}
		return len;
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
