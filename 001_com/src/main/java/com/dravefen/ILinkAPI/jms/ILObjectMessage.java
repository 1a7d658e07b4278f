/*
 * Holds a Java-serialized object as the body of a JMS ObjectMessage with message type 2013.
 * Writing goes through an ObjectOutputStream over an ILByteArrayOutputStream, and setObject and
 * clearBody replace both, so a body holds at most the latest object. A message rebuilt from
 * received bytes gets them through setData instead. getObject deserializes a fresh copy from the
 * received bytes when there are any, otherwise from the write buffer. toByteArray lays the base
 * ILMessage bytes, a fixed-width decimal length field and the serialized bytes end to end, in an
 * array sized by getLength.
 */
package com.dravefen.ILinkAPI.jms;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.MessageNotWriteableException;
import javax.jms.ObjectMessage;

/**				
 * This class implements the JMS ObjectMessage. I tried to simulate the different write/return types by making use of the ObjectOutputStream,
 * which is created at the initialization of the class and replaced when the clearBody or setObject method is called.
 */

public class ILObjectMessage extends ILMessage implements ObjectMessage
{
	/**
	 * Write buffer; its getBodyLength sets both the length field and the number of bytes
	 * toByteArray copies.
	 */
	private ILByteArrayOutputStream mByteArrayStream= null;
	/**
	 * Writes into mByteArrayStream and is always recreated together with it, so each new body
	 * starts with a fresh serialization stream header.
	 */
	private ObjectOutputStream		mObjectStream= null;
	private ILByteArrayInputStream	mByteArrayStreamIn= null;
	/**
	 * Received serialized bytes; when non-null, getObject reads these instead of the write buffer,
	 * and clearBody resets them.
	 */
	private byte []					mDataIn= null;

	/*****************************************************************************
	*	<NAME>			: constructor 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: none 
	*	<DESCRIPTION> 	: Constructs a new JMS ObjectMessage in write mode. The output stream is created immediately upon creation.
	*	<EXCEPTION>
	*		IOException - if the Message failed to be created due to some internal error.
	*****************************************************************************/
	public ILObjectMessage()throws IOException
	{
	    // Mode 2 leaves the message writable; reset() switches to mode 0, which setObject rejects.
	    setMode(2);
		messageType= 2013;
		mByteArrayStream= new ILByteArrayOutputStream();
		// Creating an ObjectOutputStream writes the serialization stream header at once, so even
		// an empty body already has bytes in the buffer.
		mObjectStream= new ObjectOutputStream(mByteArrayStream);
	}


	/*****************************************************************************
	*	<NAME>			: toByteArray 
	*	<RETURN VALUE> 	: the byte array in the format of the ObjectMessage 
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: This method returns a byte array of the ObjectMessage.
	*****************************************************************************/
	public byte[] toByteArray()
	{
        int currentPosition= 0;

		// The array is sized from getLength, so the base part, the length field and the body
		// copied below must add up to exactly that size.
		byte [] resultArray= new byte[getLength()];
		super.toBytes(resultArray);
		currentPosition= super.getLength();

		//  Data length field
		String tempString= Integer.toString(mByteArrayStream.getBodyLength());
		// The length is written as decimal digit text; a 57-byte body gives the two characters "5"
		// and "7" at the start of a field of ILTextMessage.dataLengthLength bytes, and the rest of
		// the field keeps the array's zero bytes.
		byte [] dataLengthArray= tempString.getBytes();

		System.arraycopy(dataLengthArray, 0, resultArray, currentPosition, dataLengthArray.length);
		// The position advances by the full field width, not by the digit count, so the body
		// always starts at the same offset after the base part.
		currentPosition+= ILTextMessage.dataLengthLength; 

        // Only getBodyLength bytes are copied from the stream's array.
        System.arraycopy(mByteArrayStream.toByteArray(), 0, resultArray, currentPosition, mByteArrayStream.getBodyLength());
		currentPosition+= mByteArrayStream.getBodyLength();
		
		return resultArray;
	}

	/*****************************************************************************
	*	<NAME>			: getLength 
	*	<RETURN VALUE> 	: the number of bytes in this message	
	*	<PARAMETERS>	: none 
	*	<DESCRIPTION> 	: This method returns the length of the ObjectMessage
	*******************************************************************************/
	protected int getLength()
	{
	    int superLength= super.getLength();
	    // This sum must match the three parts toByteArray writes.
	    return (superLength + ILTextMessage.dataLengthLength + mByteArrayStream.getBodyLength());
	}

