/*
 * Writes a basic content to bytes, sets the bytes the test treats as the sent-time field to NUL
 * and reads it back; the UUID must survive and the sent time must come back as 0.
 */
package com.dravefen.mi.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MIContentTest {

  /** A peer that leaves the sent-time field empty (all NUL) must not break the reader. */
  @Test
  public void emptySentTimeIsNotParsed() throws Exception {
    MIContent content = MIContent.getBasicContent(5043, null, "server", true);
    content.setContentVersion("V5.1.1");
    byte[] bytes = content.writeToBytes();
    for (int i = 176; i < 196; i++) {
      bytes[i] = 0;
    }
    MIContent read = new MIContent();
    read.readFromBytes(bytes);
    assertEquals(content.getContentUUID(), read.getContentUUID());
    assertEquals(0L, read.getSentTime());
  }
}
