/*
 * Keeps a list of threads guarded by the instance lock. interruptAll marks the registry stopped
 * and interrupts each listed thread, and getThreadCount reports how many threads the list holds.
 */
package com.ixdaria.obs;

import java.util.ArrayList;

public class ThreadRegistry
{
  private ArrayList threads = new ArrayList(256);

  private boolean stopped = false;

  public synchronized void interruptAll()
  {
    this.stopped = true;

    for (int i = 0; i < this.threads.size(); i++)
    {
      Thread localThread = (Thread)this.threads.get(i);
      localThread.interrupt();
    }
  }

  public synchronized int getThreadCount()
  {
    return this.threads.size();
  }
}
