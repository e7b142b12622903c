package com.ixdaria.obs;

/**
 * A class that implements this interface represents a task that can be
 * stopped.
 */
public interface Stoppable extends Task {

    /**
     * Asks the task to stop running.
     */
    public void stop();

}
