package com.dravefen.ILinkAPI.manager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

/**
 * Message Factory
 * 
 */
public class MessageFactory {
    private Session 	session 	= null;
    private MessageProducer queueSender	= null;

	public MessageFactory(Session session, MessageProducer sender) {
		super();
		this.session = session;
		this.queueSender = sender;
	}
	
	/**
	 * The incoming message decides which of the five JMS body types is built, and val is written
	 * as that type's body. Headers and properties are copied from the incoming message only after
	 * the body is set.
	 */
	public Message createMessage(Message message, Object val) throws JMSException {
		Message outMessage = null;
		if(message instanceof BytesMessage) {
			outMessage = createBytesMessage((BytesMessage) message, val);
		}else if(message instanceof TextMessage) {
			outMessage = createTextMessage((TextMessage) message, val);
		}else if(message instanceof ObjectMessage) {
			outMessage = createObjectMessage((ObjectMessage) message, val);
		}else if(message instanceof StreamMessage) {
			outMessage = createStreamMessage((StreamMessage) message, val);
		}else if(message instanceof MapMessage) {
			outMessage = createMapMessage((MapMessage) message, val);
		}
		
		copyHeaders(message, outMessage);
		copyProperties(message, outMessage);
		
		return outMessage;
	}

	/**
	 * @param oldMessage	source message
	 * @param newMessage	target message
	 * @throws JMSException 
	 */
	public void copyHeaders(Message oldMessage, Message newMessage) throws JMSException {
		// Under JMS the provider sets message ID, timestamp, destination and redelivered on send,
		// so these copies may be replaced once the message is sent.
		newMessage.setJMSMessageID(oldMessage.getJMSMessageID());
		newMessage.setJMSTimestamp(oldMessage.getJMSTimestamp());
		newMessage.setJMSCorrelationID(oldMessage.getJMSCorrelationID());
		newMessage.setJMSDestination(oldMessage.getJMSDestination());
		newMessage.setJMSRedelivered(oldMessage.getJMSRedelivered());
		newMessage.setJMSReplyTo(oldMessage.getJMSReplyTo());
		newMessage.setJMSType(oldMessage.getJMSType());
	}
	
	
	/**
	 * @param oldMessage	source message
	 * @param newMessage	target message
	 * @throws JMSException
	 */
	public void copyProperties(Message oldMessage, Message newMessage) throws JMSException {
		// Every property is read and written through the String accessors. A typed property (int,
		// boolean and so on) therefore arrives on the new message as a String of the same text.
		Enumeration propertyNames = oldMessage.getPropertyNames();
		while(propertyNames.hasMoreElements()) {
			String name = (String) propertyNames.nextElement();
			newMessage.setStringProperty(name, oldMessage.getStringProperty(name));
		}
	}
	
	
	/**
	 * @param message original message
	 * @param val     value to write
	 * @return BytesMessage
	 * @throws JMSException 
	 */
	public Message createBytesMessage(BytesMessage message, Object val) throws JMSException {
		BytesMessage outMessage = session.createBytesMessage();
		// val must be a byte[], or the cast throws ClassCastException.
		byte[] bytes = (byte[])val;
		outMessage.writeBytes(bytes);
		return outMessage;
	}
	
	
	/**
	 * @param message original message
	 * @param val     value to write
	 * @return TextMessage
	 * @throws JMSException 
	 */
	public Message createTextMessage(TextMessage message, Object val)  throws JMSException {
		TextMessage outMessage = session.createTextMessage();
		// Any object is accepted and its toString() becomes the text; a null val throws
		// NullPointerException.
		outMessage.setText(val.toString());
		return outMessage;
	}
	
	
	/**
	 * @param message original message
	 * @param val     value to write
	 * @return ObjectMessage
	 * @throws JMSException 
	 */
	public Message createObjectMessage(ObjectMessage message, Object val)  throws JMSException {
		ObjectMessage outMessage = session.createObjectMessage();
		// val must implement Serializable, or the cast throws ClassCastException.
		outMessage.setObject((Serializable)val);
		return outMessage;
	}
	

	/**
	 * @param message original message
	 * @param val     map of values to write
	 * @return Message
	 * @throws JMSException
	 */
	private Message createMapMessage(MapMessage message, Object val) throws JMSException {
		MapMessage outMessage = session.createMapMessage();		
		// val must be a HashMap with String keys. Each value must be a type MapMessage.setObject
		// accepts (primitive wrapper, String or byte[]), or JMS throws MessageFormatException.
		HashMap haMap = (HashMap) val;
		Iterator iter = haMap.keySet().iterator();
		while(iter.hasNext()) {
			String name = (String) iter.next();
			outMessage.setObject(name, haMap.get(name));
		}
		return outMessage;
	}

	private Message createStreamMessage(StreamMessage message, Object val) throws JMSException {
		StreamMessage outMessage = session.createStreamMessage();
		outMessage.writeObject(val);
		return outMessage;
	}
	
    
    /**
     * <pre> This converts a given byte array
     * to a HEX String.</pre>
     * 
     * @param in            byte[] to convert
     * @return String		The converted HEX string     
     */
    public String byteArrayToHexString(byte[] in) {
        
        byte ch = 0x00;
        int i = 0; 
        
        // Both null and a zero-length array give null, never an empty string.
        if (in == null || in.length <= 0) 
        	return null;
        
        String[] pseudo = { 
        		"0", "1", "2", 
        		"3", "4", "5", 
        		"6", "7", "8", 
        		"9", "A", "B", 
        		"C", "D", "E", "F" }; 
        
        // Two hex digits per byte, high nibble first, upper case. For example {0x0F, 0xAB} gives
        // "0FAB".
        StringBuffer out = new StringBuffer(in.length * 2);
        
        while (i < in.length) { 
            // The masked value is cast back to a signed byte, so for 0xAB ch becomes -96 (0xA0).
            // Shifting it as an int sign-extends it, giving 0x0FFFFFFA, which the cast turns into
            // 0xFA.
            ch = (byte) (in[i] & 0xF0); 
            ch = (byte) (ch >>> 4);
            // This mask strips the sign-extended bits left by the shift: 0xFA & 0x0F = 0x0A, which
            // indexes "A". Without it the index would be negative.
            ch = (byte) (ch & 0x0F);
            out.append(pseudo[ch]); 
            ch = (byte) (in[i] & 0x0F); 
            out.append(pseudo[ch]); 
            i++; 
        } 
        return new String(out);
    } 
    

}
