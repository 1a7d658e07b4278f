/*
 * Encodes and decodes the fixed 15-byte header of an ILink frame. getHeaderByteArray writes the
 * type and the body length as decimal text into zero-filled slots, and setHeader parses them back
 * with truncateCString. When sending, setInnerMessage captures the body length from the inner
 * message; when receiving, setHeader supplies it. The inner message is only held here, never
 * written.
 */
package com.dravefen.ILinkAPI.jms;

/**
 * The frame that wraps every request, report and message on the socket to the ILink server.
 *
 * The header is 15 bytes:
 * 5-byte CHAR	messageType	2000 data, 2001 request, 2002 report, 2003 manager data, 2004 long request
 * 10-byte CHAR	bodyLength	size in bytes of the inner message that follows
 *
 * Both are decimal C strings, NUL padded. The body follows the header and a '\n' ends the frame.
 */
public class ILinkMessage {

	public final static int messageTypeLength = 5;
	public final static int bodyLengthLength = 10;

	private int messageType;
	private int bodyLength = 0;
	private ILinkInnerMessage innerMessage = null;

	public ILinkMessage(int messageType)
	{
		this.messageType = messageType;
	}

	/**
	 * The body length in the header is taken from this message, so it is set before
	 * getHeaderByteArray is called.
	 */
	public void setInnerMessage(ILinkInnerMessage innerMessage)
	{
		this.innerMessage = innerMessage;
		// The length is copied at this moment, so a later change to the inner message leaves the
		// header length stale.
		this.bodyLength = innerMessage.getLength();
	}

	public ILinkInnerMessage getContents()
	{
		return this.innerMessage;
	}

	public byte[] getHeaderByteArray()
	{
		// For a 2001 request with a 225-byte body, the header is 2001 and one zero byte, then 225
		// and seven zero bytes.
		byte[] header = new byte[getHeaderLength()];
		byte[] bytes = Integer.toString(messageType).getBytes();
		System.arraycopy(bytes, 0, header, 0, bytes.length);
		bytes = Integer.toString(bodyLength).getBytes();
		System.arraycopy(bytes, 0, header, messageTypeLength, bytes.length);
		return header;
	}

	public int getHeaderLength()
	{
		return messageTypeLength + bodyLengthLength;
	}

	public void setHeader(byte[] header)
	{
		this.messageType = Integer.parseInt(truncateCString(new String(header, 0, messageTypeLength)));
		String temp = truncateCString(new String(header, messageTypeLength, bodyLengthLength));
		// An all-zero length slot reads as 0, but an all-zero type slot makes parseInt throw
		// NumberFormatException.
		this.bodyLength = temp.length() > 0 ? Integer.parseInt(temp) : 0;
	}

	public int getMessageType()
	{
		return this.messageType;
	}

	/**
	 * The size of the body announced by the header last set or written.
	 */
	public int getBodyLength()
	{
		return this.bodyLength;
	}

	/**
	 * Returns the text up to the first NUL character, or the whole string if there is none.
	 */
	public static String truncateCString(String theString)
	{
		int index = theString.indexOf('\0');
		return index < 0 ? theString : theString.substring(0, index);
	}
}
