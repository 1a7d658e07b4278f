/*
 * Writes into an MQMessage through the OutputStream API, one byte per call to the message's write.
 */
package com.dravefen.mq;

import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.io.OutputStream;

public class MQOutputStream extends OutputStream {
    private MQMessage msg = null;

    public MQOutputStream(MQMessage mqmsg) {
        msg = mqmsg;
    }

    public void write(int b) throws java.io.IOException {
        msg.write(b);
    }
}
