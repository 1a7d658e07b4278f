package com.dravefen.util;

import java.io.PrintWriter;

/**
 * Lets an object write its own text form to a caller-supplied PrintWriter.
 */
public interface Appendable {
  /**
   * Appends an instance of an implementing subclass to an instance of
   * java.io.PrintWriter.
   */
  public void appendTo(PrintWriter out);
}
