package com.ixdaria.obs;

/**
 * Defines a runnable task.
 */
public interface Task extends Runnable {
}
