package com.ixdaria.obs;

import java.util.Comparator;

class AscendingComparator implements Comparator
{ 

    final LogFileSystem owner;

    AscendingComparator(LogFileSystem owner)
    {
        this.owner = owner;
    }

    /*
     * method to compare the Object o1 and Object o2.
     * 
     * Assume both are strings
     */

    public int compare(Object o1, Object o2)
    {
        // Nulls compare as equal to anything; non-null values must be Strings or a
        // ClassCastException follows.
        if (o1 != null && o2 != null)
        {
            String s1 = (String)o1;

            return s1.compareTo((String)o2);
        }

        return 0;
    }

}
