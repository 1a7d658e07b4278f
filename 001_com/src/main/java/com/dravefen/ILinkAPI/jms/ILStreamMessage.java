package com.dravefen.ILinkAPI.jms;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.jms.JMSException;

/** A <CODE>StreamMessage</CODE> object is used to send a stream of primitive
 *  values in the Java programming language, filled and read sequentially.
 *
 *<p>The primitive types can be read or written explicitly using methods <CODE>
 *  readBoolean</CODE>, <CODE>writeBoolean</CODE>, and so on.
 *  They can also be read or written generically as objects.
 *
 *<p>When the message is first created, and when <CODE>clearBody</CODE>
 *  is called, the body of the message is in write-only mode.
 *  After the <CODE>reset</CODE> method has been called, the message
 *  body is in read-only mode.
 *
 *<P>If a client attempts to read a message in write-only mode,
 *  a <CODE>MessageNotReadableException</CODE> is thrown.
 *
 *<P>If a client attempts to write a message in read-only mode,
        a <CODE>MessageNotWriteableException</CODE> is thrown.
 */
public class ILStreamMessage extends ILMessage implements javax.jms.StreamMessage {
	// A stream message contains a byte array.
	private ILByteArrayOutputStream mByteArrayOut = null;
	private byte[] mByteArrayBuffer = null;
	private int mCurrentPosition = 0;
	private ByteArrayInputStream mTempByteArrayIn = null;

	public ILStreamMessage()
	{
		// Mode 1 is the write-only state that readHelper rejects, so a new message accepts writes
		// and refuses reads until reset.
		setMode(1);
		messageType = 2011;
		mByteArrayOut = new ILByteArrayOutputStream();
	}
	
	/**
	 * Wire layout: the ILMessage header, then a fixed ILTextMessage.dataLengthLength-byte field
	 * holding the body length as decimal text, then the body bytes. The total must equal
	 * getLength().
	 */
	public byte[] toByteArray()
	{
		int currentPosition=0;
		byte[] resultArray = new byte[getLength()];

		super.toBytes(resultArray);
		currentPosition = super.getLength();
		// Only the digits are copied, so the rest of the field stays zero from the new array. For
		// a 37-byte body, "37" fills 2 bytes and 8 stay zero.
		String tempString = Integer.toString(mByteArrayOut.getBodyLength());
		byte []dataLengthArray=tempString.getBytes();
		System.arraycopy(dataLengthArray, 0, resultArray, currentPosition, 
			dataLengthArray.length);
		// Advance by the fixed field width, not by the digit count, so the body always starts at
		// header length + 10.
		currentPosition += ILTextMessage.dataLengthLength;
		System.arraycopy(mByteArrayOut.toByteArray(), 0, resultArray, 
			currentPosition, mByteArrayOut.getBodyLength());
		currentPosition += mByteArrayOut.getBodyLength();
		return resultArray;
	}

	/**
	 * Must match the layout written by toByteArray, or the array copies there run past the end.
	 */
	protected int getLength()
	{
		int superLength;	
		superLength = super.getLength();
		return superLength + ILTextMessage.dataLengthLength + mByteArrayOut.getBodyLength();
	}
	
	/**
	 *  <CODE>setData<CODE>
	 *  @param 	data: a byte array to set as the data of 
	 *			a <CODE>ILStreamMessage</CODE> object.
	 *	@return none
	 */		
	public void setData(byte[] data)
	{
		// A private copy, so later changes to the caller's array do not alter what the read
		// methods return. A null array throws NullPointerException.
		mByteArrayBuffer =new byte[data.length];
		System.arraycopy(data, 0, mByteArrayBuffer, 0, data.length);
	}
	
	/**
	* <CODE>incrementCurrentPosition<CODE>
	* This method is used internally to change the position of 
	* the internal buffer.
	*/
	private void incrementCurrentPosition (byte[] byteArray, int position)
	{
		// Each element is a length field ending at a terminator byte, followed by that many
		// payload bytes. The next element starts right after the payload. For example, a
		// terminator at 4 and a length of 8 put the next element at 13.
		int nullPosition = ILStreamHelper.findNullTerm(byteArray, mCurrentPosition);
		int messageSize = ILStreamHelper.extractLength(byteArray, mCurrentPosition);
		mCurrentPosition = nullPosition + 1;
		mCurrentPosition += messageSize;

	}	
	
