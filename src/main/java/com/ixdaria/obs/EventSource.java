package com.ixdaria.obs;

/**
 * <p>
 * Defines the source of events of interest to listeners.
 * </p>
 * 
 */
public interface EventSource
{
}
