/*
 * Holds a thread list presized to 256 and a started flag; it has no methods.
 */
package com.ixdaria.obs;

import java.util.ArrayList;

public class ThreadManager 
{
	private ArrayList threads = new ArrayList(256);
	private boolean started = false;
	
	
}
