/*
 * StringBundle must format a found key with its argument and, for a missing key or a missing
 * bundle, return a fixed message naming it instead of throwing.
 */
package com.dravefen.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringBundleTest {

  @Test
  public void missingKeyOrBundleGivesTextInsteadOfThrowing() {
    StringBundle sb = StringBundle.getBundle("com.dravefen.util.test");
    assertEquals("Hello agent1", sb.getStringFormat("GREETING", "agent1"));
    assertEquals("unable to find localized string for key: AGNT99999", sb.getString("AGNT99999"));
    assertEquals("unable to locate resource bundle: com.dravefen.util.none",
        StringBundle.getBundle("com.dravefen.util.none").getString("GREETING"));
  }
}
