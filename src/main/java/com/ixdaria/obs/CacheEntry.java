/*
 * Map entry that carries a Comparable key and a value, both replaceable in place. Equality goes
 * through the shared key comparator, so two entries are equal when their keys compare as 0,
 * including when both keys are null.
 */
package com.ixdaria.obs;

import java.util.Comparator;
import java.util.Map;

public abstract class CacheEntry implements Map.Entry
{
  public static final Comparator defaultKeyComparator = new EntryKeyComparator();
  /**
   * Package-private so EntryKeyComparator can read the key directly.
   */
  Comparable key;
  private Object value;

  public CacheEntry(Comparable paramComparable, Object paramObject)
  {
    this.key = paramComparable;
    this.value = paramObject;
  }

  public Comparable getKey()
  {
    return this.key;
  }

  public Object replaceKey(Comparable paramComparable)
  {
    Comparable localComparable = this.key;
    this.key = paramComparable;
    return localComparable;
  }

  public Object getValue()
  {
    return this.value;
  }

  public Object setValue(Object paramObject)
  {
    Object localObject = this.value;
    this.value = paramObject;
    return localObject;
  }

  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof CacheEntry)) {
      return defaultKeyComparator.compare(this, paramObject) == 0;
    }

    return false;
  }
}
