/*
 * Resolves an encoding label through Charset.forName and returns the JVM's canonical name for it,
 * so "utf8" gives "UTF-8".
 */
package com.dravefen.util.xml;

import java.nio.charset.Charset;

/**
 * Maps an IANA (MIME) encoding name to the Java charset name.
 */
public final class MIME2Java {

  private MIME2Java() {
  }

  public static String convert(String mimeName) {
    return Charset.forName(mimeName).name();
  }
}