	/*****************************************************************************
	*	<NAME>			: setData 
	*	<RETURN VALUE> 	: none
	*	<PARAMETERS>	: byte [] data - the serialized object data 
	*	<DESCRIPTION> 	: set the input stream using the byte array. Called when the message is just created from a byte array. 
	*****************************************************************************/
	public void setData(byte [] data)throws IOException
	{
		// The raw bytes are kept so that each getObject call can build a new input stream that
		// reads from the start.
		mByteArrayStreamIn= new ILByteArrayInputStream(data);
		mDataIn= data;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------
	//	Implementation of the methods in JMS
	//--------------------------------------------------------------------------------------------------------------------------------------
	/*****************************************************************************
	*	<NAME>			: setObject 
	*	<RETURN VALUE> 	: none
	*	<PARAMETERS>	: Serializable object - the object to be written 
	*	<DESCRIPTION> 	: Sets the serializable object containing this message’s data.
	*	<EXCEPTION>
	*		JMSException - if the message is in read-only mode or the object cannot be set from here for some reason.
	*****************************************************************************/
	public void setObject(Serializable object)throws JMSException
	{
		// Only mode 0 counts as read-only here.
		if (getMode() == 0)
		{
		    throw new MessageNotWriteableException("This message is in read-only mode.");
	    }
	    else
		{
		    try
		    {
		        // A new buffer and stream on each call mean setObject replaces the body rather
		        // than appending to it.
		        mByteArrayStream= new ILByteArrayOutputStream();
		        mObjectStream= new ObjectOutputStream(mByteArrayStream);
		        mObjectStream.writeObject((Object)object);
		    }
		    catch (IOException e)
		    {
		        throw new JMSException("Cannot set the object");
		    }
		}
		
		return;
	}
    

	/*****************************************************************************
	*	<NAME>			: getObject 
	*	<RETURN VALUE> 	: the serializable object
	*	<PARAMETERS>	: none 
	*	<DESCRIPTION> 	: Gets the serializable object containing this message’s data. 
	*	<EXCEPTION>
	*		JMSException - if the object cannot be read from here for some reason.
	*****************************************************************************/
	public Serializable getObject() throws JMSException 
	{
		try {
			// Received bytes take priority; a message that is being written has none, so its own
			// buffer is flushed and read back instead.
			byte [] data= mDataIn;
			if (data == null) {
				// Flushing pushes any bytes the ObjectOutputStream still holds into the buffer
				// before it is copied.
				mObjectStream.flush();
				data= mByteArrayStream.toByteArray();
			}
			mByteArrayStreamIn= new ILByteArrayInputStream(data);
			// Each call deserializes again, so repeated getObject calls return separate object
			// instances.
			ObjectInputStream objectIn= new ObjectInputStream(mByteArrayStreamIn);
			Object returnObject= null;

			try {
				returnObject= objectIn.readObject();
			}
			catch (ClassNotFoundException e) {
				// This is reached when the serialized class cannot be found on the reading side.
				throw new JMSException("Cannot get the object.");
			}

			return (Serializable) returnObject;
		}
		catch (IOException e) {
			throw new JMSException("Cannot get the object.");
		}
	}

	/*****************************************************************************
    *	<NAME>			: reset
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: Put the message body in read-only mode. 
	*	<EXCEPTION>
	*		JMSException - if the reset failed due to some internal error.
	*****************************************************************************/
	public void reset()throws JMSException
	{
	    setMode(0);
		return;
	}


	/*****************************************************************************
	*	<NAME>			: clearBody 
	*	<RETURN VALUE> 	: none
	*	<PARAMETERS>	: none 
	*	<DESCRIPTION> 	: Clears out the message body. Clearing the message's body does not clear its header values or property entries. 
	*	<EXCEPTION>
	*		JMSException - if the body cannot be cleared due to some internal error.
	*****************************************************************************/
	public void clearBody()throws JMSException
	{
		super.clearBody();
		// Dropping the received bytes makes a later getObject read the new write buffer instead.
		mDataIn= null;
		mByteArrayStream= new ILByteArrayOutputStream();
		try
		{
			mObjectStream= new ObjectOutputStream(mByteArrayStream);
		}

		catch (IOException e)
		{
			throw new JMSException("Cannot clear the body.");
		}
		 
		return;
	}
}
