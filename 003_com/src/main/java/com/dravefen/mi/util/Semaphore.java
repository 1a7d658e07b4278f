/*
 * Gives the counting semaphore of the oswego concurrent library a name in this package.
 */
package com.dravefen.mi.util;

/**
 * Counting semaphore; a Sync, like Mutex.
 */
public class Semaphore extends EDU.oswego.cs.dl.util.concurrent.Semaphore {

  public Semaphore(long initialPermits) {
    super(initialPermits);
  }
}
