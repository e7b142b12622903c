package com.ixdaria.obs;

import java.util.Comparator;

/**
 * Comparator for case-insensitive comparison in natural order for 2 strings
 *
 */
final class CaseInsensitiveStringComparator implements Comparator
{
	/**
	 * Compares 2 objects for natural order in case insensitive mode. It only allows String
	 * objects as the values for obj1 and obj2
	 * <br>
	 * <br>When obj1 < obj2, returns a negative value
	 * <br>When obj1 > obj2, returns a positive value
	 * <br>When obj1 = obj2, returns 0, indicating set will stay intact with regards to this obj1 or obj2
	 * <br>When either obj1 or obj2 is not a String (including null), a RuntimeException is thrown
	 *
	 * @param obj1 the first object to be compared
	 * @param obj2 the second object to be compared
	 */
	public int compare( Object obj1, Object obj2 )
	{
		// Null fails this instanceof test, so the null handling below is never reached.
		if ( ! ( obj1 instanceof String ) )
		{
			throw new RuntimeException( "[SortedList.STRING_COMPARATOR_CI.compare] o1 is not an instance of String" );
		}

		if ( ! ( obj2 instanceof String ) )
		{
			throw new RuntimeException( "[SortedList.STRING_COMPARATOR_CI.compare] o2 is not an instance of String" );
		}

		if ( obj1 == null )
		{
			if ( obj2 == null )
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
		else if ( obj2 == null )
		{
			return 1;
		}

		// Strings that differ only in case compare as 0. A SortedList then keeps only the first
		// one added.
		return ( ( String ) obj1 ).compareToIgnoreCase( ( String ) obj2 );
	}

}
