/*
 * Contract for turning data bytes into encrypted bytes and back under a key given on each call;
 * implementations may throw any exception.
 */
package com.dravefen.crypto;

/**
 * A cipher over byte arrays, handed to the content security handlers by their caller.
 */
public interface MICipher {

  public byte[] encrypt(byte[] data, byte[] key) throws Exception;

  public byte[] decrypt(byte[] data, byte[] key) throws Exception;
}
