/*
 * Rolling file appender whose threshold works as an exact match instead of a minimum.
 */
package com.dravefen.logging;

import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.Priority;
import org.apache.log4j.RollingFileAppender;

/**
 * Rolling file appender for a content log: it takes only the events at exactly its threshold
 * level (XLevel.SERVER or XLevel.BROKER), not those above it.
 */
public class CommuncationAppender extends RollingFileAppender {

  public CommuncationAppender(Layout layout, String filename) throws IOException {
    super(layout, filename);
  }

  public boolean isAsSevereAsThreshold(Priority priority) {
    // A null threshold accepts every event; with threshold SERVER, an ERROR or a BROKER event is
    // refused.
    return threshold == null || threshold.equals(priority);
  }
}
