/*
 * Static wrappers over the basic encoder and decoder of java.util.Base64 for byte arrays.
 */
package com.dravefen.util;

/**
 * Base64 encoding of byte arrays.
 */
public final class Base64 {

  private Base64() {
  }

  public static byte[] encode(byte[] data) {
    return java.util.Base64.getEncoder().encode(data);
  }

  public static byte[] decode(byte[] data) {
    // Invalid input, line breaks included, throws IllegalArgumentException.
    return java.util.Base64.getDecoder().decode(data);
  }
}
