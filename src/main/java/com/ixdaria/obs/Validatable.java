/*
 * Single-method interface through which an implementer reports whether it is enabled.
 */
package com.ixdaria.obs;

public abstract interface Validatable
{
  public abstract boolean isEnabled();
}
