package com.ixdaria.obs;

/**
 * Interface for a stack of generic objects
 *
 */
public interface ObjectStack
{
	/**
	 * Pushes an object to the top of this stack.
	 *
	 * @param obj the object to be pushed into this stack
	 */
	public abstract void push( Object obj);

	/**
	 * Removes the object at the top of this stack and returns that object as the value of this function.
	 *
	 * @return The object at the top of this stack
	 */
	public abstract Object pop();

	/**
	 * Returns the number of elements in this stack
	 *
	 * @return number of elements in this stack
	 */
	public abstract int size();

	/**
	 * Returns true if this stack is empty
	 *
	 * @return true if this stack is empty
	 */
	public abstract boolean isEmpty();

}
