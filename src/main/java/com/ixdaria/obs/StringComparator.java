package com.ixdaria.obs;

import java.util.Comparator;

/**
 * Comparator for case-sensitive comparison in natural order for 2 strings
 *
 */
final class StringComparator implements Comparator
{
	/**
	 * Compares 2 objects for natural order in case sensitive mode. It only allows String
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
		// instanceof is false for null, so null is rejected here. The null branches below are
		// therefore never reached.
		if ( ! ( obj1 instanceof String ) )
		{
			throw new RuntimeException( "[SortedList.STRING_COMPARATOR.compare] o1 is not an instance of String" );
		}

		if ( ! ( obj2 instanceof String ) )
		{
			throw new RuntimeException( "[SortedList.STRING_COMPARATOR.compare] o2 is not an instance of String" );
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

		// The ordering is by UTF-16 code units, so uppercase letters sort before lowercase.
		return ( ( String ) obj1 ).compareTo( ( String ) obj2 );
	}
}
