/*
 * Provides a non-reentrant lock on the object's own monitor: a boolean marks ownership, release
 * clears it and wakes one waiter, and attempt gives up after a time limit; a thread acquiring
 * twice blocks itself.
 */
package com.dravefen.mi.util;

import EDU.oswego.cs.dl.util.concurrent.Sync;

/**
 * Implements Mutex using Synchronization
 */
public class Mutex implements Sync {
  protected boolean inuse_;

  public Mutex() {
    inuse_ = false;
  }

  public void acquire() throws InterruptedException {
    synchronized(this) {
      // On interrupt, notify passes along a wake-up this thread may have consumed, so another
      // waiter is not stranded.
      try {
        while (inuse_) wait();
        inuse_ = true;
      }
      catch(InterruptedException ie) { notify(); throw ie; }
    }
  }

  public synchronized void release() {
    inuse_ = false;
    notify();
  }

  public boolean attempt(long msecs) throws InterruptedException {
    synchronized(this) {
      if (!inuse_) { inuse_ = true; return true; }
      else if (msecs <= 0) return false;
      else {
        long waitTime = msecs;
        long start = System.currentTimeMillis();
        try {
          for (;;) {
            wait(waitTime);
            if (!inuse_) {
              inuse_ = true;
              return true;
            }
            else {
              // With msecs 100 and a wake-up at 30 ms while still held, the next wait is 70 ms.
              waitTime = msecs - (System.currentTimeMillis() - start);
              if (waitTime <= 0)
                return false;
            }
          }
        }
        catch(InterruptedException ie) { notify(); throw ie; }
      }
    }
  }

}
