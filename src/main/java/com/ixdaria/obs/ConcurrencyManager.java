package com.ixdaria.obs;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on at most maxThreads daemon threads named after threadName; idle threads end after
 * a minute.
 */
public class ConcurrencyManager extends ThreadPoolExecutor {
	public ConcurrencyManager(String threadName, int maxThreads) {
		// Core and maximum are equal. With the unbounded queue, extra tasks wait in line instead
		// of starting more threads. maxThreads must be at least 1.
		super(maxThreads, maxThreads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory(threadName));
		// Lets even core threads end after 60 idle seconds.
		allowCoreThreadTimeOut(true);
	}

	private static ThreadFactory threadFactory(final String threadName) {
		return new ThreadFactory() {
			private int count = 0;

			public synchronized Thread newThread(Runnable task) {
				// Numbered from 1, e.g. threadName + "-1". Daemon threads do not keep the JVM
				// running.
				Thread thread = new Thread(task, threadName + "-" + (++count));
				thread.setDaemon(true);
				return thread;
			}
		};
	}
}
