package com.ixdaria.obs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * A class that provides the list with a sorted collection of non-repetitive objects<br>
 * Note: This sorted list has a caveat of unchecking the equality of two objects<br>
 * If it returns a comparision result of 0, it will ignore any additional objects
 */
public class SortedList implements List, SortedSet
{
	//
	// Comparator definition
	//

	/** Sort in natural order for two strings */
	public static final Comparator NATURAL_COMPARATOR              = new StringComparator();
	/** Sort in natural order in case insensitive mode for two strings */
	public static final Comparator CASE_INSENSITIVE_COMPARATOR    = new CaseInsensitiveStringComparator();
	/** Sort in descending order for two strings */
	public static final Comparator DESCENDING_COMPARATOR           = new DescendingStringComparator();
	/** Sort in descending order in case insensitive mode for two strings */
	public static final Comparator DESCENDING_CASE_INSENSITIVE_COMPARATOR = new DescendingCaseInsensitiveStringComparator();

	/** The comparator used to sort the elements */
	private Comparator sortComparator;

	/** The list that is used as a backing */
    private List backingList;

    // To stop lazy coder to use the most default constructor
    private SortedList()
    {
        // Any use of the no-argument constructor fails at once, so every instance is built with an
        // explicit comparator.
        throw new RuntimeException( "[SortedList.init] A comparator must be provided for SortedList" );
    }

	/**
	 * Constructor with a particular comparator
	 *
	 * @param comparator comparator used to sort the objects as they are added
	 **/
	public SortedList( Comparator comparator )
	{
		// 256 is only the starting capacity of the ArrayList; the list still grows past it.
		this( null, comparator, 256 );
	}

	/**
	 * Constructor with collection of objects, comparator and initial capacity
	 *
	 * @param col collection of objects to be added to this set
	 * @param comparator comparator used to sort the objects as they are added
	 * @param initialCapacity capacity of the internal ArrayList
	 **/
	public SortedList( Collection col, Comparator comparator, int initialCapacity )
	{
		this.sortComparator = comparator;
		backingList = new ArrayList( initialCapacity );
		if ( col != null )
		{
			// The collection is copied into the backing list as given, without sorting or removing
			// duplicates, so the search methods assume the caller passes it already sorted by the
			// comparator.
			backingList.addAll( col );
		}
	}

	/**
	 * Constructor with particular sorting comparator and backing list
	 *
	 * @param sortComparator the particular comparator sorter
	 * @param clsList the class of list of the set backing list
	 */
	public SortedList( Collection col, Comparator sortComparator, Class clsList )
	{
		try
		{
			this.sortComparator = sortComparator;
			// The class must be a concrete List with a public no-argument constructor; otherwise
			// the reflection exceptions below are rethrown as RuntimeException.
			backingList = ( List )clsList.newInstance();
			if ( col != null )
			{
				// As in the other constructor, these elements are not sorted or deduplicated on
				// the way in.
				backingList.addAll( col );
			}
		}
		catch ( InstantiationException ie )
		{
			throw new RuntimeException( "[SortedList.init][InstantiationException] clsList must be of List class. Msg=" + ie.getMessage() );
		}
		catch ( IllegalAccessException iae )
		{
			throw new RuntimeException( "[SortedList.init][IllegalAccessException] clsList must "+
										"be of List class. Msg=" + iae.getMessage() );
		}
	}

	/********************************* Methods from SortedSet **********************************************/

	/**
	 * Returns the first element in this sorted set (sorted according to the
	 * sorter of this SortedSet. This returns null if the list is empty
	 *
	 * @return the first element
	 */
	public Object first()
	{
		if (isEmpty())
		{
			return null;
		}
		else
		{
			return get( 0 );
		}
	}

	/**
	 * Returns the last element in this sorted set (sorted according to the
	 * sorter of this SortedSet.
	 *
	 * @return the last element
	 */
	public Object last()
	{
		if (isEmpty())
		{
			return null;
		}
		else
		{
			return get( size() - 1 );
		}
	}

