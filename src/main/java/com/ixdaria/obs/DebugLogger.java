package com.ixdaria.obs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes debug lines to a file from its own thread. Lines are queued by log() and written every
 * flush interval; a file past maxSize is rotated to ".1" .. "." + fileCount.
 */
public class DebugLogger implements Runnable {
	private final File file;
	private final long maxSize;
	private final int fileCount;
	private final long flushInterval;
	private List lines = new ArrayList();
	private boolean stopped = false;

	public DebugLogger(File file, long maxSize, int fileCount, long flushInterval) {
		this.file = file;
		this.maxSize = maxSize;
		this.fileCount = fileCount;
		this.flushInterval = flushInterval;
	}

	public synchronized void log(String line) {
		// Lines logged after shutdown() are dropped.
		if (!stopped) {
			lines.add(line);
		}
	}

	/**
	 * Writes what is queued and ends the thread.
	 */
	public synchronized void shutdown() {
		stopped = true;
		notifyAll();
	}

	public void run() {
		boolean last = false;
		while (!last) {
			List pending;
			synchronized (this) {
				if (!stopped) {
					try {
						// Waits up to flushInterval, and shutdown() ends the wait early. A
						// flushInterval of 0 waits until shutdown().
						wait(flushInterval);
					} catch (InterruptedException e) {
						stopped = true;
					}
				}
				// last is taken together with the final swap, so lines queued before shutdown are
				// still written.
				last = stopped;
				// The list is swapped under the lock and written outside it, so log() never waits
				// for file I/O.
				pending = lines;
				lines = new ArrayList();
			}
			write(pending);
		}
	}

	private void write(List pending) {
		if (pending.isEmpty()) {
			return;
		}
		try {
			// The size is checked before each batch, so the file can grow past maxSize by one
			// batch.
			if (file.length() > maxSize) {
				NativeFileUtil.rotateFiles(file, fileCount);
			}
			Writer out = new FileWriter(file, true);
			try {
				for (int i = 0; i < pending.size(); i++) {
					out.write(pending.get(i) + System.getProperty("line.separator"));
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write loses that batch, but the thread keeps running.
			e.printStackTrace();
		}
	}
}
