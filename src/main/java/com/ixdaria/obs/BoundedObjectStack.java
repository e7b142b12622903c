package com.ixdaria.obs;

/**
 * A stack of generic objects that checks for fullness and blocking
 *
 */
public class BoundedObjectStack implements ObjectStack
{
	/** Elements in this bounded stack */
	private Object[]  elements;
	/** Current count of this list */
	private int       count;

	/**
	 * Constructor to create a bounded stack with static number of elements
	 *
	 * @param max maximum number of elements this stack could hold
	 */
	public BoundedObjectStack( int max )
	{
		this.elements = new Object[max];
		this.count    = 0;
	}

	/**
	 * Pushes an object to the top of this stack.
	 *
	 * @param obj the object to be pushed into this bounded stack
	 */
	public synchronized void push( Object obj )
	{
		// The check is repeated after every wakeup, and an interrupt is remembered and restored
		// once there is room. The store below relies on a pop having made room.
		boolean interrupted = false;
		while ( isFull() )
		{
			try
			{
				// wait for an element to be removed
				wait();
			}
			catch ( InterruptedException ignore_ex )
			{
				interrupted = true;
			}
		}
		if ( interrupted )
		{
			Thread.currentThread().interrupt();
		}

		// Update this construct where the objects are added at this top-most count index
		elements[count] = obj;

		count++;
	}

	/**
	 * Removes the object at the top of this bounded stack and returns that object as the value of this function.
	 *
	 * @return The object at the top of this stack
	 */
	public synchronized Object pop()
	{
		if ( isEmpty() )
		{
			// Popping an empty stack returns null instead of blocking or throwing.
			return null;
		}

		count--;
		Object obj = elements[count];

		// The slot is cleared so the stack holds no reference to the popped object.
		elements[count] = null;

		// notify any waiting thread that an element has been removed
		notify();
		return obj;
	}

	/**
	 * Returns the number of elements in this stack
	 *
	 * @return number of elements in this stack
	 */
	public int size()
	{
		// This read is not synchronized, unlike isEmpty and isFull.
		return count;
	}

	/**
	 * Returns true if this bounded stack is empty
	 *
	 * @return true if this stack is empty
	 */
	public synchronized boolean isEmpty()
	{
		return ( count == 0 );
	}

	/**
	 * Returns true if this bounded stack is full
	 *
	 * @return true if this stack is full
	 */
	public synchronized boolean isFull()
	{
		// A stack built with max 0 is always full.
		return  count == elements.length;
	}

}
