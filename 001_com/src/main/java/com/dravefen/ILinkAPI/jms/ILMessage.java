package com.dravefen.ILinkAPI.jms;

import java.io.IOException;
import java.util.Enumeration;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

/**
 * The base class of all jms message classes except that of MapMessage.
 */
public class ILMessage extends ILinkInnerMessage implements Message{
	
	/**
	 * The mode of the message when it is read from the connection.
	 */
	protected static final int READ_ONLY = 0;
	/**
	 * The mode of the message when it is to be written on to the connection.
	 */
	protected static final int WRITE_ONLY = 1;
	/**
	 * The mode of the message when it is available for read and write.
	 */
	protected static final int FREE_TO_USE = 2;
	
	/**
	 * An integer identifying this message's type.
	 */
	protected int	messageType = 2008;
	/**
	 * The time in the future (from the time stamp of the message) when it will expire.
	 */
	private long	internalExpiration = 0;
	/**
	 * The time stamp of the message when it was dispatched by its sender.
	 */
	private long	internalTimeStamp = 0;
	/**
	 * An internal identifier of the message.
	 */
	private String	internalMessageID = "";
	
	
	
	/**
	 * A handle used by clients to associate one message with another.
	 */
	private String	JMSCorrelationID = "";
	/**
	 * The delivery mode of the message. This can be either PERSISTENT or NON_PERSISTENT.
	 */
	private int		JMSDeliveryMode = javax.jms.DeliveryMode.PERSISTENT;
	/**
	 * A Destination object specifying the destination to which the message is addressed.
	 */
	private ILDestination	JMSDestination = null;
	/**
	 * The time in the future (from the time stamp of the message) when it will expire.
	 */
	private long	JMSExpiration = 0;
	/**
	 * The handle given to the message by the message provider to identify it.
	 */
	private String	JMSMessageID = "";
	/**
	 * The priority of the message.
	 */
	private int	JMSPriority = javax.jms.Message.DEFAULT_PRIORITY;
	/**
	 * This field is used to signify that the message may be previously received by this consumer and not acknowledged.
	 */
	private boolean	JMSRedelivered = false;
	/**
	 * A Destination object indicating the destination to which a reply to the message should be directed.
	 */
	private ILDestination	JMSReplyTo = null;
	/**
	 * The time when the message was sent by the sender.
	 */
	private long	JMSTimeStamp = 0;
	/**
	 * The message type identifier supplied by the client when it sent the message.
	 */
	private String	JMSType = "";
	
	/**
	 * The mode of the message is ReadOnly, WriteOnly or Freetouse.
	 */
	private int	mode = FREE_TO_USE;
	/**
	 * The sizes of each of the fields of the message.
	 */
	protected static int	messageTypeLength = 5;
	/**
	 * The header is a fixed-width layout written by toBytes and read by setHeader in this order.
	 * Unused bytes in each slot stay zero, and truncateCString strips them on read. The slots sum
	 * to 394 bytes, which is what getStaticLength returns.
	 */
	protected static int	internalExpirationLength = 22;
	protected static int	internalTimeStampLength = 22;
	protected static int	internalMessageIDLength = 13;
	protected static int	JMSCorrelationIDLength = 48;
	protected static int	JMSDeliveryModeLength = 5;
	protected static int	JMSDestinationLength = 71;
	protected static int	JMSExpirationLength = 22;
	protected static int	JMSMessageIDLength = 48;
	protected static int	JMSPriorityLength = 2;
	protected static int	JMSRedeliveredLength = 2;
	protected static int	JMSReplyToLength = 71;
	protected static int	JMSTimeStampLength = 22;
	protected static int	JMSTypeLength = 41;
	/**
	 * This 10-byte slot follows the header and holds the property byte count as decimal text. It
	 * is counted by getLength but not by getStaticLength.
	 */
	public static int	messagePropertyLengthLength = 10;
	/**
	 * This is the reference to the parent session of this message. This is set when the message is received as a result
	 * of a synchronous receive request in client acknowledge mode.
	 */
	private Session	mParentSession = null;
	
	/**
	 * This is the Map Message object that is used to provide methods to get and set values of properties
	 * of this message.
	 */
	private ILMapMessage mMapMessage = null;
	
	/**
	 * This method should be called to make sure the map message holding the properties is constructed.
	 * When a message is received from the network, this method should be called first.
	 */
	public void initialize()
	{
		// setProperty, toBytes, getLength and every property accessor use mMapMessage, so this
		// must run before any of them.
		if (mMapMessage == null)
			mMapMessage = new ILMapMessage();
	}
	