	/**
	 * Returns a copy of the portion of this sorted set whose elements
	 * are strictly less than toElement.
	 *
	 * @param toElement High endpoint (exclusive) of the headSet.
	 * @return a copy of the specified initial range of this sorted set.
	 */
	public SortedSet headSet( Object toElement )
	{
		// A null bound means "from the first element", which subSet handles explicitly.
		return subSet( null, toElement );
	}

	/**
	 * Returns a copy of the portion of this sorted set whose elements
	 * are greater than or equal to fromElement.
	 *
	 * @param fromElement low endpoint (inclusive) of the tailSet
	 * @return a copy of the specified final range of this sorted set
	 */
	public SortedSet tailSet( Object fromElement )
	{
		return subSet( fromElement, null );
	}

	/**
	 * Returns a copy of the portion of this sorted set whose elements
	 * are greater than or equal to fromElement and strictly less than
	 * toElement.
	 *
	 * @param fromElement low endpoint (inclusive) of the subSet
	 * @param toElement high endpoint (exclusive) of the subSet
	 *
	 * @return a copy of the specified range within this sorted set
	 */
	public SortedSet subSet( Object fromElement, Object toElement )
	{
		SortedList subList = new SortedList( sortComparator );

		// search returns -(insertion point) - 1 when the element is missing, so a negative result
		// is turned back into the insertion point below. With a null bound no search is made.
		int fromStartIndex = ( fromElement == null ) ? 0 : search( fromElement );
		if ( fromStartIndex < 0 )
		{
			// For example, a result of -3 means insertion point 2, and the first element at index
			// 2 is greater than fromElement.
			fromStartIndex = -fromStartIndex - 1;
		}

		// A null upper bound takes everything up to the end. Otherwise the found index is itself
		// excluded, which makes the upper bound exclusive.
		int toStartIndex = ( toElement == null ) ? size() : search( toElement );
		if ( toStartIndex < 0 )
		{
			toStartIndex = -toStartIndex - 1;
		}

		for ( int i = fromStartIndex; i < toStartIndex; i++ )
		{
			// Each element goes through add, so the copy is independent of this list and is kept
			// in order again.
			subList.add( get( i ) );
		}

		return subList;
	}

	/**
	 * Returns the comparator associated with this SortedSet.
	 *
	 * @return the comparator that generates the ordering.
	 */
	public Comparator comparator()
	{
		return sortComparator;
	}

	/********************************* Methods from List **********************************************/

	/**
	 * Returns an iterator over the elements in this collection
	 *
	 * @return an Iterator over the elements in this collection
	 */
	public Iterator iterator()
	{
		return backingList.iterator();
	}

	/**
	 * Returns a spliterator over the elements in their sorted order; List and SortedSet each
	 * bring a default one, so this class must choose.
	 *
	 * @return a Spliterator over the elements in this collection
	 */
	public Spliterator spliterator()
	{
		return Spliterators.spliterator( this, Spliterator.ORDERED | Spliterator.DISTINCT );
	}

	/**
	 * Returns an iterator over the elements in this collection
	 *
	 * @return an Iterator over the elements in this collection
	 */
	public ListIterator listIterator()
	{
		return backingList.listIterator();
	}

	/**
	 * Returns an iterator over the elements in this collection
	 *
	 * @param index - index of first element to be returned from the list iterator (by a call to the next method)
	 *
	 * @return an Iterator over the elements in this collection
	 */
	public ListIterator listIterator( int index )
	{
		return backingList.listIterator( index );
	}

	/**
	 * Returns the number of elements in this collection
	 *
	 * @return the number of objects in this collection
	 */
	public int size()
	{
		return backingList.size();
	}

	/**
	 * Returns true if this collection contains no objects
	 *
	 * @return true if this collection is empty
	 */
	public boolean isEmpty()
	{
		return backingList.isEmpty();
	}

	/**
	 * Returns true if this collection contains the specified object
	 *
	 * @param o the actual object to be checked for inclusion
	 * @return true if the element is present, otherwise false
	 */
	public boolean contains( Object o )
	{
		// Membership is decided by the comparator returning 0, not by equals.
		return ( indexOf( o ) >= 0 );
	}

	/**
	 * Returns the index of the specified object
	 *
	 * @param o the actual object to be checked for inclusion
	 *
	 * @return the index of the specified object
	 */
	public int indexOf( Object o )
	{
		// Integer.MAX_VALUE is clamped to the last index inside binarySearch.
		return indexOfInRange( o, 0, Integer.MAX_VALUE );
	}

