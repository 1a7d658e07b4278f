/*
 * Serializes a request body into fixed slots, copying each value into a zero-filled array at its
 * offset; the byte-array constructor parses the same layout back. toByteArray allocates getLength
 * bytes, and ILinkMessage.setInnerMessage records the same value as the body length, so the two
 * must agree.
 */
package com.dravefen.ILinkAPI.jms;

/**
 * A request to the ILink server. Its layout mirrors ILinkReportMessage:
 * 5-byte CHAR	requestCode
 * 70-byte CHAR	argument1
 * 70-byte CHAR	argument2
 * 70-byte CHAR	argument3
 * 10-byte CHAR	extensionLength
 * extensionLength bytes	extension (a selector, or a channel property record)
 * Every field but the extension is a NUL padded C string.
 */
public class ILinkRequestMessage extends ILinkInnerMessage {

	public final static int requestCodeLength = 5;
	public final static int argumentLength = 70;
	public final static int extensionLengthLength = 10;

	private int requestCode;
	private String argument1;
	private String argument2;
	private String argument3;
	/**
	 * Starts empty, so a request without an extension writes a length of 0 and has a 225-byte
	 * body.
	 */
	private byte[] extension = new byte[0];

	public ILinkRequestMessage(int requestCode, String argument1, String argument2, String argument3)
	{
		this.requestCode = requestCode;
		this.argument1 = argument1;
		this.argument2 = argument2;
		this.argument3 = argument3;
	}

	/**
	 * Reads a request as toByteArray writes it.
	 */
	public ILinkRequestMessage(byte[] ba)
	{
		int position = 0;
		// ba must hold at least 225 bytes plus the extension length it announces; a blank length
		// slot means there is no extension.
		requestCode = Integer.parseInt(ILinkMessage.truncateCString(new String(ba, position, requestCodeLength)));
		position += requestCodeLength;
		argument1 = ILinkMessage.truncateCString(new String(ba, position, argumentLength));
		position += argumentLength;
		argument2 = ILinkMessage.truncateCString(new String(ba, position, argumentLength));
		position += argumentLength;
		argument3 = ILinkMessage.truncateCString(new String(ba, position, argumentLength));
		position += argumentLength;
		String temp = ILinkMessage.truncateCString(new String(ba, position, extensionLengthLength));
		position += extensionLengthLength;
		extension = new byte[temp.length() > 0 ? Integer.parseInt(temp) : 0];
		System.arraycopy(ba, position, extension, 0, extension.length);
	}

	/**
	 * Call this before the request is given to ILinkMessage.setInnerMessage, which records
	 * getLength at that point.
	 */
	public void setExtension(byte[] extension)
	{
		this.extension = extension;
	}

	public byte[] getExtension()
	{
		return this.extension;
	}

	public int getRequestCode()
	{
		return this.requestCode;
	}

	public String getArgument1()
	{
		return this.argument1;
	}

	public String getArgument2()
	{
		return this.argument2;
	}

	public String getArgument3()
	{
		return this.argument3;
	}

	public byte[] toByteArray()
	{
		// With no extension the size is 5 + 3 * 70 + 10 = 225 bytes.
		byte[] result = new byte[getLength()];
		int position = 0;
		put(result, position, Integer.toString(requestCode).getBytes());
		position += requestCodeLength;
		// put does not bound a copy to its slot, so each argument must encode to at most 70 bytes
		// in the platform default charset and the code to at most 5 digits.
		put(result, position, argument1.getBytes());
		position += argumentLength;
		put(result, position, argument2.getBytes());
		position += argumentLength;
		put(result, position, argument3.getBytes());
		position += argumentLength;
		put(result, position, Integer.toString(extension.length).getBytes());
		position += extensionLengthLength;
		System.arraycopy(extension, 0, result, position, extension.length);
		return result;
	}

	// copies a value into its zero-filled slot
	private static void put(byte[] target, int position, byte[] value)
	{
		System.arraycopy(value, 0, target, position, value.length);
	}

	int getLength()
	{
		return requestCodeLength + 3 * argumentLength + extensionLengthLength + extension.length;
	}
}