	/**
	 * Checks every read method runs before decoding. Because they run before the position moves, a
	 * failed check leaves the read position where it was.
	 */
	private void readHelper()
		throws javax.jms.JMSException
	{
		if (getMode() == 1) { // write only
			throw new javax.jms.MessageNotReadableException ("This message is in write-only mode.");
		}

		// A byte field begun by readBytes must be read to its end before any other element can be
		// read.
		if (mTempByteArrayIn != null) {
			throw new javax.jms.MessageFormatException("Must finish reading the byte array message.");
		}

		// There is no more to read
		if (mCurrentPosition >= mByteArrayBuffer.length) {
			throw new javax.jms.MessageEOFException("");
		}

	}

	/**
	 *  <CODE>readBoolean<CODE>
	 *	@return boolean value
	 */
	public boolean readBoolean()
		throws javax.jms.JMSException
	{
		// Decode at the current position first, then advance past the element. Reversing these
		// would skip an element.
		readHelper();
		boolean result = ILStreamHelper.readBoolean(mByteArrayBuffer, mCurrentPosition);
		this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}
	
	public byte readByte()
		throws javax.jms.JMSException
	{
		readHelper();
		byte result = ILStreamHelper.readByte(mByteArrayBuffer, mCurrentPosition);
		this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}
	
	public short readShort()
		throws javax.jms.JMSException
	{
		readHelper();
		short result = ILStreamHelper.readShort(mByteArrayBuffer, mCurrentPosition);
		this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}
	
	public char readChar()
		throws javax.jms.JMSException
	{
		readHelper();
		char result = ILStreamHelper.readChar(mByteArrayBuffer, mCurrentPosition);
		this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}
	
	public int readInt()
		throws javax.jms.JMSException
	{
		readHelper();
		int result = ILStreamHelper.readInt(mByteArrayBuffer, mCurrentPosition);
		this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}
	
	public long readLong()
		throws javax.jms.JMSException
	{
		readHelper();
		long result = ILStreamHelper.readLong(mByteArrayBuffer, mCurrentPosition);
		this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}
	
	public float readFloat()
		throws javax.jms.JMSException
	{
		readHelper();
		float result = ILStreamHelper.readFloat(mByteArrayBuffer, mCurrentPosition);
		this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}
	
	public double readDouble()
		throws javax.jms.JMSException
	{
		readHelper();
		double result = ILStreamHelper.readDouble(mByteArrayBuffer, mCurrentPosition);
	   	this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}
	
	public String readString()
		throws javax.jms.JMSException
	{
		readHelper();
		String result = ILStreamHelper.readString(mByteArrayBuffer, mCurrentPosition);
		this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}
	
	public int readBytes(byte[] value)
		throws javax.jms.JMSException
	{

		// This does not use readHelper, because a pending byte field is exactly what later calls
		// here go on reading.
		if (getMode() == 1) { // write only
			throw new javax.jms.MessageNotReadableException ("This message is in write-only mode.");
		}

		// There is no more to read
		if (mTempByteArrayIn == null && mCurrentPosition >= mByteArrayBuffer.length) {
			throw new javax.jms.MessageEOFException("");
		}

		// The first call takes out the whole byte field and moves the position past it at once.
		// Later calls only drain mTempByteArrayIn.
		if (mTempByteArrayIn == null) {
			byte [] tempByteA= ILStreamHelper.readBytes(mByteArrayBuffer, mCurrentPosition);
			mTempByteArrayIn = new ByteArrayInputStream(tempByteA);
			tempByteA = null;
			this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		}

		int returnValue = -1;
		try {
			returnValue = mTempByteArrayIn.read(value);
		} catch (IOException e) {
			throw new JMSException("Cannot read.");
		}

		// A short read, or -1 at the end, ends the field. For a 10-byte field and a 4-byte array,
		// the calls return 4, 4 and then 2, and the third call clears the stream.
		if (returnValue < value.length) {
			mTempByteArrayIn = null;
		}

		return returnValue;
	}