	/**
	 * Returns the index of the specified object within the range of fromIndex to toIndex inclusively
	 *
	 * @param o the specified object
	 * @param fromIndex starting index for the binary search to begin
	 * @param toIndex the last index for the binary search to stop
	 *
	 * @return the index of the specified object within the range of fromIndex and toIndex
	 */
	public int indexOfInRange( Object o, int fromIndex, int toIndex )
	{
		int index = searchInRange( o, fromIndex, toIndex );
		return ( index < 0 ) ? -1 : index;
	}

	/**
	 * Returns the last index of the specified object
	 *
	 * @param o the actual object to be checked for inclusion
	 *
	 * @return the index of the specified object
	 */
	public int lastIndexOf( Object o )
	{
		// Elements never compare equal to each other, so the first and last index of an element
		// are the same.
		return indexOf( o );
	}

	/**
	 * Returns an array of objects found in this collection
	 *
	 * @return an Object array containing all the elements in this collection
	 */
	public Object[] toArray()
	{
		return backingList.toArray();
	}

	/**
	 * Returns an array of objects found in this collection using the provides
	 * array as the transport
	 *
	 * @return an Object array containing all the elements in this collection
	 */
	public Object[] toArray( Object[] array )
	{
		return backingList.toArray( array );
	}

	/**
	 * Returns an object at the specified index
	 *
	 * @param index the index of the object to be retrieved
	 *
	 * @return the object at the specified index
	 */
	public Object get( int index )
	{
		return backingList.get( index );
	}

	/********************************* Methods from Collection **********************************************/

	/**
	 * Add this object to this collection
	 *
	 * @param o object to be added to this list
	 * @return true if added successfully, otherwise false
	 */
	public boolean add( Object o )
	{
		if ( o == null )
		{
			// Null is rejected here because the supplied comparators throw when given null.
			return false;
		}

		int index = search( o );
		if ( index < 0 )
		{
			// The negative search result encodes the insertion point. For example, -1 inserts at
			// index 0.
			backingList.add( -index - 1, o );
			return true;
		}
		else
		{
			// An element that compares equal to one already present is silently dropped, which is
			// what keeps elements unique.
			return false;
		}
	}

	/**
	 * Removes this object from this collection
	 *
	 * @param o object to be removed from the list
	 * @return true if removed successfully, otherwise false
	 */
	public boolean remove( Object o )
	{
		int index = indexOf( o );
		if ( index < 0 )
		{
			return false;
		}
		return remove( index ) != null;
	}

	/**
	 * Removes the object from this collection with the specified index
	 *
	 * @param index the index of the object to be removed
	 *
	 * @return the removed object
	 */
	public Object remove( int index )
	{
		return backingList.remove( index );
	}

	/**
	 * Clears all the elements from this collection
	 */
	public void clear()
	{
		backingList.clear();
	}

	/**
	 * Returns true if all the objects in the specifed collection is in this collection
	 *
	 * @param col collection of objects to be checked
	 * @return true if all objects in <code>col</code> are in this collection
	 */
	public boolean containsAll( Collection col )
	{
		return backingList.containsAll( col );
	}

	/**
	 * Adds all objects of the specified collection into this collection
	 *
	 * @param col collection of objects to be checked
	 * @return true if all objects in <code>col</code> are successfully added into this collection
	 */
	public boolean addAll( Collection col )
	{
		if ( col == null )
		{
			return false;
		}

		boolean valid = true;
		for ( Iterator iter = col.iterator(); iter.hasNext(); )
		{
			// The result is false if any element was rejected as null or as a duplicate, but the
			// rest are still added.
			valid &= add( iter.next() );
		}
		return valid;
	}

	/**
	 * Adds all objects of the specified collection into this collection beginning with the
	 * specified index
	 *
	 * @param index index to insert the collection of objects into the collection
	 * @param col collection of objects to be checked
	 * @return true if all objects in <code>col</code> are successfully added into this collection
	 *
	 * @exception RuntimeException since this index ordered adding all is not allowed for this comparator
	 * because the index may not follow the required pattern
	 */
	public boolean addAll( int index, Collection col )
	{
		// Inserting at a caller-chosen index could break the ordering, so this always throws.
		throw new RuntimeException( "[SortedSetList.addAll(int, Collection)] Should never set an element at particular index for a sorted list directly" );
	}