	/** 
	 * Reads header fields serialized in theByteArray and sets the values of corresponding
	 * fields of this message.
	 * @param theByteArray The byte array containing the serialized header fields.
	 * This array cannot be null.
	 */
	public void setHeader(byte[] theByteArray)
	{
		// Fields are read in the same order and at the same offsets that toBytes writes them, so
		// the array must hold at least getStaticLength() bytes (394). Empty numeric slots keep the
		// current field value. Non-numeric text makes the parse throw NumberFormatException.
		int i = 0;
		// This decodes with the platform default charset, the same one getBytes uses in toBytes.
		String temp = new String(theByteArray, i, messageTypeLength);
		temp = truncateCString(temp);
		if (temp.length() > 0)
			messageType = Integer.parseInt(temp);
		i += messageTypeLength;
		temp = new String(theByteArray, i, internalExpirationLength);
		temp = truncateCString(temp);
		if (temp.length() > 0)
			internalExpiration = Long.parseLong(temp);
		i += internalExpirationLength;
		temp = new String(theByteArray, i, internalTimeStampLength);
		temp = truncateCString(temp);
		if (temp.length() > 0)
			internalTimeStamp = Long.parseLong(temp);
		i += internalTimeStampLength;
		internalMessageID = new String(theByteArray, i, internalMessageIDLength);
		internalMessageID = truncateCString(internalMessageID);
		i += internalMessageIDLength;
		JMSCorrelationID = new String(theByteArray, i, JMSCorrelationIDLength);
		JMSCorrelationID = truncateCString(JMSCorrelationID);
		i += JMSCorrelationIDLength;
		temp = new String(theByteArray, i, JMSDeliveryModeLength);
		temp = truncateCString(temp);
		if (temp.length() > 0)
			JMSDeliveryMode = Integer.parseInt(temp);
		i += JMSDeliveryModeLength;
		//Get the destination.
		temp = new String(theByteArray, i, JMSDestinationLength);
		temp = truncateCString(temp);
		// A destination is built even from empty text, so JMSDestination is never null after this
		// method.
		JMSDestination = new ILDestination(temp);
		i += JMSDestinationLength;
		temp = new String(theByteArray, i, JMSExpirationLength);
		temp = truncateCString(temp);
		if (temp.length() > 0)
			JMSExpiration = Long.parseLong(temp);
		i += JMSExpirationLength;
		JMSMessageID = new String(theByteArray, i, JMSMessageIDLength);
		JMSMessageID = truncateCString(JMSMessageID);
		i += JMSMessageIDLength;
		temp = new String(theByteArray, i, JMSPriorityLength);
		temp = truncateCString(temp);
		if (temp.length() > 0)
			JMSPriority = Integer.parseInt(temp);
		i += JMSPriorityLength;
		temp = new String(theByteArray, i, JMSRedeliveredLength);
		temp = truncateCString(temp);
		// Only the exact text "t" means redelivered. Anything else, including an empty slot, reads
		// as false.
		if (temp.compareTo("t") == 0)
			JMSRedelivered = true;
		else
			JMSRedelivered = false;
		i += JMSRedeliveredLength;
		//Get the reply to.
		temp = new String(theByteArray, i, JMSReplyToLength);
		temp = truncateCString(temp);
		JMSReplyTo = new ILDestination(temp);
		i += JMSReplyToLength;
		temp = new String(theByteArray, i, JMSTimeStampLength);
		temp = truncateCString(temp);
		if (temp.length() > 0)
			JMSTimeStamp = Long.parseLong(temp);
		i += JMSTimeStampLength;
		JMSType = new String(theByteArray, i, JMSTypeLength);
		JMSType = truncateCString(JMSType);
		i += JMSTypeLength;
	}
	
	/**
	 * Used only when a message is being received from the message provider. 
	 * @param theByteArray The byte array containing the extension fields in a serailized form.
	 * This array cannot be null.
	 */
	public void setProperty(byte[] theByteArray) throws JMSException
	{
		try {
			// Each call appends to the property stream, so two calls concatenate their bytes.
			mMapMessage.mByteArrayStream.write(theByteArray);
		} catch (IOException e) {
			throw new JMSException("Cannot write the property.");
		}
	}
	
