/*
 * Writes redo log records into a series of log files named by a 15-bit sequence. start opens the
 * first file through rotateLogFile. Each write method builds a record, and writeEntry appends it
 * to the current LogFile, rotating to a new file and retrying whenever append reports the file
 * full. Rotation closes the current file, advances and checkpoints the sequence in the config,
 * deletes any leftover file of that name and opens a fresh one; stop closes the current file. The
 * methods that change the current file are synchronized on the writer.
 */
package com.ixdaria.obs;

import java.io.File;
import java.io.IOException;

public class RedoLogWriter implements Debuggable {
	private BlockCache buffer = new FixedBufferPool(1024);
	private LogConfig config;
	private LogFile logFile;
	private File logDir;
	private int maxSize;
	private long rotateThreshold;
	private boolean started = false;
	/**
	 * Set once a rotation lands on a sequence that rotateLogFile treats as wrapped around; nothing
	 * here clears it.
	 */
	private boolean sequenceWrapped = false;
	private short lastSequence = -1;
	
	RedoLogWriter(LogConfig config) {
		// Defaults to log files of 20971520 bytes.
		this(config, 20971520, 5000L);
	}

	RedoLogWriter(LogConfig config, int maxSize, long rotateThreshold) {
		this.config = config;
		this.maxSize = maxSize;
		this.rotateThreshold = rotateThreshold;
		this.logDir = config.getRedoDir();
	}

	void writeBytesRecord(long sequence, long timestamp, String name, byte[] data, int offset, int length, byte flag) throws LfsException {
		this.writeEntry(new BytesRecord(sequence, timestamp, name, data, offset, length, flag));
	}

	void writeBooleanRecord(long sequence, long timestamp, String name, boolean flag) throws LfsException {
		this.writeEntry(new BooleanRecord(sequence, timestamp, name, flag));
	}

	void writeExtendedRecord(long sequence, long timestamp, String name, long value, byte flags, long extra) throws LfsException {
		this.writeEntry(new ExtendedRecord(sequence, timestamp, name, value, flags, extra));
	}

	void writeLongRecord(long sequence, long timestamp, String name, long value) throws LfsException {
		this.writeEntry(new OffsetRecord(sequence, timestamp, name, value));
	}
	
	void writeOffsetRecord(long sequence, long timestamp, String name, long value) throws LfsException {
		this.writeEntry(new LongRecord(sequence, timestamp, name, value));
	}

	void writeMarkerRecord(long sequence, long timestamp, String name) throws LfsException {
		this.writeEntry(new SimpleRecord(sequence, timestamp, name));
	}

	void writeStringRecord(long sequence, long timestamp, String name, String value) throws LfsException {
		this.writeEntry(new StringRecord(sequence, timestamp, name, value));
	}
	
	void writeEndRecord(long sequence, long timestamp, String name) throws LfsException {
		this.writeEntry(new EndRecord(sequence, timestamp, name));
	}
	
	void writeByteArrayRecord(long sequence, long timestamp, String name, long address, byte[] data, int offset, int length) throws LfsException {
		this.writeEntry(new ByteArrayRecord(sequence, timestamp, name, address, data, offset, length));
	}

	public boolean isStarted() {
		return this.started;
	}

	public synchronized void start() throws LfsException {
		if (this.started) {
			return;
		}
		
		try {
			this.rotateLogFile();
		} catch (IOException ex) {
			if (debugEnabled) {
				ex.printStackTrace();
			}
			// The IOException is wrapped in an LfsException that carries only its message, and
			// started stays false so start can be called again.
			throw new LfsException(ex.getMessage());
		}

		this.started = true;
	}