	/**
	 * Removes all objects of the specified collection from this collection
	 *
	 * @param col collection of objects to be checked
	 * @return true if all objects in <code>col</code> are successfully removed from this collection
	 */
	public boolean removeAll( Collection col )
	{
		return backingList.removeAll( col );
	}

	/**
	 * Retains only the elements of this collection that are contained in the specified collection.
	 *
	 * @param col collection of objects to be checked
	 * @return true if all objects in <code>col</code> are successfully kept in this collection
	 */
	public boolean retainAll( Collection col )
	{
		return backingList.retainAll( col );
	}

	/**
	 * Compares the object with with this collection for equality
	 *
	 * @param o object to be checked
	 * @return true if is equal
	 */
	@Override
	public boolean equals( Object o )
	{
		return backingList.equals( o );
	}

	/**
	 * Generates a hashcode of this collection
	 *
	 * @return the hash code of this collection
	 */
	@Override
	public int hashCode()
	{
		return backingList.hashCode();
	}

	/**
	 * Generates a string representation of this collection
	 *
	 * @return the string representation of this collection
	 */
	@Override
	public String toString()
	{
		// This calls Object.toString, so the class name and identity hash are printed, not the
		// elements.
		return "[SortedSetList]" + super.toString();
	}

	/********************************* Methods from List **********************************************/

	/**
	 * Returns the sublist of this list
	 *
	 * @param fromIndex low endpoint (inclusive) of the subList
	 * @param toIndex high endpoint (exclusive) of the subList
	 *
	 * @return the sublist of this list
	 */
	public List subList( int fromIndex, int toIndex )
	{
		SortedList subList = new SortedList( sortComparator );
		// The view is copied into an ArrayList instead of being re-sorted; it comes from an already
		// sorted range.
		subList.backingList = new ArrayList( backingList.subList( fromIndex, toIndex ) );
		return subList;
	}

	/**
	 * Set this object to this list at the specified index
	 *
	 * @param index the index to be set
	 * @param o object to be set to this collection
	 * @return the existing object at this index
	 */
	public Object set( int index, Object o )
	{
		if ( index < 0 )
		{
			throw new RuntimeException( "[SortedSetList.set] Cannot set a negative index element "+ index );
		}

		// Replacing is only allowed where an element already exists.
		if ( backingList.isEmpty() )
		{
			throw new RuntimeException( "[SortedSetList.set] Cannot set obj '"+ o +"' to index " + index +" because SortedSetList is empty" );
		}

		// 1. Determine if previous check is valid
		if ( index > 0 )
		{
			int indexPrev = Math.max( 0, index - 1 );
			Object objPrev = backingList.get( indexPrev );
			// The new value must stay strictly between its neighbours, so order and uniqueness
			// still hold after the replacement.
			if ( sortComparator.compare( o, objPrev ) <= 0 )
			{
				throw new RuntimeException( "[SortedSetList.set] Cannot set obj '"+ o +"' to index " + index +" because it is <= objPrev '"+ objPrev +"'" );
			}
		}

		// 2. Determine if next check is valid
		if ( index < backingList.size() - 1 )
		{
			Object objNext = backingList.get( index + 1 );
			if ( sortComparator.compare( o, objNext ) >= 0 )
			{
				throw new RuntimeException( "[SortedSetList.set] Cannot set obj '"+ o +"' to index " + index +" because it is >= objNext '"+ objNext +"'" );
			}
		}

		return backingList.set( index, o );
	}

