/*
 * Holds static statistics counters and a buffer pool. Each construction with debugging enabled
 * creates a DebugLogger on the given file (LFSDebug.txt by default), stores it in the static
 * logWriter and runs it on a new thread, replacing any earlier logger.
 */
package com.ixdaria.obs;

import java.io.File;

/**
 * <p>
 * Starts a debug logger thread when debugging is enabled.
 * </p>
 */
public class LogManager {
	private static BlockCache bufferPool = new DefaultBufferPool();
	public static DebugLogger logWriter;

	private static long statsCount = 0L;
	private static long statsBytes = 0L;
	private static long statsErrors = 0L;
	private static long statsTime = 0L;
	private static long statsReads = 0L;
	private static long statsWrites = 0L;
	private static long statsFlushes = 0L;
	private static long statsSkips = 0L;
	private static long statsResets = 0L;

	public LogManager() {
		this(new File("LFSDebug.txt"));
	}
	
	public LogManager(File debugFile) {
		if (Debuggable.debugEnabled) {
			logWriter = new DebugLogger(debugFile, 5242880L, 20, 10000L);
			
			if (Debuggable.debugEnabled) {
				System.out.println("[" + Thread.currentThread().getName() + "] " + LogPrefix.getPrefix() + "[RedoManager] Starting logger with file " + debugFile.getAbsolutePath());
			}
			
			(new Thread(logWriter)).start();
		}
	}
}
