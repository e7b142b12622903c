package com.ixdaria.obs;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * A buffered output stream with a given buffer size.
 */
public class BufferedFileOutputStream extends BufferedOutputStream {
	/**
	 * size is the buffer length in bytes. Bytes reach out when the buffer fills or on flush.
	 */
	public BufferedFileOutputStream(OutputStream out, int size) {
		super(out, size);
	}
}
