package com.ixdaria.obs;

/**
 * A buffer pool of a fixed number of blocks.
 */
public class FixedBufferPool extends DefaultBufferPool {
	public FixedBufferPool(int capacity) {
		// Same least recently used eviction as DefaultBufferPool, with the capacity set by the
		// caller.
		super(capacity);
	}
}
