/*
 * Checks least-recently-used eviction in a two-slot FixedBufferPool. Blocks 0 and 4096 fill it,
 * and reading block 0 leaves 4096 as the oldest. Putting 8192 must then return 4096's entry, keep
 * the size at 2, and leave block 0 cached.
 */
package com.ixdaria.obs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Map;

import org.junit.Test;

public class BufferPoolTest
{
	private static CacheBlock block(long offset)
	{
		return new CacheBlock(offset, 4096, new byte[4096], false);
	}

	@Test
	public void aFullPoolEvictsItsLeastRecentlyUsedBlock()
	{
		BlockCache cache = new FixedBufferPool(2);
		CacheBlock first = block(0L);
		CacheBlock second = block(4096L);
		// put returns null while the pool still has room, and the evicted entry once it is full.
		assertNull(cache.put(new Long(0L), first));
		assertNull(cache.put(new Long(4096L), second));
		assertSame(first, cache.get(new Long(0L)));

		Map.Entry evicted = cache.put(new Long(8192L), block(8192L));

		assertSame(second, evicted.getValue());
		assertEquals(2, cache.size());
		assertNull(cache.get(new Long(4096L)));
		assertSame(first, cache.get(new Long(0L)));
	}
}
