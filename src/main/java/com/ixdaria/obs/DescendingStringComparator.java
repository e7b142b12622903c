package com.ixdaria.obs;

import java.util.Comparator;

/**
 * Comparator that allows case-sensitive descending sorting
 *
 */
final class DescendingStringComparator implements Comparator
{

	/**
	 * Compares 2 objects for descending order in case sensitive mode. It only allows String
	 * objects as the values for obj1 and obj2
	 * <br>
	 * <br>When obj1 < obj2, returns a positive value
	 * <br>When obj1 > obj2, returns a negative value
	 * <br>When obj1 = obj2, returns 0, indicating set will stay intact with regards to this obj1 or obj2
	 * <br>When either obj1 or obj2 is not a String (including null), a RuntimeException is thrown
	 *
	 * @param obj1 the first object to be compared
	 * @param obj2 the second object to be compared
	 */
	public int compare( Object obj1, Object obj2 )
	{
		// Null fails instanceof here, so the null ordering below, which does not follow the
		// descending order, is never used.
		if ( ! ( obj1 instanceof String ) )
		{
			throw new RuntimeException( "[SortedList.STRING_COMPARATOR_DESC.compare] o1 is not an instance of String" );
		}

		if ( ! ( obj2 instanceof String ) )
		{
			throw new RuntimeException( "[SortedList.STRING_COMPARATOR_DESC.compare] o2 is not an instance of String" );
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

		// The arguments are swapped to reverse the natural order. For example, "b" sorts before
		// "a".
		return ( ( String ) obj2 ).compareTo( ( String ) obj1 );
	}
}
