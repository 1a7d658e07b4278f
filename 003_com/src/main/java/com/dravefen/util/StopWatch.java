/*
 * Millisecond timer on System.currentTimeMillis, with -1 marking a time not yet taken.
 */
package com.dravefen.util;

/**
 * Measures elapsed time in milliseconds; toString gives the elapsed time.
 */
public class StopWatch {

  private long startTime = -1;

  private long stopTime = -1;

  public StopWatch() {
  }

  /**
   * @param start true to start at once
   */
  public StopWatch(boolean start) {
    if (start) {
      start();
    }
  }

  public void start() {
    startTime = System.currentTimeMillis();
    // Restarting clears the stop time, so getTime counts again from the new start.
    stopTime = -1;
  }

  public void stop() {
    stopTime = System.currentTimeMillis();
  }

  /**
   * @return milliseconds from start to stop, or to now while running
   */
  public long getTime() {
    if (startTime == -1) {
      // A watch that was never started gives 0, even after stop.
      return 0;
    }
    return (stopTime == -1 ? System.currentTimeMillis() : stopTime) - startTime;
  }

  public String toString() {
    return getTime() + " ms";
  }
}
