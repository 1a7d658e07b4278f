package com.dravefen.ILinkAPI.jms;

/** A <CODE>TextMessage</CODE> object is used to send a message containing a
  *<CODE> String </CODE>.
 *  It inherits <CODE>Message</CODE> and adds a text message body.
 *  The String can be accessed by using the <CODE>setText</CODE> and
 *  <CODE>getText</CODE> methods.
 *
        <P>If a client attempts to write a message in read-only mode,
        a <CODE>MessageNotWriteableException</CODE> is thrown.
 */
public class ILTextMessage extends ILMessage implements javax.jms.TextMessage {
	
	/**
	 * A byte count in the platform default charset, not a character count; "é" takes 2 bytes in
	 * UTF-8. It must be kept in step with text.
	 */
	private int dataLength = 0;
	private String text = "";
	// Length of the length in message body of a text message
	public static int dataLengthLength = 10;

	/**
	* <CODE>ILTextMessage()<CODE>
	* The basic contructor of ILTextMessage.
	*/
	public ILTextMessage()
	{
		messageType = 2009;
	}

	/**
	* <CODE>ILTextMessage(byte[])<CODE>
	* This constructor is for creating a text message from
	* a received message.
	* @param a byte array containing the body of the text message
	*/
	protected ILTextMessage (byte[] byteArray)
	{
		// The header is parsed first, because super.getLength() gives the offset where this body
		// starts.
		super.setHeader(byteArray);

		// current position can go reading the protion specific to this
		// class.
		int currentPosition = 0;
		currentPosition = super.getLength();

		messageType = 2009;
	
		// Extract the message length
		if (currentPosition < 0 || byteArray.length - currentPosition < dataLengthLength) {
			throw new IllegalArgumentException("Message is too short to contain a data length.");
		}
		String tempString = new String(byteArray, currentPosition, dataLengthLength);
		// toByteArray leaves unused digit bytes zero, so the field is put through truncateCString
		// before parseInt. Non-digit content throws NumberFormatException.
		tempString = truncateCString(tempString);
		int parsedLength = Integer.parseInt(tempString);
		currentPosition += dataLengthLength;

		// The declared length must fit in the bytes that remain, so the String constructor below
		// cannot read past the array.
		if (parsedLength < 0 || parsedLength > byteArray.length - currentPosition) {
			throw new IllegalArgumentException("Invalid data length: " + parsedLength);
		}
		dataLength = parsedLength;

		text = new String(byteArray, currentPosition, dataLength);
		currentPosition += dataLength;
	}

	/**
	* <CODE>ILTextMessage(String)<CODE>
	* Create a text message from given String.
	* @param the string to initialize the text message.
	*/
	protected ILTextMessage (String message)
	{	
		messageType = 2009;
		text = message;
		// The default charset is used here, the same as in toByteArray, so the counted bytes match
		// the bytes copied there. A null message throws NullPointerException.
		dataLength = message.getBytes().length;
	}
	
	/**
	* <CODE>toByteArray<CODE>
	* This method converts the standard header and message into one byte array
	* to be sent to the ILink server.
	*/
	public byte[] toByteArray()
	{
		int currentPosition = 0;
		byte[] returnByteArray = new byte[getLength()];

		// Fill in header for byte array
		super.toBytes(returnByteArray);
		currentPosition = super.getLength();

		// Fill in data length
		String tempString = Integer.toString(dataLength);
		byte [] tempByteArray = tempString.getBytes();
		System.arraycopy(tempByteArray, 0, returnByteArray, currentPosition, tempByteArray.length);
		currentPosition += dataLengthLength;

		// Fill in string
		tempByteArray = text.getBytes();
		// The copy takes dataLength bytes, so dataLength must equal text.getBytes().length.
		System.arraycopy(tempByteArray, 0, returnByteArray, currentPosition, dataLength);
		currentPosition += dataLength;

		return returnByteArray;
	}

	/**
	* <CODE>getLength<CODE>
	* It is used for constructing the byte array for sending.
	*/
	protected int getLength()
	{
		int superLength;
		
		superLength = super.getLength();

		return superLength + dataLengthLength + dataLength;
	}

	/**
	* <CODE>setDataLength<CODE>
	* @param a byte array
	*/
	public void setDataLength(byte [] byteArray)
	{
		// byteArray must hold at least dataLengthLength bytes. Only the length changes; text is
		// left as it was.
		String tempString = new String(byteArray, 0, dataLengthLength);
		tempString = truncateCString(tempString);
		dataLength = Integer.parseInt(tempString);	
	}

	/**
     * <CODE>getDataLength</CODE>
	 *  @return the length of the message of the text message.
	 */
	public int getDataLength()
	{
		return dataLength;
	}

	/**
     * <CODE>setText</CODE>
	 *	This method sets the <CODE>String</CODE> to write.
	 *	@param string the <CODE>String</CODE> of the text to set.
	 *  @return none
	 *	@throws JMSException JMSException if operation fails
	 *		MessageNotWriteableException
	 */
	public void setText(String string)
		throws javax.jms.JMSException
	{
		if (getMode() == 0) { //Read-only
			throw new javax.jms.MessageNotWriteableException ("This message is read-only.");
		}

		// TODO: the check of null string
		text = string;

		// The length is recomputed on every set, so getLength and toByteArray match the new text.
		// A null string throws NullPointerException here.
		dataLength = string.getBytes().length;
	}	
	
	/**
     * <CODE>getText</CODE>
	 *	This method gets <CODE>String</CODE> and delivers the content
	 *	as a <CODE>String</CODE>.
	 *	@return String a <CODE>String</CODE> with the contents of this message
	 *	@throws JMSException JMSException if operation fails
	 */
    public String getText()
		throws javax.jms.JMSException
	{
		// TODO: check of the message mode
		return text;
	}

	/**
     * <CODE>clearBody</CODE>
	 *  Clears out the message body. This method does not clear
	 *  the values in the message header and properties. 
	 *  @return none
	 *  @throw JMSException failed to clear the body
	 */
	public void clearBody()
		throws javax.jms.JMSException
	{
		super.clearBody();
		
		text = "";
		dataLength = 0;
		// Only mode 0 makes setText throw, so mode 2 leaves the cleared body writable.
		setMode(2);
	}
}
