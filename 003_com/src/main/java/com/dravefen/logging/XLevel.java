/*
 * Adds three log4j levels as constants and shadows log4j's toLevel lookups so that configuration
 * text or numbers can name them; anything else falls through to Level.toLevel.
 */
package com.dravefen.logging;

import org.apache.log4j.Level;

/**
 * The project's log levels besides log4j's (TRACE and FATAL are log4j's own). WORKBENCH is the
 * lowest and lets everything through; SERVER and BROKER mark the content logs and lie below TRACE,
 * so the ordinary appenders leave them out. In a log4j configuration write e.g.
 * value="SERVER#com.dravefen.logging.XLevel".
 */
public class XLevel extends Level {

  public static final int WORKBENCH_INT = Level.TRACE_INT - 3000;

  public static final int SERVER_INT = Level.TRACE_INT - 2000;

  public static final int BROKER_INT = Level.TRACE_INT - 1000;

  /**
   * All three share syslog equivalent 7, the same as log4j's DEBUG.
   */
  public static final XLevel WORKBENCH = new XLevel(WORKBENCH_INT, "WORKBENCH", 7);

  public static final XLevel SERVER = new XLevel(SERVER_INT, "SERVER", 7);

  public static final XLevel BROKER = new XLevel(BROKER_INT, "BROKER", 7);

  protected XLevel(int level, String levelStr, int syslogEquivalent) {
    super(level, levelStr, syslogEquivalent);
  }

  public static Level toLevel(String sArg) {
    return toLevel(sArg, Level.DEBUG);
  }

  public static Level toLevel(String sArg, Level defaultValue) {
    if (sArg != null) {
      // Matching ignores case and surrounding blanks, so " broker " gives BROKER; unknown text
      // goes to Level.toLevel, which falls back to defaultValue.
      String s = sArg.trim().toUpperCase();
      if (s.equals(WORKBENCH.toString())) {
        return WORKBENCH;
      }
      if (s.equals(SERVER.toString())) {
        return SERVER;
      }
      if (s.equals(BROKER.toString())) {
        return BROKER;
      }
    }
    return Level.toLevel(sArg, defaultValue);
  }

  public static Level toLevel(int i) {
    return toLevel(i, Level.DEBUG);
  }

  public static Level toLevel(int i, Level defaultValue) {
    // The three int values are distinct offsets below TRACE_INT, so they can serve as case labels.
    switch (i) {
      case WORKBENCH_INT: return WORKBENCH;
      case SERVER_INT: return SERVER;
      case BROKER_INT: return BROKER;
      default: return Level.toLevel(i, defaultValue);
    }
  }
}
