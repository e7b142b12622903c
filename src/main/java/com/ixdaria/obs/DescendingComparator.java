/*
 * Orders two String objects in reverse natural order by comparing the second with the first; if
 * either argument is null, they compare as equal.
 */
package com.ixdaria.obs;

import java.util.Comparator;

class DescendingComparator implements Comparator
{

    final LogFileSystem owner;

    DescendingComparator(LogFileSystem owner)
    {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2)
    {
        if (o1 != null && o2 != null)
        {
            String s1 = (String)o1;
            return ((String)o2).compareTo(s1);
        }
        else
        {
            return 0;
        }
    }
}