	public Object readObject()
		throws javax.jms.JMSException
	{
		readHelper();
		Object result = ILStreamHelper.readObject(mByteArrayBuffer, mCurrentPosition);
		this.incrementCurrentPosition(mByteArrayBuffer, mCurrentPosition);
		return result;
	}


	/**
	 *  <CODE>writeBoolean<CODE>
	 *	This method sets the <CODE>boolean</CODE> to write.
	 *	@param b value of the boolean to write
	 *	@return none
	 */
	public void writeBoolean(boolean b)
		throws javax.jms.JMSException
	{
		// Mode 0 is read-only, as set by reset. Any other mode accepts writes.
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}
		try {
			// The helper encodes the value and the stream appends it. Elements are read back in
			// the order they were written.
			byte[] result = ILStreamHelper.writeBoolean(b);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the boolean value.");
		}
	}
	
	public void writeByte(byte b)
		throws javax.jms.JMSException
	{
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeByte(b);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the byte value.");
		}
	}
	
	public void writeShort(short i)
		throws javax.jms.JMSException
	{
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeShort(i);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the short value.");
		}
	}
	
	public void writeChar(char c)
		throws javax.jms.JMSException
	{
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeChar(c);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the char value.");
		}
	}
	
	public void writeInt(int i)
		throws javax.jms.JMSException
	{
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeInt(i);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the int value.");
		}
	}
	
	public void writeLong(long l)
		throws javax.jms.JMSException
	{
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeLong(l);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the long value.");
		}

	}
	
	public void writeFloat(float f)
		throws javax.jms.JMSException
	{
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeFloat(f);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the float value.");
		}

	}
	
	public void writeDouble(double d)
		throws javax.jms.JMSException
	{
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeDouble(d);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the double value.");
		}

	}
	
	public void writeString(String string)
		throws javax.jms.JMSException
	{
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeString(string);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the string value.");
		}

	}
	
	public void writeBytes(byte[] b)
		throws javax.jms.JMSException
	{

		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeBytes(b);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the byte array.");
		}
	}
	
	public void writeBytes(byte[] b, int offset, int length)
		throws javax.jms.JMSException
	{
		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeBytes(b, offset, length);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the byte array.");
		}
	}
	
	public void writeObject(Object object)
		throws javax.jms.JMSException
	{

		if (getMode()  == 0) {// read only
			throw new javax.jms.MessageNotWriteableException("This message is in read-only mode.");
		}

		try {
			byte[] result = ILStreamHelper.writeObject(object);
			mByteArrayOut.write(result);
		} catch (IOException e) {
			throw new JMSException("Cannot write the object.");
		}

	}
	
	
	/**
	 *  <CODE>reset<CODE>
	 *  This method puts the message body in read-only mode and makes the
	 *  stream at the beginning.
	 *	@return none
	 */
	public void reset()
		throws javax.jms.JMSException
	{
		// This rewinds to the first element and drops any half-read byte field. A received message
		// reads the data given to setData; one's own message reads what was written.
		if (mByteArrayBuffer == null) {
			mByteArrayBuffer = mByteArrayOut.toByteArray();
		}
		mCurrentPosition = 0;
		mTempByteArrayIn = null;
		setMode(0);
	}	

	/**
	 *  <CODE>clearBody<CODE>
	 *	Clears a stream message for writing.
	 *	@return none
	 */
	public void clearBody()
		throws javax.jms.JMSException
	{
		super.clearBody();
				
		// A new stream discards all written elements. Clearing the buffer and position as well
		// keeps earlier data from being read after the next reset.
		mByteArrayOut = new ILByteArrayOutputStream();
		mByteArrayBuffer = null;
		mCurrentPosition = 0;
		mTempByteArrayIn = null;

		setMode(1);
	
	}
}