	/**
	 * The contents of the header fields of this message are written to the corresponding locations in theByteArray.
	 * @param theByteArray The byte array to which the fields of this message should be written to.
	 * This array cannot be null.
	 */
	protected void toBytes(byte[] theByteArray)
	{
		// Only the value bytes are copied into each slot. The target must be zero-filled, as a new
		// array is, so the remaining bytes of each slot end the value for truncateCString. Each
		// value must leave room in its slot, or it spills into the next field. For example,
		// Long.MIN_VALUE is 20 characters and fits the 22-byte slots.
		int i=0;
		String temp = Integer.toString(messageType);
		byte[] bytes = temp.getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += messageTypeLength;
		bytes = Long.toString(internalExpiration).getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += internalExpirationLength;
		bytes = Long.toString(internalTimeStamp).getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += internalTimeStampLength;
		bytes = internalMessageID.getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += internalMessageIDLength;
		bytes = JMSCorrelationID.getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += JMSCorrelationIDLength;
		bytes = Integer.toString(JMSDeliveryMode).getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += JMSDeliveryModeLength;
		// A null destination leaves its 71-byte slot all zero. setHeader reads that back as an
		// empty destination, not as null.
		if (JMSDestination != null){
			bytes = JMSDestination.toString().getBytes();
			System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
			i += JMSDestinationLength;
		}
		else
			i += JMSDestinationLength;
		bytes = Long.toString(JMSExpiration).getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += JMSExpirationLength;
		bytes = JMSMessageID.getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += JMSMessageIDLength;
		bytes = Integer.toString(JMSPriority).getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += JMSPriorityLength;
		if (JMSRedelivered){
			bytes = "t".getBytes();
			System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		}
		else{
			bytes = "f".getBytes();
			System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		}
		i += JMSRedeliveredLength;
		// A null reply-to is handled like a null destination: the slot stays zero and the offset
		// still advances.
		if (JMSReplyTo != null){
			bytes = JMSReplyTo.toString().getBytes();
			System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
			i += JMSReplyToLength;
		}
		else
			i += JMSReplyToLength;
		bytes = Long.toString(JMSTimeStamp).getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += JMSTimeStampLength;
		bytes = JMSType.getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += JMSTypeLength;
		// The property byte count is written as decimal text, and the property bytes follow right
		// after it. The reader uses this count to know how many bytes to pass to setProperty.
		bytes = Integer.toString(mMapMessage.mByteArrayStream.getBodyLength()).getBytes();
		System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
		i += messagePropertyLengthLength;
		if (bytes.length != 0){
			bytes = mMapMessage.mByteArrayStream.toByteArray();
			System.arraycopy(bytes, 0, theByteArray, i, bytes.length);
			i += bytes.length;
		}
	}
	
	/**
	 * This method creates a new byte array and serializes this message to it.
	 * @return byte[] the new byte array with the message fields in a serialized form.
	 */
	public byte[] toByteArray()
	{
		// The array is sized exactly to the header, the length slot and the property bytes, so
		// toBytes never writes past its end.
		byte[] retBytes = new byte[getLength()];
		toBytes(retBytes);
		return retBytes;
	}
	
	/**
	 * used to find out the length of the memory that should be allocated for this message.
	 * This includes the header fields, the property length field and the properties.
	 */
	protected int getLength()
	{
		// With no properties this is 394 + 10 = 404 bytes. With 30 property bytes it is 434.
		int len = messageTypeLength +
		internalExpirationLength +
		internalTimeStampLength +
		internalMessageIDLength +
		JMSCorrelationIDLength +
		JMSDeliveryModeLength +
		JMSDestinationLength +
		JMSExpirationLength +
		JMSMessageIDLength +
		JMSPriorityLength +
		JMSRedeliveredLength +
		JMSReplyToLength +
		JMSTimeStampLength +
		JMSTypeLength +
		messagePropertyLengthLength +
		mMapMessage.mByteArrayStream.getBodyLength();
		return len;
	}
	
	/**
	 * used to find out the length of the memory that should be allocated for this message.
	 * This returns only the size of the header fields
	 */
	public static int getStaticLength()
	{
		// This covers the header only, which is 394 bytes. It leaves out the property length slot
		// and the properties, so a reader can size the header read before it knows the property
		// count.
		int len = messageTypeLength +
		internalExpirationLength +
		internalTimeStampLength +
		internalMessageIDLength +
		JMSCorrelationIDLength +
		JMSDeliveryModeLength +
		JMSDestinationLength +
		JMSExpirationLength +
		JMSMessageIDLength +
		JMSPriorityLength +
		JMSRedeliveredLength +
		JMSReplyToLength +
		JMSTimeStampLength +
		JMSTypeLength;
		return len;
	}
	
	public int getMessageType()
	{
		return messageType;
	}
	
	protected void setMessageType(int theMessageType)
	{
		messageType = theMessageType;
	}
	
