package com.ixdaria.obs;

import java.util.Comparator;

/**
 * Orders cache blocks by their offset in the file.
 */
class BlockOffsetComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		long offset1 = ((CacheBlock) o1).getOffset();
		long offset2 = ((CacheBlock) o2).getOffset();
		// Compares rather than subtracts, because the difference of two longs can overflow an int.
		return offset1 < offset2 ? -1 : (offset1 == offset2 ? 0 : 1);
	}
}
