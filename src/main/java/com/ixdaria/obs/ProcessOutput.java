package com.ixdaria.obs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The lines a process printed, its output and error streams together, passed on to the listeners
 * as they come.
 */
public class ProcessOutput {
	private final List lines = new ArrayList();
	private final List listeners = new ArrayList();

	public synchronized void addListener(LineCollector listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(LineCollector listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners run while the lock is held, so a listener that blocks stalls the reader of the
	 * process output.
	 */
	synchronized void addLine(String line) {
		lines.add(line);
		for (int i = 0; i < listeners.size(); i++) {
			((LineCollector) listeners.get(i)).addLine(line);
		}
	}

	public synchronized Collection getCombineMessages() {
		// A copy, so callers can iterate while more lines keep arriving.
		return new ArrayList(lines);
	}
}
