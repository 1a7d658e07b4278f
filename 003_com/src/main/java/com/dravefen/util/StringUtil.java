/*
 * Parses trimmed text as an int or a long; null throws NullPointerException and non-numbers throw
 * NumberFormatException.
 */
package com.dravefen.util;

/**
 * Number parsing of string values.
 */
public final class StringUtil {

  private StringUtil() {
  }

  public static int toInt(String value) {
    return Integer.parseInt(value.trim());
  }

  public static long toLong(String value) {
    return Long.parseLong(value.trim());
  }
}
