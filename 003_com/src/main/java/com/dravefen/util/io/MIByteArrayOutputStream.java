/*
 * In-memory output buffer with big-endian ints, laid out the way MIByteArrayInputStream.readInt
 * reads them.
 */
package com.dravefen.util.io;

import java.io.ByteArrayOutputStream;

/**
 * Byte buffer that MIContent writes a content into; ints are big-endian.
 */
public class MIByteArrayOutputStream extends ByteArrayOutputStream {

  public MIByteArrayOutputStream() {
    super();
  }

  public void write(byte[] b) {
    // Overridden without throws IOException, so callers need no try block.
    write(b, 0, b.length);
  }

  public void writeInt(int v) {
    // Highest byte first: 258 gives 00 00 01 02.
    write((v >>> 24) & 0xFF);
    write((v >>> 16) & 0xFF);
    write((v >>> 8) & 0xFF);
    write(v & 0xFF);
  }

  /**
   * @return exactly the bytes written
   */
  public byte[] getBuffer() {
    return toByteArray();
  }
}
