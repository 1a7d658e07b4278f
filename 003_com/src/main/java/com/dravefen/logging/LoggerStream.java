/*
 * Stands in for a PrintStream such as System.err: bytes are gathered per line in a shared buffer,
 * and each finished line goes to the wrapped log4j logger at the given level. A per-thread flag,
 * set only while logging, sends any output made during that log call straight to the original
 * stream, so logging cannot feed itself.
 */
package com.dravefen.logging;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.log4j.Level;

/**
 * A PrintStream that logs each line written to it at one level. Text written while that same
 * thread is already logging (e.g. log4j's own error output) goes to the original stream.
 */
public class LoggerStream extends PrintStream {

  private final Logger logger;

  private final Level level;

  private final PrintStream original;

  private final ByteArrayOutputStream line = new ByteArrayOutputStream();

  private final ThreadLocal logging = new ThreadLocal();

  public LoggerStream(Logger logger, Level level, PrintStream original) {
    super(original);
    this.logger = logger;
    this.level = level;
    this.original = original;
  }

  public void write(int b) {
    if (logging.get() != null) {
      original.write(b);
      return;
    }
    String text = null;
    // The buffer is shared by all threads; the line is taken under the lock but logged after it,
    // so the logger runs with no lock held.
    synchronized (line) {
      if (b == '\n') {
        text = line.toString();
        line.reset();
      } else {
        line.write(b);
      }
    }
    if (text != null) {
      log(text);
    }
  }

  public void write(byte[] buf, int off, int len) {
    for (int i = 0; i < len; i++) {
      write(buf[off + i]);
    }
  }

  public void flush() {
    String text = null;
    synchronized (line) {
      if (line.size() > 0) {
        text = line.toString();
        line.reset();
      }
    }
    if (text != null) {
      log(text);
    }
  }

  private void log(String text) {
    // A trailing carriage return is dropped, so "abc\r\n" logs as "abc".
    if (text.endsWith("\r")) {
      text = text.substring(0, text.length() - 1);
    }
    logging.set(Boolean.TRUE);
    try {
      logger.getLog4jLogger().log(level, text);
    } finally {
      // Cleared in finally so that a failing log call does not leave this thread writing to the
      // original stream.
      logging.set(null);
    }
  }
}
