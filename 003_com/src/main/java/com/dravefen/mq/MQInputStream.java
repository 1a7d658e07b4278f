/*
 * Exposes the data of an MQMessage as an InputStream, reading one byte at a time from the
 * message's current read position.
 */
package com.dravefen.mq;

import com.ibm.mq.MQMessage;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class MQInputStream extends InputStream {
    private MQMessage msg = null;

    public MQInputStream(MQMessage mqmsg) {
        if (mqmsg == null) 
            throw new NullPointerException("MQMessage is null.");
 
        msg = mqmsg;
    }
 
    public int read() throws IOException {
        try {
            byte b = msg.readByte();
            // Masking keeps byte 0xFF as 255, so it is not mistaken for the -1 that marks end of
            // data.
            return (int) (b & 0xff);
        } catch (EOFException eof) {}
 
        return -1;
    }
 
    public boolean markSupported() { return false; }
 
    public int available() throws IOException {
        return msg.getDataLength();
    }
}