	protected int getMode()
	{
		return mode;
	}
	
	public void setMode(int theMode)
	{
		this.mode = theMode;
	}
	
	/**
	 * This returns the text up to the first NUL character. It returns the whole string if there is
	 * no NUL, and an empty string if the first character is NUL.
	 */
	public static String truncateCString(String theString)
	{
		int index;
		for (index=0; index < theString.length(); index++)
			if (theString.charAt(index) == '\0')
				break;
		String retString = theString.substring(0, index);
		return retString;
	}
	
	public void setParentSession(Session theSession)
	{
		mParentSession = theSession;
	}
	
	protected long getInternalExpiration()
	{
		return internalExpiration;
	}
	
	protected long getInternalTimeStamp()
	{
		return internalTimeStamp;
	}
	
	protected void setInternalExpiration(long theInternalExpiration)
	{
		internalExpiration = theInternalExpiration;
	}
	
	protected void setInternalTimeStamp(long theInternalTimeStamp)
	{
		internalTimeStamp = theInternalTimeStamp;
	}
	
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSMessageID()
	 */
	public String getJMSMessageID() throws JMSException {
		return JMSMessageID;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSMessageID(java.lang.String)
	 */
	public void setJMSMessageID(String messageID) throws JMSException {
		// At most 47 bytes in the default charset are allowed, so at least one zero byte is left
		// in the 48-byte slot. A null ID is stored as an empty string.
		if (messageID == null)
			JMSMessageID = "";
		else if(messageID.getBytes().length < JMSMessageIDLength)
			JMSMessageID = messageID;
		else
			throw new JMSException("The maximum size for this field is " + (JMSMessageIDLength - 1) + ": " + messageID);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSTimestamp()
	 */
	public long getJMSTimestamp() throws JMSException {
		return JMSTimeStamp;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSTimestamp(long)
	 */
	public void setJMSTimestamp(long timeStamp) throws JMSException {
		JMSTimeStamp = timeStamp;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSCorrelationIDAsBytes()
	 */
	public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSCorrelationIDAsBytes(byte[])
	 */
	public void setJMSCorrelationIDAsBytes(byte[] correlationID)
			throws JMSException {
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSCorrelationID(java.lang.String)
	 */
	public void setJMSCorrelationID(String correlationID) throws JMSException {
		// At most 47 bytes in the default charset fit the 48-byte slot, and null becomes
		// an empty string.
		if (correlationID == null)
			JMSCorrelationID = "";
		else if(correlationID.getBytes().length < JMSCorrelationIDLength)
			JMSCorrelationID = correlationID;
		else
			throw new JMSException("The maximum size of this field is " + (JMSCorrelationIDLength - 1));
		
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSCorrelationID()
	 */
	public String getJMSCorrelationID() throws JMSException {
		return JMSCorrelationID;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSReplyTo()
	 */
	public Destination getJMSReplyTo() throws JMSException {
		return JMSReplyTo;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSReplyTo(javax.jms.Destination)
	 */
	public void setJMSReplyTo(Destination replyTp) throws JMSException {
		// Any Destination that is not an ILDestination throws ClassCastException. A null value is
		// kept as null and serialized as a zero slot.
		JMSReplyTo = (ILDestination)replyTp;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSDestination()
	 */
	public Destination getJMSDestination() throws JMSException {
		return JMSDestination;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSDestination(javax.jms.Destination)
	 */
	public void setJMSDestination(Destination destination) throws JMSException {
		// Same cast as reply-to. Only ILDestination instances, or null, are accepted.
		JMSDestination = (ILDestination)destination;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSDeliveryMode()
	 */
	public int getJMSDeliveryMode() throws JMSException {
		return JMSDeliveryMode;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSDeliveryMode(int)
	 */
	public void setJMSDeliveryMode(int deliveryMode) throws JMSException {
		JMSDeliveryMode = deliveryMode;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSRedelivered()
	 */
	public boolean getJMSRedelivered() throws JMSException {
		return JMSRedelivered;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSRedelivered(boolean)
	 */
	public void setJMSRedelivered(boolean redelivered) throws JMSException {
		JMSRedelivered = redelivered;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSType()
	 */
	public String getJMSType() throws JMSException {
		return JMSType;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSType(java.lang.String)
	 */
	public void setJMSType(String type) throws JMSException {
		// At most 40 bytes in the default charset fit in the 41-byte slot with one zero byte to
		// spare. A null type is stored as an empty string.
		if (type == null)
			JMSType = "";
		else if(type.getBytes().length < JMSTypeLength)
			JMSType = type;
		else
			throw new JMSException("The maximum size for this field is " + (JMSTypeLength - 1));
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSExpiration()
	 */
	public long getJMSExpiration() throws JMSException {
		return JMSExpiration;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSExpiration(long)
	 */
	public void setJMSExpiration(long expiration) throws JMSException {
		JMSExpiration = expiration;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getJMSPriority()
	 */
	public int getJMSPriority() throws JMSException {
		return JMSPriority;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setJMSPriority(int)
	 */
	public void setJMSPriority(int priority) throws JMSException {
		JMSPriority = priority;
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#clearProperties()
	 */
	public void clearProperties() throws JMSException {
		// Properties live in the inner map message, so clearing them clears that map's body.
		mMapMessage.clearBody();
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#propertyExists(java.lang.String)
	 */
	public boolean propertyExists(String name) throws JMSException {
		return mMapMessage.itemExists(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getBooleanProperty(java.lang.String)
	 */
	public boolean getBooleanProperty(String name) throws JMSException {
		return mMapMessage.getBoolean(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getByteProperty(java.lang.String)
	 */
	public byte getByteProperty(String name) throws JMSException {
		return mMapMessage.getByte(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getShortProperty(java.lang.String)
	 */
	public short getShortProperty(String name) throws JMSException {
		return mMapMessage.getShort(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getIntProperty(java.lang.String)
	 */
	public int getIntProperty(String name) throws JMSException {
		return mMapMessage.getInt(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getLongProperty(java.lang.String)
	 */
	public long getLongProperty(String name) throws JMSException {
		return mMapMessage.getLong(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getFloatProperty(java.lang.String)
	 */
	public float getFloatProperty(String name) throws JMSException {
		return mMapMessage.getFloat(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getDoubleProperty(java.lang.String)
	 */
	public double getDoubleProperty(String name) throws JMSException {
		return mMapMessage.getDouble(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getStringProperty(java.lang.String)
	 */
	public String getStringProperty(String name) throws JMSException {
		return mMapMessage.getString(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getObjectProperty(java.lang.String)
	 */
	public Object getObjectProperty(String name) throws JMSException {
		return mMapMessage.getObject(name);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#getPropertyNames()
	 */
	public Enumeration getPropertyNames() throws JMSException {
		return mMapMessage.getMapNames();
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setBooleanProperty(java.lang.String, boolean)
	 */
	public void setBooleanProperty(String name, boolean value)
			throws JMSException {
		mMapMessage.setBoolean(name, value);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setByteProperty(java.lang.String, byte)
	 */
	public void setByteProperty(String name, byte value) throws JMSException {
		mMapMessage.setByte(name, value);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setShortProperty(java.lang.String, short)
	 */
	public void setShortProperty(String name, short value) throws JMSException {
		mMapMessage.setShort(name, value);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setIntProperty(java.lang.String, int)
	 */
	public void setIntProperty(String name, int value) throws JMSException {
		mMapMessage.setInt(name, value);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setLongProperty(java.lang.String, long)
	 */
	public void setLongProperty(String name, long value) throws JMSException {
		mMapMessage.setLong(name, value);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setFloatProperty(java.lang.String, float)
	 */
	public void setFloatProperty(String name, float value) throws JMSException {
		mMapMessage.setFloat(name, value);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setDoubleProperty(java.lang.String, double)
	 */
	public void setDoubleProperty(String name, double value)
			throws JMSException {
		mMapMessage.setDouble(name, value);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setStringProperty(java.lang.String, java.lang.String)
	 */
	public void setStringProperty(String name, String value)
			throws JMSException {
		mMapMessage.setString(name, value);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#setObjectProperty(java.lang.String, java.lang.Object)
	 */
	public void setObjectProperty(String name, Object value)
			throws JMSException {
		mMapMessage.setObject(name, value);
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#acknowledge()
	 */
	public void acknowledge() throws JMSException {
		// This acts only on a message received in CLIENT_ACKNOWLEDGE mode on a non-transacted
		// session, which is the only case where the consumer attaches the session. In every other
		// case it does nothing.
		if ((mParentSession != null) && !mParentSession.getTransacted() && (mParentSession.getAcknowledgeMode() == Session.CLIENT_ACKNOWLEDGE))
			((ILSession)mParentSession).commitHelper();
	}
	/* (non-Javadoc)
	 * @see javax.jms.Message#clearBody()
	 */
	public void clearBody() throws JMSException {
		// Only the session reference is dropped, so a later acknowledge does nothing. Header
		// fields and properties are kept.
		mParentSession = null;
	}
}
