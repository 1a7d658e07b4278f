/*
 * Reads JVM system properties with defaults.
 */
package com.dravefen.util;

/**
 * Typed access to the system properties.
 */
public final class SystemProperty {

  private SystemProperty() {
  }

  public static String getProperty(String key, String defaultValue) {
    return System.getProperty(key, defaultValue);
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    String value = System.getProperty(key);
    // Only "true", in any case and with blanks around it, counts as true; a missing property gives
    // defaultValue.
    return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
  }
}
