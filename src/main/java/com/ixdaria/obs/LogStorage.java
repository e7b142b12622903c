/*
 * The contract for a storage that logs changes to files. It hands out input and output streams,
 * performs file operations such as rename, delete and mkdirs, and receives the record calls made
 * by FreezingRandomAccessFile and LogFileOutputStream: recordWrite, recordTouch, recordOperation
 * and the write records from random access files and streams. create builds the LogFileSystem
 * implementation for a root directory and a log directory.
 */
package com.ixdaria.obs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class LogStorage {
	public abstract void setEnabled(boolean enabled);
	
	public abstract boolean isEnabled();
	
	public abstract LogConfig getConfig();
	
	public abstract void pause() throws LfsException;
	
	public abstract void resume();
	
	public abstract List listFiles(String path);
	
	public abstract OutputStream openOutput(String file, boolean append, boolean flag, String reason) throws IOException;
	
	public abstract InputStream openInput(String file) throws LfsException, FileNotFoundException;
	
	public abstract void setModifiedTime(String file, long time) throws LfsException;
	
	public abstract void recordWrite(String file, long position, byte[] buffer, int offset, int length, boolean record) throws LfsException;
	
	public abstract void recordTouch(String file, long time, boolean record) throws LfsException;
	
	public abstract boolean renameFile(String oldFileName, String newFileName);
	
	/**
	 * Deletes the file and logs the delete.
	 */
	public abstract boolean deleteFile(String file);
	
	/**
	 * Tells whether the file exists.
	 */
	public abstract boolean fileExists(String filePath);
	
	public abstract void mkdirs(String filePath);
	
	public abstract void sync() throws IOException;
	
	/**
	 * type is a one-byte operation code: FreezingRandomAccessFile passes 1 when a frozen file
	 * closes, and LogFileOutputStream passes 0 when it closes.
	 */
	protected abstract void recordOperation(String file, long time, byte type, long length, Object stream, boolean record) throws LfsException;
	
	protected abstract void recordOperation(String file, long time, byte type, long length, Object stream, boolean record, String reason) throws LfsException;
	
	/**
	 * Receives the copy made by FreezingRandomAccessFile.writeRecorded, always starting at index
	 * 0.
	 */
	abstract void recordWriteRaf(BufferedRandomAccessFile raf, String file, byte[] buffer, int offset, int length, boolean record) throws LfsException;

	abstract void recordStreamWrite(OutputStream stream, String file, byte[] buffer, int offset, int length) throws LfsException;

	/**
	 * FreezingRandomAccessFile calls flushLog in beforeBlockFlush and syncLogs in afterBlockFlush,
	 * printing and ignoring any exception either one throws.
	 */
	public abstract void flushLog() throws LfsException;
	
	public abstract void syncLogs();
	
	/**
	 * Returns a new LogFileSystem built from the two directories as given.
	 */
	public static LogStorage create(File rootDir, File logDir) throws IOException {
		return new LogFileSystem(rootDir, logDir);
	}
}
