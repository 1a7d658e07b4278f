/*
 * Checks whether a string consists only of digits, using nothing beyond the JDK.
 */
package com.dravefen.mi.util;

/**
 * String checks for the starter, which runs without the common library.
 */
public final class StringUtils {

  private StringUtils() {
  }

  /**
   * @return true only for a non-empty string of digits
   */
  public static boolean isNumeric(String str) {
    if (str == null || str.length() == 0) {
      return false;
    }
    for (int i = 0; i < str.length(); i++) {
      // Character.isDigit accepts any Unicode decimal digit, not only 0 to 9, while a sign or a
      // decimal point fails, so "-1" gives false.
      if (!Character.isDigit(str.charAt(i))) {
        return false;
      }
    }
    return true;
  }
}
