package com.dravefen.util.io;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads a content written by MIByteArrayOutputStream; ints are big-endian.
 */
public class MIByteArrayInputStream extends ByteArrayInputStream {

  public MIByteArrayInputStream(byte[] buf) {
    super(buf);
  }

  public int readInt() throws IOException {
    byte[] b = new byte[4];
    readFully(b);
    return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
  }

  public void readFully(byte[] b) throws IOException {
    if (b.length > 0 && read(b, 0, b.length) != b.length) {
      throw new EOFException();
    }
  }

  /**
   * Reads len bytes. A length past the end of the array is refused before allocating.
   */
  public byte[] readBytes(int len) throws IOException {
    if (len < 0 || len > available()) throw new EOFException("Bad length: " + len);
    byte[] buf = new byte[len];
    readFully(buf);
    return buf;
  }

  /**
   * Reads len bytes and decodes them as UTF-8 up to the first NUL.
   */
  public String readString(int len) throws IOException {
    byte[] buf = readBytes(len);
    int x = 0;
    while (x < len && buf[x] != '\0') {
      x++;
    }
    return new String(buf, 0, x, "UTF-8");
  }
}
