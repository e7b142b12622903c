/*
 * A BlockCache over an access-ordered LinkedHashMap of CacheEntry values. Both get and put refresh
 * recency, and put pushes out the eldest entry once the size passes the capacity. Iteration walks
 * either the live map or a recency-ordered snapshot.
 */
package com.ixdaria.obs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds at most a given number of blocks and pushes out the least recently used one.
 */
public class DefaultBufferPool implements BlockCache {
	private final int capacity;
	// access order: the eldest entry is the least recently used
	private final LinkedHashMap entries = new LinkedHashMap(16, 0.75f, true);

	public DefaultBufferPool() {
		this(64);
	}

	public DefaultBufferPool(int capacity) {
		this.capacity = capacity;
	}

	public Map.Entry put(Object offset, Object block) {
		CacheEntry entry = (CacheEntry) entries.get(offset);
		// Replacing a key keeps the size unchanged. The old block is returned only when a
		// different object was stored.
		if (entry != null) {
			Object old = entry.setValue(block);
			return old == block ? null : newEntry(offset, old);
		}
		entries.put(offset, newEntry(offset, block));
		// With capacity 2 and keys 1 and 2 already stored, putting 3 gives three entries, so key 1
		// is removed and returned.
		if (entries.size() <= capacity) {
			return null;
		}
		Iterator eldest = entries.values().iterator();
		Map.Entry evicted = (Map.Entry) eldest.next();
		eldest.remove();
		return evicted;
	}

	public Object get(Object offset) {
		CacheEntry entry = (CacheEntry) entries.get(offset);
		return entry == null ? null : entry.getValue();
	}

	public Object remove(Object key) {
		CacheEntry entry = (CacheEntry) entries.remove(key);
		return entry == null ? null : entry.getValue();
	}

	public int size() {
		return entries.size();
	}

	public void clear() {
		entries.clear();
	}

	public Iterator iterator() {
		return entries.values().iterator();
	}

	public Iterator orderedIterator(boolean newestFirst) {
		final List ordered = new ArrayList(entries.values());
		if (newestFirst) {
			Collections.reverse(ordered);
		}
		return new Iterator() {
			private int next = 0;

			public boolean hasNext() {
				return next < ordered.size();
			}

			public Object next() {
				return ordered.get(next++);
			}

			// Removes the last returned entry from the map by its key. The snapshot stays
			// unchanged, so iteration still covers every element of the snapshot.
			public void remove() {
				entries.remove(((CacheEntry) ordered.get(next - 1)).getKey());
			}
		};
	}

	private static CacheEntry newEntry(Object offset, Object block) {
		return new CacheEntry((Comparable) offset, block) {
		};
	}
}