	public synchronized void stop() throws LfsException {
		if (!this.started) {
			return;
		}
		if (debugEnabled) {
			LogFileSystem.debug("Closing lfCurrent...");
			if (this.logDir == null) {
				LogFileSystem.debug("Log dir is null");
			} else if (!this.logDir.exists()) {
				LogFileSystem.debug("Log dir " + this.logDir.getAbsolutePath() + " does not exist");
			} else if (this.logFile == null) {
				LogFileSystem.debug("lfCurrent is null");
			} else if (this.logFile.getLogFile() == null) {
				LogFileSystem.debug("lfCurrent.getLogFile is null");
			} else if (this.logFile.getLogFile().exists()) {
				LogFileSystem.debug("Log dir exists, and log file " + this.logFile.getLogFile().getAbsolutePath() + " exists");
			} else {
				LogFileSystem.debug("Log dir exists, but log file " + this.logFile.getLogFile().getAbsolutePath() + " does not exist");
			}
		}
		// If close throws, started is left true.
		if (this.logFile != null) {
			this.logFile.close();
		}
		this.started = false;
	}
	
	public final synchronized short getSequence() {
		return this.config.getSequence();
	}
	
	public final synchronized void purgeLogs() {
		NativeFileUtil.getSize(this.logDir);
	}

	synchronized void rotateLogFile() throws IOException {
		LogFileSystem.debug("switching log file...");
		// Closing the current file writes its header before the next sequence is chosen.
		if (this.logFile != null) {
			this.logFile.close();
		}

		LogFileSystem.debug("closed current log file");
		File newLogFile = this.nextLogFile();
		short newLogFileSeq = this.getSequence();
		// While lastSequence is still -1, reaching sequence 0 marks the wrap, since nextSequence
		// yields 0 after 32767.
		if (!this.sequenceWrapped) {
			if (this.lastSequence == -1) {
				if (newLogFileSeq == 0) {
					LogFileSystem.debug("reached log file sequence 0");
					this.sequenceWrapped = true;
				}
			} else if (newLogFileSeq == this.lastSequence) {
				LogFileSystem.debug("duplicated log file sequence");
				this.sequenceWrapped = true;
			}
		}

		// A file left over from an earlier pass through the same sequence is deleted. Otherwise
		// LogFile would read that file's header and continue after its records instead of starting
		// empty.
		if (newLogFile.exists()) {
			newLogFile.delete();
		}

		this.logFile = new LogFile(newLogFile, this.maxSize, this.config, newLogFileSeq);
		LogFileSystem.debug("log file switched.");
	}

	private synchronized void writeEntry(LogRecord record) throws LfsException {
		try {
			// lets the InterruptedException catch compile, as nothing here declares it
			if (false) {
				throw (InterruptedException) null;
			}
			// append returns false when the record does not fit. Each rotation provides an empty
			// file, so the loop ends once the record fits below maxSize.
			while (!this.logFile.append(record)) {
				this.rotateLogFile();
			}
		} catch (InterruptedException ex) {
			throw new LfsException(ex.getMessage());
		} catch (IOException ex) {
			throw new LfsException(ex.getMessage());
		}
	}

	public final static short nextSequence(short currentSequence) {
		int maxSequence = 32767;
		// Masking keeps the sequence between 0 and 32767: 32767 + 1 gives 0, and so does -1 + 1.
		short newSequence = (short) (currentSequence + 1 & maxSequence);
		return newSequence;
	}

	private final synchronized File nextLogFile() throws IOException {
		short newLogFileSeq = nextSequence(this.config.getSequence());
		File newLogFile = this.getLogFileFor(newLogFileSeq);
		// The new sequence is stored and checkpointed before the file is opened, so the config
		// already names the file about to be used.
		this.config.setSequence(newLogFileSeq);
		this.config.checkpoint();
		return newLogFile;
	}
		
	
	public final File getLogFileFor(short s) {
		return new File(this.logDir, formatLogFileName(s));
	}

	public final static String formatLogFileName(short s) {
		String str;

		// Pads the hex sequence to four digits: 10 gives log000a.alf, 300 gives log012c.alf and
		// 4096 gives log1000.alf.
		if (s >= (4*1024)) {
			str = Integer.toHexString(s);
		} else if (s >= (256)) {
			str = "0" + Integer.toHexString(s);
		} else if (s >= (16)) {
			str = "00" + Integer.toHexString(s);
		} else {
			str = "000" + Integer.toHexString(s);
		}

		return "log" + str + ".alf";
	}
}
