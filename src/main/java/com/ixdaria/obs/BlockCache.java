package com.ixdaria.obs;

import java.util.Iterator;
import java.util.Map;

/**
 * A bounded cache, e.g. of file blocks keyed by their offset or of hosts keyed by login. The
 * iterators give CacheEntry elements and support remove().
 */
public interface BlockCache {
	/**
	 * Returns the entry pushed out to make room (or replaced by another block), else null.
	 */
	Map.Entry put(Object key, Object value);

	/**
	 * Returns the block, or null; a hit makes the block the most recently used.
	 */
	Object get(Object key);

	/**
	 * Returns the value that was removed, or null.
	 */
	Object remove(Object key);

	/**
	 * Counts the entries now held.
	 */
	int size();

	void clear();

	/**
	 * No order is promised here. Use orderedIterator for least recently used order.
	 */
	Iterator iterator();

	/**
	 * Least recently used first, or most recently used first when newestFirst is true.
	 */
	Iterator orderedIterator(boolean newestFirst);
}
