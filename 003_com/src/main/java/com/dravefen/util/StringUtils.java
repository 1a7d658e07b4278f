/*
 * Extends the commons-lang StringUtils, so all its static helpers are reachable through this
 * class, with two additions.
 */
package com.dravefen.util;

/**
 * String helpers: the commons-lang StringUtils, with avoidNull, and an isNumeric that answers
 * false for an empty string.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

  /**
   * @return true only for a non-empty string of digits ("" is not numeric)
   */
  public static boolean isNumeric(String str) {
    // The length check rejects ""; the commons test accepts only digits, so "-1" and "1.5" are
    // false.
    return str != null && str.length() > 0 && org.apache.commons.lang.StringUtils.isNumeric(str);
  }

  /**
   * @return "" for null, else the string itself
   */
  public static String avoidNull(String str) {
    return str == null ? "" : str;
  }
}
