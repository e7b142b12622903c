/*
 * An InputStream over a file opened by name, which passes every read straight to a
 * FileInputStream. skip is done by reading into a scratch buffer, and close closes the underlying
 * stream only once.
 */
package com.ixdaria.obs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LogFileInputStream extends InputStream implements Debuggable {
	private InputStream input = null;
	private boolean closed = false;

	LogFileInputStream(LogStorage storage, String fileName) throws FileNotFoundException {
		this.input = new FileInputStream(fileName);
	}

	@Override
	public int read() throws IOException {
		// Goes through the three-argument read and returns the byte as a value from 0 to 255, or
		// -1 at end of stream.
		byte[] result = new byte[1];
		if (read(result, 0, 1) == -1) {
			return -1;
		}
		return result[0] & 0xFF;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return this.input.read(b, off, len);
	}

	@Override
	public long skip( long n ) throws IOException {
		int DEFAULT_SKIP_BUFFER_SIZE = 1536;
		byte skipBuffer[] = new byte[DEFAULT_SKIP_BUFFER_SIZE];
		
		// Reads at most 1536 bytes per call. For n = 4000 it reads 1536, 1536 and then 928; if the
		// stream ends early, it returns the count skipped so far. For n = 0 it returns 0 after a
		// zero-length read.
		long remain = n;
		while (true) {
			int nr; 
			if ( ( nr = read( skipBuffer, 0, (int) ((remain > DEFAULT_SKIP_BUFFER_SIZE) ? DEFAULT_SKIP_BUFFER_SIZE : remain) ) ) == -1 )
				return n - remain;
			
			remain -= nr;
			if ( remain == 0 )
				return n;
		}
	}

	@Override
	public void close() throws IOException {
		// Repeated calls return at once. closed is set in finally, so a close that fails is not
		// attempted again.
		if (this.closed) {
			return;
		}

		try {
			if (this.input != null) {
				this.input.close();
			}
		} finally {
			this.closed = true;
		}
	}
}
