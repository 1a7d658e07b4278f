/*
 * Adds typed getters to java.util.Properties, each of which trims the text before parsing.
 */
package com.dravefen.util;

/**
 * java.util.Properties with typed getters.
 */
public class Properties extends java.util.Properties {

  public int getIntProperty(String key) {
    // The key must be present: a missing key makes trim throw NullPointerException, and bad text
    // throws NumberFormatException.
    return Integer.parseInt(getProperty(key).trim());
  }

  public int getIntProperty(String key, int defaultValue) {
    String value = getProperty(key);
    // The default covers only a missing key; " 42 " still parses to 42.
    return value == null ? defaultValue : Integer.parseInt(value.trim());
  }

  public long getLongProperty(String key, long defaultValue) {
    String value = getProperty(key);
    return value == null ? defaultValue : Long.parseLong(value.trim());
  }

  public boolean getBooleanProperty(String key, boolean defaultValue) {
    String value = getProperty(key);
    // Any text other than true, in any case, reads as false.
    return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
  }
}
