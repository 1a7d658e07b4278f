/*
 * Produces random-based UUID strings through UUIDGenerator, and random longs passed through
 * Math.abs.
 */
package com.dravefen.util;

import java.util.Random;

import org.doomdark.uuid.UUIDGenerator;

public class UUID
{
  private static Random _seed = new Random();

  /**
   * The prefix is not used, so this returns the same kind of value as next().
   */
  public static String next(String prefix)
  {
    return UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
  }

  public static String next()
  {
    return UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
  }

  public static long nextAsLong() {
    return Math.abs(_seed.nextLong());
  }
}
