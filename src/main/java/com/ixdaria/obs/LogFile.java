/*
 * Appends log records to a single file that begins with a 16-byte header of two longs: the record
 * count and the offset where the next record goes. open either creates the file with an empty
 * header or reads both values back. append writes a record at writeOffset and advances the count
 * and the offset in memory only; writeHeader stores them at the front again, and close calls it
 * before closing the file. When append returns false, the caller is told the file is full.
 */
package com.ixdaria.obs;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;

/**
 * <p>
 * A single redo log file: a header holding the record count and the write offset, followed by the log records.
 * </p>
 */
public class LogFile implements Debuggable {
	private LogConfig config;
	private File logFile;
	private int maxSize;
	private short sequence;
	private long recordCount;
	private long writeOffset;
	private BufferedRandomAccessFile raf;
	private boolean closed = false;

	LogFile(File logFile, int maxSize, LogConfig config, short sequence) throws LfsException, EOFException, FileNotFoundException {
		this.logFile = logFile;
		this.maxSize = maxSize;
		this.config = config;
		this.sequence = sequence;
		
		this.open();
	}

	File getLogFile() {
		return this.logFile;
	}

	private void open() throws LfsException, EOFException, FileNotFoundException {
		if (!this.logFile.exists()) {
			File logDir = this.logFile.getParentFile();
			if (logDir != null && !logDir.exists()) {
				logDir.mkdirs();
			}
		
			this.recordCount = 0L;
			// Records start right after the two 8-byte longs of the header.
			this.writeOffset = 16L;
			this.raf = new BufferedRandomAccessFile(this.logFile, "rw", 15);
			this.raf.writeLong(this.recordCount);
			this.raf.writeLong(this.writeOffset);
		} else {
			this.raf = new BufferedRandomAccessFile(this.logFile, "rw", 15);
			this.recordCount = this.raf.readLong();
			this.writeOffset = this.raf.readLong();
		}
	}

	synchronized boolean append(LogRecord record) throws IOException {
		int offset = (int) this.writeOffset;
		// The record must end strictly below maxSize. For example, with maxSize 1000, a
		// writeOffset of 984 and a 16-byte record, the sum is 1000, so the record is refused and
		// the file is left unchanged.
		if (offset + record.getSize() >= this.maxSize) {
			return false;
		}

		this.raf.seek(this.writeOffset);
		record.write(this.raf);
		this.recordCount++;
		// The next offset is taken from the file pointer after writing, so the header describes
		// the bytes that were actually written.
		this.writeOffset = this.raf.getFilePointer();
		
		if (debugEnabled) {
			System.out.println("[LogFile.log] '" + record.getName() + "' Type='" +  Integer.toString(record.getType()) + "' Seq='0x" + Integer.toHexString(this.sequence) + "' Offset='0x" + Integer.toHexString(offset) + "'");
		}
		
		return true;
	}
	
	public synchronized void writeHeader() throws LfsException {
		// Flushing first pushes out the buffered records before the header that counts them is
		// rewritten at offset 0.
		this.raf.flush();
		this.raf.seek(0L);
		this.raf.writeLong(this.recordCount);
		this.raf.writeLong(this.writeOffset);
	}

	public synchronized void close() throws LfsException {
		if (this.closed) {
			return;
		}

		try {
			// lets the catch below compile, as writeHeader does not declare ClosedChannelException
			if (false) {
				throw (ClosedChannelException) null;
			}
			// A ClosedChannelException from the header write is ignored and closing continues; any
			// other exception propagates and leaves closed unset.
			this.writeHeader();
		} catch (ClosedChannelException ex) {
		}

		try {
			// lets the catch below compile, as close does not declare ClosedChannelException
			if (false) {
				throw (ClosedChannelException) null;
			}
			this.raf.close();
		} catch (ClosedChannelException ex) {
		}

		this.closed = true;
	}
}
