package com.dravefen.ILinkAPI.jms;

/**
* This is the base class for all the report messages from 
* ILink Server. 
*
* Current defined Report message is 215 bytes:
* 5-bytes CHAR	reportCode		Report Code
* 70-byte CHAR  argument1
* 70-byte CHAR  argument2
* 70-byte CHAR  argument3
*
**/
public class ILinkReportMessage extends ILinkInnerMessage {

	private int reportCode;
	private String argument1 = "";
	private String argument2 = "";
	private String argument3 = "";
	
	/**
	 * Field offsets are 0, 5, 75 and 145, and the total of 215 is the value getLength returns.
	 * Changing any width means changing that constant too.
	 */
	public final static int reportCodeLength = 5;
	public final static int argument1Length = 70;
	public final static int argument2Length = 70;
	public final static int argument3Length = 70;


	/**
	 * Construction method
	 */
	public ILinkReportMessage (int reportCode, String argument1,
							   String argument2, String argument3)
	{
		this.reportCode = reportCode;
		// An empty argument keeps the "" default. A null argument throws NullPointerException from
		// length().
		if (argument1.length () != 0) this.argument1 = argument1;
		if (argument2.length () != 0) this.argument2 = argument2;
		if (argument3.length () != 0) this.argument3 = argument3;
	}

	/**
	 * ba must hold at least 215 bytes, or the String constructor throws IndexOutOfBoundsException.
	 * Fields are read at fixed offsets.
	 */
	public ILinkReportMessage (byte []ba)
	{
		int currentPosition = 0;
				
		String reportCodeString = new String (ba, currentPosition, reportCodeLength);
		currentPosition += reportCodeLength;
				
		String argument1String = new String (ba, currentPosition, argument1Length);
		currentPosition += argument1Length;

		String argument2String = new String (ba, currentPosition, argument2Length);
		currentPosition += argument2Length;

		String argument3String = new String (ba, currentPosition, argument3Length);
			
		// Only the report code is cut with truncateCString before parsing. Arguments are stored
		// with their padding, and the getters cut them when read.
		setReportCode (ILinkMessage.truncateCString (reportCodeString));
		setArgument1 (argument1String);
		setArgument2 (argument2String);
		setArgument3 (argument3String);
	}
	
	/**
	 * <CODE>getReportCode<CODE>
	 * Returns the integer value of this report code
	 * @param none
	 * @return int the report code.
	 */
	public int getReportCode ()
	{
		return this.reportCode;
	}

	/**
	 * <CODE>getArgument1<CODE>
	 * Returns the string content of the argument1.
	 *
	 * @param none
	 * @return String the string value of argument1
	 */
	public String getArgument1 ()
	{
		return ILinkMessage.truncateCString (this.argument1);
	}

	/**
	 * <CODE>getArgument2<CODE>
	 * Returns the string content of the argument2.
	 *
	 * @param none
	 * @return String the string value of argument2
	 */
	public String getArgument2 ()
	{
		return ILinkMessage.truncateCString (this.argument2);
	}

	/**
	 * <CODE>getArgument3<CODE>
	 * Returns the string content of the argument3.
	 *
	 * @param none
	 * @return String the string value of argument3
	 */
	public String getArgument3 ()
	{
		return ILinkMessage.truncateCString (this.argument3);
	}

	/**
	* <CODE>setReportCode<CODE>
	* Set the report code
	* @param String the report code as a string
	* @return none
	*/
	public void setReportCode (String reportCode)
	{
		// A non-numeric code throws NumberFormatException and leaves the old value.
		this.reportCode = Integer.parseInt (reportCode);
	}

	/**
	 * <CODE>setArgument1<CODE>
	 * Set the value of argument1.
	 *
	 * @param String the string value of argument1 to set
	 * @return none
	 */
	public void setArgument1 (String argument)
	{
		this.argument1 = argument;
	}

	/**
	 * <CODE>setArgument2<CODE>
	 * Set the value of argument2.
	 *
	 * @param String the string value of argument2 to set
	 * @return none
	 */
	public void setArgument2 (String argument)
	{
		this.argument2 = argument;
	}

	/**
	 * <CODE>setArgument3<CODE>
	 * Set the value of argument3.
	 *
	 * @param String the string value of argument3 to set
	 * @return none
	 */
	public void setArgument3 (String argument)
	{
		this.argument3 = argument;
	}
	
	/**
	 * Writes the report in the layout the byte array constructor reads: each field NUL padded in
	 * its slot.
	 */
	public byte[] toByteArray ()
	{
		byte[] result = new byte[getLength ()];
		byte[] bytes = Integer.toString (reportCode).getBytes ();
		System.arraycopy (bytes, 0, result, 0, bytes.length);
		bytes = getArgument1 ().getBytes ();
		System.arraycopy (bytes, 0, result, reportCodeLength, Math.min (bytes.length, argument1Length));
		bytes = getArgument2 ().getBytes ();
		System.arraycopy (bytes, 0, result, reportCodeLength + argument1Length, Math.min (bytes.length, argument2Length));
		bytes = getArgument3 ().getBytes ();
		System.arraycopy (bytes, 0, result, reportCodeLength + argument1Length + argument2Length, Math.min (bytes.length, argument3Length));
		return result;
	}

	/**
	 * get the length of this report message.
	 */
	public int getLength ()
	{
		// This equals 5 + 70 + 70 + 70 and must follow the width constants above.
		return 215;
	}
}
