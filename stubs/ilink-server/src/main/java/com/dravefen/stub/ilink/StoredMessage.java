package com.dravefen.stub.ilink;

import com.dravefen.ILinkAPI.jms.ILJMSMessageSelector;
import com.dravefen.ILinkAPI.jms.ILinkMessage;

/**
 * Stand-in for the ILink server: a message held in a queue, kept as the bytes the client put (an
 * ILMessage serialization) so that a get hands back exactly what was sent.
 */
class StoredMessage {
    // slot offsets in the 394-byte ILMessage header
    private static final int INTERNAL_EXPIRATION = 5;
    private static final int INTERNAL_TIMESTAMP = 27;
    private static final int DESTINATION = 115;
    private static final int MESSAGE_ID = 208;
    private static final int REDELIVERED = 258;

    private static final ILJMSMessageSelector SELECTOR = new ILJMSMessageSelector();
    private static long idCounter = 0;

    final byte[] body;

    StoredMessage(byte[] body) {
        this.body = body;
        if (messageID().length() == 0) {
            // a producer that disables message IDs gets one from the server
            byte[] id;
            synchronized (StoredMessage.class) {
                id = ("ILINK" + System.currentTimeMillis() + "." + (++idCounter)).getBytes();
            }
            System.arraycopy(id, 0, body, MESSAGE_ID, id.length);
        }
    }

    String destination() {
        return Frame.text(body, DESTINATION, 71);
    }

    String messageID() {
        return Frame.text(body, MESSAGE_ID, 48);
    }

    /** The producer stores a time to live, counted from its send time; 0 is never. */
    boolean isExpired(long now) {
        long ttl = Long.parseLong("0" + Frame.text(body, INTERNAL_EXPIRATION, 22).trim());
        long sent = Long.parseLong("0" + Frame.text(body, INTERNAL_TIMESTAMP, 22).trim());
        return ttl > 0 && sent + ttl < now;
    }

    void setRedelivered() {
        body[REDELIVERED] = 't';
        body[REDELIVERED + 1] = 0;
    }

    /**
     * The selector is evaluated by the client library's selector callback, given what the server
     * hands it: the selector length, the selector and the stored frame.
     */
    boolean matches(String selector) {
        if (selector == null || selector.trim().length() == 0) {
            return true;
        }
        byte[] selectorBytes = selector.getBytes();
        int headerLength = ILinkMessage.messageTypeLength + ILinkMessage.bodyLengthLength;
        byte[] input = new byte[5 + selectorBytes.length + headerLength + body.length];
        byte[] length = Integer.toString(selectorBytes.length).getBytes();
        System.arraycopy(length, 0, input, 0, length.length);
        System.arraycopy(selectorBytes, 0, input, 5, selectorBytes.length);
        byte[] type = "2000".getBytes();
        System.arraycopy(type, 0, input, 5 + selectorBytes.length, type.length);
        byte[] size = Integer.toString(body.length).getBytes();
        System.arraycopy(size, 0, input, 5 + selectorBytes.length + ILinkMessage.messageTypeLength, size.length);
        System.arraycopy(body, 0, input, 5 + selectorBytes.length + headerLength, body.length);
        return "true".equals(SELECTOR.execute(input));
    }
}
