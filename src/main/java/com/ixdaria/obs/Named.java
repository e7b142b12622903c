/*
 * A single accessor for an object's name as a String.
 */
package com.ixdaria.obs;

public interface Named {
	String getName();
}
