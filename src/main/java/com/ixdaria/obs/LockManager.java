package com.ixdaria.obs;

/**
 * Operation locks are shared, the exclusive lock waits until no operation runs and keeps new ones
 * out. Locks are counts, not owned by a thread: a stream may take its operation lock in one thread
 * and release it in another. The labels only describe the operation.
 */
class LockManager {
	private int operations = 0;
	private int allLocks = 0;
	private boolean exclusive = false;

	LockManager(LogStorage storage) {
	}

	synchronized void lockExclusive() {
		// Waits for running operations, lockAll holders and any other exclusive holder.
		while (exclusive || operations > 0 || allLocks > 0) {
			waitForChange();
		}
		exclusive = true;
	}

	/**
	 * Releasing with nothing held does nothing.
	 */
	synchronized void unlockExclusive() {
		exclusive = false;
		notifyAll();
	}

	synchronized void lockOperation(String label) {
		// A lockAll holder keeps new operations out, but running ones go on.
		while (exclusive || allLocks > 0) {
			waitForChange();
		}
		operations++;
	}

	synchronized void unlockOperation(String label) {
		// Extra releases never take the count below zero.
		if (operations > 0) {
			operations--;
		}
		notifyAll();
	}

	/**
	 * Keeps new operations out while a block is flushed; operations already running go on.
	 */
	synchronized void lockAll() {
		// Several lockAll holders may overlap. Only the exclusive lock keeps them out.
		while (exclusive) {
			waitForChange();
		}
		allLocks++;
	}

	synchronized void unlockAll() {
		if (allLocks > 0) {
			allLocks--;
		}
		notifyAll();
	}

	private void waitForChange() {
		try {
			// Every change calls notifyAll, so each caller rechecks its own condition in a loop.
			wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			// Nothing has been counted yet when this throws, so no lock is left held.
			throw new IllegalStateException("Interrupted while waiting for a file system lock");
		}
	}
}
