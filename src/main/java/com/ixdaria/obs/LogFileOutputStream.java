/*
 * An OutputStream that writes to a named file through a 32768-byte buffered stream, which is
 * opened only when no raw stream is passed in. While the storage is enabled and updateModTime is
 * set, the bytes of each write are also copied to recordStreamWrite together with the raw stream.
 * flush flushes whichever streams exist. close closes the buffered stream and records a close
 * operation with the storage once.
 */
package com.ixdaria.obs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class LogFileOutputStream extends java.io.OutputStream implements Debuggable {
	private java.io.OutputStream bufferedOut = null;
	private java.io.OutputStream rawStream = null;
	private boolean closed;
	private LogStorage storage;
	private String fileName;
	private boolean updateModTime = true;

	/**
	 * append chooses between extending and truncating the file; the file is opened here only when
	 * rawStream is null.
	 */
	LogFileOutputStream(LogStorage storage, String fileName, boolean append, OutputStream rawStream, boolean updateModTime) throws FileNotFoundException {
		this.closed = false;
		if (debugEnabled) {
			LogFileSystem.debug(LogPrefix.getPrefix() + Thread.currentThread().getName() + " Opening file " + fileName);
		}
		this.storage = storage;
		this.fileName = fileName;
		this.rawStream = rawStream;
		if (rawStream == null) {
			this.bufferedOut = new BufferedFileOutputStream(new FileOutputStream(fileName, append), 32768);
		}
		this.updateModTime = updateModTime;
	}

	@Override
	public void write(int b) throws IOException {
		// A single byte goes through the array write, so it is buffered and recorded like any
		// other write.
		byte[] data = new byte[1];
		data[0] = ((byte) b);

		write(data, 0, data.length);
	}

	@Override
	public void write(byte[] data) throws IOException {
		write(data, 0, data.length);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		if (this.bufferedOut != null) {
			this.bufferedOut.write(data, offset, length);
			if (this.storage.isEnabled() && this.updateModTime) {
				// The slice is copied so the storage receives exactly the written bytes, starting
				// at index 0.
				byte[] data2 = new byte[length];
				System.arraycopy(data, offset, data2, 0, length);
				this.storage.recordStreamWrite(this.rawStream, this.fileName, data2, 0, data2.length);
			}
		}
	}

	@Override
	public void flush() throws IOException {
		if (this.bufferedOut != null) {
			this.bufferedOut.flush();
		}
		if (this.rawStream != null) {
			this.rawStream.flush();
		}
	}

	@Override
	public synchronized void close() throws IOException {
		if (debugEnabled) {
			LogFileSystem.debug(LogPrefix.getPrefix() + Thread.currentThread().getName() + " Closing file " + this.fileName);
		}

		if (this.closed) {
			return;
		}

		// The current time is the fallback. The file's modification time is read only after the
		// buffered stream is closed, so it reflects the last buffered bytes written to the file.
		long lastModified = System.currentTimeMillis();
		long length = 0L;
		try {
			if (this.bufferedOut != null) {
				this.bufferedOut.close();
			}
			if (this.storage.isEnabled() && this.updateModTime) {
				lastModified = (new File(this.fileName)).lastModified();
				Date d = new Date(lastModified);
				if (debugEnabled) {
					System.out.println("Setting last modified time of file " + this.fileName + " to " + d);
				}
			}
		} finally {
			// Because this runs in finally, a close operation is recorded even if closing the
			// stream throws, and closed is set so later calls return early.
			storage.recordOperation(this.fileName, lastModified, (byte) 0, length, this.rawStream, this.updateModTime, "closing file: " + this.fileName);
			this.closed = true;
		}
	}
}
