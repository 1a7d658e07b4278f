package com.dravefen.stub.ilink;

import com.dravefen.ILinkAPI.jms.ILBytesMessage;
import com.dravefen.ILinkAPI.jms.ILMessage;
import com.dravefen.ILinkAPI.jms.ILTextMessage;
import com.dravefen.ILinkAPI.jms.ILinkMessage;
import com.dravefen.ILinkAPI.jms.ILinkReportMessage;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the ILink server: one frame of its socket protocol, as the client's ILinkMessage
 * lays it out (header with type and body length, the body, then '\n'), read and written on the
 * server side.
 */
class Frame {
    final int type;
    final byte[] body;

    Frame(int type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    /** Returns null when the peer has closed the socket. */
    static Frame read(InputStream in) throws IOException {
        ILinkMessage message = new ILinkMessage(0);
        byte[] header = new byte[message.getHeaderLength()];
        if (!readFully(in, header)) {
            return null;
        }
        message.setHeader(header);
        byte[] body = new byte[message.getBodyLength()];
        if (!readFully(in, body) || in.read() != '\n') {
            throw new EOFException("Data sync error");
        }
        return new Frame(message.getMessageType(), body);
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int count = in.read(buffer, total, buffer.length - total);
            if (count < 0) {
                if (total == 0) return false;
                throw new EOFException("Socket closed inside a frame");
            }
            total += count;
        }
        return true;
    }

    static void write(OutputStream out, int type, byte[] body) throws IOException {
        byte[] header = new byte[ILinkMessage.messageTypeLength + ILinkMessage.bodyLengthLength];
        byte[] bytes = Integer.toString(type).getBytes();
        System.arraycopy(bytes, 0, header, 0, bytes.length);
        bytes = Integer.toString(body.length).getBytes();
        System.arraycopy(bytes, 0, header, ILinkMessage.messageTypeLength, bytes.length);
        synchronized (out) {
            out.write(header);
            out.write(body);
            out.write('\n');
            out.flush();
        }
    }

    static void report(OutputStream out, int code, String argument1, String argument2) throws IOException {
        write(out, 2002, new ILinkReportMessage(code, argument1, argument2, "").toByteArray());
    }

    /** A 2003 reply: the data wrapped in a bytes message, as the manager API reads it. */
    static void data(OutputStream out, byte[] data) throws IOException {
        try {
            ILBytesMessage message = new ILBytesMessage();
            message.initialize();
            message.writeBytes(data);
            write(out, 2003, message.toByteArray());
        }
        catch (javax.jms.JMSException e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * The data part of a serialized bytes message (a 2004 long request): after the message
     * header, the property length field and the properties comes the data length field.
     */
    static byte[] bytesMessageData(byte[] body) {
        int position = ILMessage.getStaticLength();
        int propertyLength = number(body, position, ILMessage.messagePropertyLengthLength);
        position += ILMessage.messagePropertyLengthLength + propertyLength;
        int dataLength = number(body, position, ILTextMessage.dataLengthLength);
        position += ILTextMessage.dataLengthLength;
        byte[] data = new byte[dataLength];
        System.arraycopy(body, position, data, 0, dataLength);
        return data;
    }

    /** A decimal C string in a fixed slot; an empty slot reads as 0. */
    static int number(byte[] array, int position, int width) {
        String text = ILinkMessage.truncateCString(new String(array, position, width)).trim();
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }

    static String text(byte[] array, int position, int width) {
        return ILinkMessage.truncateCString(new String(array, position, width));
    }
}
