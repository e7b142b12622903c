/*
 * Orders cache entries by their keys, placing null keys first.
 */
package com.ixdaria.obs;

import java.util.Comparator;

final class EntryKeyComparator
  implements Comparator
{
  public int compare(Object paramObject1, Object paramObject2)
  {
    Comparable localComparable1;
    Comparable localComparable2;
    // Both arguments must be CacheEntry instances; anything else throws RuntimeException instead
    // of returning an order.
    if ((paramObject1 instanceof CacheEntry))
    {
      if ((paramObject2 instanceof CacheEntry))
      {
        localComparable1 = ((CacheEntry)paramObject1).key;
        localComparable2 = ((CacheEntry)paramObject2).key;
      }
      else {
        throw new RuntimeException("[Cache.Entry.DEFAULT_KEY_CMP.compare] o2 is not an instance of Entry");
      }
    }
    else
    {
      throw new RuntimeException("[Cache.Entry.DEFAULT_KEY_CMP.compare] o1 is not an instance of Entry");
    }if (localComparable1 == null)
    {
      if (localComparable2 == null)
        return 0;
      return -1;
    }if (localComparable2 == null)
    {
      return 1;
    }

    return localComparable1.compareTo(localComparable2);
  }
}