	/**
	 * Adds an object at the specified index
	 *
	 * @param index the index to be set
	 * @param o object to be added to this collection
	 */
	public void add( int index, Object o )
	{
		if ( index < 0 )
		{
			throw new RuntimeException( "[SortedSetList.add] Cannot add element to negative index " + index );
		}

		if ( backingList.isEmpty() )
		{
			// When the list is empty, any index and any value are accepted without calling the
			// comparator.
			backingList.add( o );
			return;
		}

		// Ensure that any index beyond the size will result in the last element
		if ( index > backingList.size() )
		{
			// For example, in a list of 3 elements, index 10 becomes 3, meaning the element is
			// appended.
			index = backingList.size();
		}

		// 1. Determine if previous check is valid
		if ( index > 0 )
		{
			int indexPrev = Math.max( 0, index - 1 );
			Object objPrev = backingList.get( indexPrev );
			// The element must be strictly greater than the one before the insert position and
			// strictly less than the one at it.
			if ( sortComparator.compare( o, objPrev ) <= 0 )
			{
				throw new RuntimeException( "[SortedSetList.add] Cannot add obj '"+ o +"' to li"+ "SortedList because it is <= objPrev '"+ objPrev +"'" );
			}
		}

		// 2. Determine if next check is valid
		if ( index < backingList.size() )
		{
			Object objNext = backingList.get( index );
			if ( sortComparator.compare( o, objNext ) >= 0 )
			{
				throw new RuntimeException( "[SortedSetList.add] Cannot add obj '"+ o +"' to li"+ "SortedList because it is >= objNext '"+ objNext +"'" );
			}
		}

		backingList.add( index, o );
	}


	/********************************* All helper functions BEGIN **********************************************/

	/**
	 * Method to search an object in the SortedList without forcing the object to implement Comparable
	 *
	 * @param obj the object to be searched
	 * @return the index of the object if found, otherwise -index - 1
	 */
	public int search( Object obj )
	{
		return searchInRange( obj, 0, Integer.MAX_VALUE );
	}

	/**
	 * Method to search an object in the SortedList within the specified range between [fromIndex... toIndex]
	 * without forcing the object to implement Comparable
	 *
	 * @param obj the object to be searched
	 * @param fromIndex the starting index to search from
	 * @param toIndex the last index to search before ending
	 * @return the index of the object if found, otherwise -index - 1
	 */
	public int searchInRange( Object obj, int fromIndex, int toIndex )
	{
		return binarySearch( obj, backingList, fromIndex, toIndex, sortComparator );
	}

	/**
	 * Method to perform a binary search for the SortedList
	 *
	 * @param obj the object to be searched
	 * @param li the list to search the object from
	 * @param comparator the comparator to compare 2 objects
	 * @return the index of the object if found, otherwise -index - 1
	 */
	public static int binarySearch( Object obj, List li, int firstIndex, int lastIndex,
	                                Comparator comparator )
	{
		// The range is clamped to the list bounds: [max(0, first), min(size - 1, max(0, last))].
		int iLow = 0;
		iLow = Math.max( iLow, firstIndex );
		int iHigh = li.size() - 1;
		iHigh = Math.min( iHigh, Math.max( 0, lastIndex ) );

		int iKey, i, iComparison;
		if ( iLow != 0 )
		{
			// The lower bound is checked first so that a value below the range returns its
			// insertion point right away.
			i = comparator.compare( obj, li.get( iLow ) );
			if ( i < 0 )
			{
				return -( iLow + 1 );
			}
			else if ( i == 0 )
			{
				return iLow;
			}
		}

		if ( iHigh != li.size() - 1 )
		{
			i = comparator.compare( obj, li.get( iHigh ) );
			if ( i > 0 )
			{
				// If the value is above the upper bound, its insertion point is iHigh + 1, encoded
				// as -(iHigh + 1) - 1.
				return -( iHigh + 2 );
			}
			else if ( i == 0 )
			{
				return iHigh;
			}
		}

		while ( iLow <= iHigh )
		{
			// A shift is used here; it divides by 2 the same way for these non-negative indices.
			iKey = ( iLow + iHigh ) >> 1;
			iComparison = comparator.compare( li.get( iKey ), obj );
			if ( iComparison < 0 )
			{
				iLow = iKey + 1;
			}
			else if ( iComparison > 0 )
			{
				iHigh = iKey - 1;
			}
			else
			{
				return iKey;
			}
		}
		// When the value is not found, iLow is its insertion point. On an empty list this gives
		// -1, which means insert at 0.
		return -( iLow + 1 );
	}

}
