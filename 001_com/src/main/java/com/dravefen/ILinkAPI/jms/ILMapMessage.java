package com.dravefen.ILinkAPI.jms;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;

/*************************************<ILMapMessage>****************************************
 *
 *	This class implements the javax.jms.MapMessage interface.
 *
 ********************************************************************************************/
public class ILMapMessage
	extends
		ILMessage
	implements
		MapMessage
{
	/**
	 * Body is a run of entries, each a name written by ILStreamHelper.writeString followed by its
	 * value. Setters only append to it.
	 */
	protected ILByteArrayOutputStream mByteArrayStream = null;

	/**
	 *	Default constructor.
	 */
	public ILMapMessage()
	{
		super();
		// Mode 0 rejects setters and mode 1 rejects getters. Mode 2, set here and by clearBody,
		// allows both.
		setMode(2);
		messageType = 2012;
		mByteArrayStream = new ILByteArrayOutputStream();
	}

	/**
	 *	Converts ILMapMessage to byte array.
	 */
	public byte[] toByteArray() {

		// Layout: the base message bytes, then the body length as decimal ASCII, then the body.
		// The length sits in a field of ILTextMessage.dataLengthLength bytes. For example, a
		// 37-byte body writes "37" at the start of the field. The rest of the field is left as the
		// zero bytes of the new array.
		int currentPosition = 0;
		byte[] resultArray = new byte[this.getLength()];
		super.toBytes(resultArray);
		currentPosition = super.getLength();
		String tempString = Integer.toString(this.mByteArrayStream.toByteArray().length);
		byte[] dataLengthArray = tempString.getBytes();
		System.arraycopy(dataLengthArray, 0, resultArray, currentPosition, dataLengthArray.length);
		currentPosition += ILTextMessage.dataLengthLength;
		System.arraycopy(mByteArrayStream.toByteArray(), 0, resultArray, currentPosition, mByteArrayStream.getBodyLength());
		currentPosition += mByteArrayStream.getBodyLength();
		return(resultArray);	
	}

	/**
	 *	Gets the length of the map message.
	 */
	protected int getLength()
	{
		// Must match what toByteArray writes: base length, length field, body.
		int superLength = super.getLength();
		return superLength + ILTextMessage.dataLengthLength + mByteArrayStream.getBodyLength();
	}

	/**
	 *	Sets data to the byte array stream.
	 */
	public void setData(byte[] data) throws IOException
	{
		// Replaces the whole body rather than appending, so all earlier entries are dropped.
		mByteArrayStream = new ILByteArrayOutputStream();
		mByteArrayStream.write(data);
	}

	/**
	 *	private helper method for the set methods.
	 */
	private void setHelper(String name) throws JMSException
	{
		if (this.getMode() == 0)
		{
			throw new MessageNotWriteableException("This message is in read-only mode.");
		}

		// Null or empty names fail with IllegalArgumentException here, whereas the getters throw
		// JMSException.
		if (name == null || name.length() == 0)
		{
			throw new IllegalArgumentException("The name is null or empty string.");
		}
	}

	/**
	 *	private helper method for search the name from data buffer.
	 */
	private int findStartPosition(String name) throws JMSException
	{
		// Returns the offset of the last entry whose name matches, or -1. Because setters append,
		// a name set twice is found at its latest value.
		byte[] data = mByteArrayStream.toByteArray();
		int currentPosition = 0;		
		int foundPosition = -1;
		
		// An empty body returns -1 without reading anything.
		while (data.length > currentPosition)
		{
			String tempName = ILStreamHelper.readString(data, currentPosition);
			if (tempName.compareTo(name) == 0)
			{
				foundPosition = currentPosition;
			}

			currentPosition = this.incrementCurrentPositionTwice(data, currentPosition);
		}
	
		return foundPosition;
	}

	/**
	 *	private helper method for increasing the buffer cursor twice.
	 */
	private int incrementCurrentPositionTwice(byte[] buffer, int position)
	{
		// Skips one name field and one value field. Each field ends one byte past its null
		// terminator plus the length ILStreamHelper.extractLength reports for that field's start.
		int nullPosition = position;
		nullPosition = ILStreamHelper.findNullTerm(buffer, position);
		int messageSize = ILStreamHelper.extractLength(buffer, position);
		nullPosition++;
		position = nullPosition + messageSize;
		nullPosition = ILStreamHelper.findNullTerm(buffer, position);
		messageSize = ILStreamHelper.extractLength(buffer, position);
		nullPosition++;
		position = nullPosition + messageSize;
		return position;
	}

	/**
	 *	private helper method for increasing the buffer cursor.
	 */
	private int incrementCurrentPosition(byte[] buffer, int position)
	{
		// Skips a single field, used to step from a name to its value.
		int nullPosition = 0;
		nullPosition = ILStreamHelper.findNullTerm(buffer, position);
		int messageSize = ILStreamHelper.extractLength(buffer, position);
		nullPosition++;
		position = nullPosition + messageSize;
		return position;
	}

	/**
	 *	private helper method for the get methods.
	 */
	private int getHelper(String name) throws JMSException
	{
		// Getters fail in mode 1, on a null or empty name, and on a name not present. The offset
		// returned is the start of the matching name field.
		if (this.getMode() == 1)
		{
			throw new MessageNotReadableException("This message is in read-only mode.");
		}

		if (name == null || name.length() == 0)
		{
			throw new JMSException("The name is null or empty string.");
		}
		
		int position = findStartPosition(name);

		if (position < 0)
		{
			throw new JMSException("The name does not exist.");
		}

		return position;
	}

	/**
	 *	Gets boolean value of the name.
	 */
	public boolean getBoolean(String name) throws JMSException
	{
		int position = this.getHelper(name);
		byte[] data = mByteArrayStream.toByteArray();
		// The name field is skipped to reach the value.
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readBoolean(data, position);
	}

	/**
	 *	Gets byte value of the name.
	 */
	public byte getByte(String name) throws JMSException
	{
		int position = this.getHelper(name);
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readByte(data, position);
	}

	/**
	 *	Gets short value of the name.
	 */
	public short getShort(String name) throws JMSException
	{
		int position = this.getHelper(name);
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readShort(data, position);
	}

	/**
	 *	Gets char value of the name.
	 */
	public char getChar(String name) throws JMSException
	{
		int position = this.getHelper(name);
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readChar(data, position);
	}

	/**
	 *	Gets int value of the name.
	 */
	public int getInt(String name) throws JMSException
	{
		int position = this.getHelper(name);
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readInt(data, position);
	}

	/**
	 *	Gets long value of the name.
	 */
	public long getLong(String name) throws JMSException
	{
		int position = this.getHelper(name);
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readLong(data, position);
	}

	/**
	 *	Gets float value of the name.
	 */
	public float getFloat(String name) throws JMSException
	{
		int position = this.getHelper(name);
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readFloat(data, position);
	}

	/**
	 *	Gets double value of the name.
	 */
	public double getDouble(String name) throws JMSException
	{
		int position = this.getHelper(name);
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readDouble(data, position);
	}

	/**
	 *	Gets String value of the name.
	 */
	public String getString(String name) throws JMSException
	{
		int position = this.getHelper(name);
 
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readString(data, position);
	}

	/**
	 *	Gets byte[] value of the name.
	 */
	public byte[] getBytes(String name) throws JMSException
	{
		int position = this.getHelper(name);
 
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readBytes(data, position);
	}

	/**
	 *	Gets object value of the name.
	 */
	public Object getObject(String name) throws JMSException
	{
		int position = this.getHelper(name);
		byte[] data = mByteArrayStream.toByteArray();
		position = incrementCurrentPosition(data, position);
		return ILStreamHelper.readObject(data, position);
	}

	/**
	 *	Gets an enumeration of all the names in the map.
	 */
	public Enumeration getMapNames() throws JMSException
	{
		// Names are listed in body order. A name set more than once appears only once.
		ILEnumeration enumeration = new ILEnumeration();
		HashSet seenNames = new HashSet();
		byte[] data = mByteArrayStream.toByteArray();
		int currentPosition = 0;
 
		while (data.length > currentPosition)
		{
			String tempName = ILStreamHelper.readString(data, currentPosition);
			if (seenNames.add(tempName))
			{
				enumeration.add(tempName);
			}
			currentPosition = incrementCurrentPositionTwice(data, currentPosition);
		}

		return enumeration;
	}

	/**
	 *	sets boolean value to the name.
	 */
	public void setBoolean(String name, boolean value) throws JMSException
	{
		// The new entry is appended. An existing entry with the same name stays in the body, but
		// getters return the latest value.
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeBoolean(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the boolean value.");
		}
	}

	/**
	 *	sets byte value to the name.
	 */
	public void setByte(String name, byte value) throws JMSException
	{
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeByte(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the byte value.");
		}
	}

	/**
	 *	sets short value to the name.
	 */
	public void setShort(String name, short value) throws JMSException
	{
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeShort(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the short value.");
		}
	}

	/**
	 *	sets char value to the name.
	 */
	public void setChar(String name, char value) throws JMSException
	{
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeChar(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the char value.");
		}
	}		

	/**
	 *	sets int value to the name.
	 */
	public void setInt(String name, int value) throws JMSException
	{
		setHelper(name);
		
		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeInt(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the integer value.");
		}
	}

	/**
	 *	sets long value to the name.
	 */
	public void setLong(String name, long value) throws JMSException
	{
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeLong(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the long value.");
		}
	}

	/**
	 *	sets float value to the name.
	 */
	public void setFloat(String name, float value) throws JMSException
	{
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeFloat(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the float value.");
		}
	}

	/**
	 *	sets double value to the name.
	 */
	public void setDouble(String name, double value) throws JMSException
	{
		setHelper(name);
		
		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeDouble(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the double value.");
		}
	}

	/**
	 *	sets String value to the name.
	 */
	public void setString(String name, String value) throws JMSException
	{
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeString(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the string value.");
		}
	}

	/**
	 *	sets byte[] value to the name.
	 */
	public void setBytes(String name, byte[] value) throws JMSException
	{
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeBytes(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the byte array value.");
		}
	}

	/**
	 *	sets byte[] value to the name.
	 */
	public void setBytes(String name, byte[] value, int offset, int length) throws JMSException
	{
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeBytes(value, offset, length);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the byte array value.");
		}
	}

	/**
	 *	sets object value to the name.
	 */
	public void setObject(String name, Object value) throws JMSException
	{
		setHelper(name);

		try
		{
			byte[] nameArray = ILStreamHelper.writeString(name);
			byte[] dataArray = ILStreamHelper.writeObject(value);
			mByteArrayStream.write(nameArray);
			mByteArrayStream.write(dataArray);
		}

		catch (IOException ioe)
		{
			throw new JMSException("Cannot write the object.");
		}
	}

	/**
	 *	Returns whether the item exists or not.
	 */
	public boolean itemExists(String name) throws JMSException
	{
		// Checks neither the mode nor the name, so it can be called in any mode.
		int position = findStartPosition(name);

		if (position < 0)
		{
			return false;
		}

		return true;
	}

	/**
	 *	Clears body of the message.
	 */
	public void clearBody() throws JMSException 
	{
		// Empties the body and makes the message readable and writable again.
		super.clearBody();
		mByteArrayStream = new ILByteArrayOutputStream();
		setMode(2);
	}

	/**
	 *	Reset method.
	 */
	public void reset()
	{
		// Mode 0 makes the message read-only; the body is kept.
		setMode(0);
	}
}
