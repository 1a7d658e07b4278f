/*
 * Wraps one MQMessage buffer in MQOutputStream and MQInputStream; an int and two raw bytes written
 * through one must read back through the other, followed by end of stream.
 */
package com.dravefen.mq;

import static org.junit.Assert.assertEquals;

import com.ibm.mq.MQMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The streams over an MQ message buffer; no queue manager is needed for the buffer itself.
 */
public class MQStreamTest {

  @Test
  public void bytesWrittenThroughTheMessageReadBackToItsEnd() throws Exception {
    MQMessage msg = new MQMessage();
    DataOutputStream out = new DataOutputStream(new MQOutputStream(msg));
    out.writeInt(2);
    out.write(new byte[] {(byte) 0xFF, 0x41});
    out.close();

    // Writing leaves the message position at its end, and seek(0) moves it back so reading starts
    // at the int.
    msg.seek(0);
    DataInputStream in = new DataInputStream(new MQInputStream(msg));
    assertEquals(2, in.readInt());
    assertEquals(0xFF, in.read());
    assertEquals(0x41, in.read());
    assertEquals(-1, in.read());
  }
}
