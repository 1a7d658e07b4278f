/*
 * Measures one wall-clock interval in milliseconds: start() records the time and sets running,
 * end() records the stop time and clears it, and the getters read the difference once stopped.
 */
package com.dravefen.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StopWatchOh
{
  private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

  private long start = 0L;
  private long end = 0L;
  private Date date = new Date();
  private boolean running = false;

  public long start()
  {
    this.running = true;
    this.start = System.currentTimeMillis();
    return this.start;
  }

  public long end() {
    // Calling end() twice in a row also lands here, because the first call cleared running.
    if (!this.running) throw new IllegalStateException("stop watch dose not started");

    this.end = System.currentTimeMillis();
    this.running = false;

    return this.end;
  }

  public long getInterval() {
    if (this.running) {
      throw new IllegalStateException("not yet end");
    }
    // Before any start() both fields are 0, so this returns 0.
    return this.end - this.start;
  }

  public String getIntervalTimestamp()
  {
    // The interval is used as milliseconds since the epoch, so 1500 ms formats as the epoch date
    // plus 1.5 s in the formatter's time zone.
    this.date.setTime(getInterval());
    return formatter.format(this.date);
  }

  public String getIntervalTimestamp(DateFormat dateFormat) {
    this.date.setTime(getInterval());
    return dateFormat.format(this.date);
  }
}
