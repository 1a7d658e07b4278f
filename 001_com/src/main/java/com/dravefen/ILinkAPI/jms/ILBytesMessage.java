/*
 * Implements a JMS bytes message: the body is built with DataOutputStream writes and read back
 * with DataInputStream reads, so values use Java's big-endian binary formats. The message starts
 * write-only (mode 1). reset switches it to read-only (mode 0), reading either the data handed in
 * by setData or, if there is none, the bytes written so far. clearBody returns the message to
 * writing. Every read rejects mode 1, every write rejects mode 0, and stream IOExceptions surface
 * as JMSException. toByteArray serializes the base header, a fixed-width decimal length slot and
 * the written body, in an array sized by getLength.
 */
package com.dravefen.ILinkAPI.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;

public class ILBytesMessage extends ILMessage implements BytesMessage {

	/**
	 * Holds the body being written; toByteArray and getLength serialize only these bytes, whatever
	 * the read side holds.
	 */
	private ByteArrayOutputStream mByteArrayOut = null;
	private DataOutputStream mDataOut = null;
	/**
	 * Holds the body being read. It is null until setData or reset runs, and it is only ever
	 * assigned an ILByteArrayInputStream, which the cast in getBodyLength relies on.
	 */
	private ByteArrayInputStream mByteArrayIn = null;
	private DataInputStream mDataIn = null;

	public ILBytesMessage() {
		super();

		// mode 1: write-only
		this.setMode(1);

		messageType = 2010;

		// A new message starts with an empty written body, so getLength is the header length plus
		// the length slot.
		mByteArrayOut = new ByteArrayOutputStream();
		mDataOut = new DataOutputStream(mByteArrayOut);
	}

	/**
	 * The layout is the header, then a slot of ILTextMessage.dataLengthLength bytes holding the
	 * body length as decimal text, then the body. For a 123-byte body the slot starts with the
	 * characters 1, 2 and 3, and its remaining bytes stay zero from array creation.
	 */
	public byte[] toByteArray() {
		int currentPosition = 0;

		byte[] dataArray = mByteArrayOut.toByteArray();

		// getLength sizes the array as header plus slot plus the current written body.
		byte[] resultArray = new byte[getLength()];
		// The base class writes the header at the start of the array, and the length slot begins
		// right after it.
		super.toBytes(resultArray);

		currentPosition = super.getLength();

		String tempString = Integer
				.toString(mByteArrayOut.toByteArray().length);
		// The length is decimal text in the platform default charset, not a binary int.
		byte[] dataLengthArray = tempString.getBytes();

		System.arraycopy(dataLengthArray, 0, resultArray, currentPosition,
				dataLengthArray.length);
		// Advance by the full slot width rather than the digit count, so the body always starts at
		// the same offset after the header.
		currentPosition += ILTextMessage.dataLengthLength;

		System.arraycopy(dataArray, 0, resultArray, currentPosition,
				dataArray.length);
		currentPosition += dataArray.length;

		dataArray = null;

		return resultArray;
	}

	/**
	 * This must match the layout toByteArray writes. The body part counts written bytes only, not
	 * data given to setData.
	 */
	protected int getLength() {
		int superLength = super.getLength();

		return superLength + ILTextMessage.dataLengthLength
				+ mByteArrayOut.toByteArray().length;
	}

	/**
	 * This replaces any earlier read source but leaves the mode as it is, so on a fresh write-only
	 * message reads are still rejected until reset runs.
	 */
	public void setData(byte[] data) {
		mByteArrayIn = new ILByteArrayInputStream(data);
		mDataIn = new DataInputStream(mByteArrayIn);
	}

	/**
	 * Requires setData or reset to have been called first. It returns the full length of the read
	 * array, not the unread remainder.
	 */
	public long getBodyLength() throws JMSException {
		return ((ILByteArrayInputStream) mByteArrayIn).getBodyLength();
	}

	/**
	 * Every read method follows this pattern: only mode 1 is rejected, and any IOException,
	 * including running out of data, becomes a JMSException without the original exception linked.
	 */
	public boolean readBoolean() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			// Reads one byte; any nonzero value gives true.
			return mDataIn.readBoolean();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the boolean value.");
		}
	}

	public byte readByte() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			return mDataIn.readByte();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the byte value.");
		}
	}

	public int readUnsignedByte() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			// Returns 0 to 255. For example, byte 0xFF gives 255 here but -1 from readByte.
			return mDataIn.readUnsignedByte();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the unsigned byte value.");
		}
	}

	public short readShort() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			return mDataIn.readShort();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the short value.");
		}
	}

	public int readUnsignedShort() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			// Two big-endian bytes read as a value from 0 to 65535.
			return mDataIn.readUnsignedShort();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the unsigned short value.");
		}
	}

	public char readChar() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			return mDataIn.readChar();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the char value.");
		}
	}

	public int readInt() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			return mDataIn.readInt();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the int value.");
		}
	}

	public long readLong() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			return mDataIn.readLong();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the long value.");
		}
	}

	public float readFloat() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			return mDataIn.readFloat();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the float value.");
		}
	}

	public double readDouble() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			return mDataIn.readDouble();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the double value.");
		}
	}

	public String readUTF() throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			// Expects the two-byte length prefix that writeUTF produces, so it cannot read raw
			// bytes written by writeBytes.
			return mDataIn.readUTF();
		} catch (IOException exception) {
			throw new JMSException("Cannot read the UTF string value.");
		}
	}

	public int readBytes(byte[] value) throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			// This may fill fewer than value.length bytes. It returns the count read, or -1 once
			// the body is exhausted.
			return mDataIn.read(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot read the byte array value.");
		}
	}

	public int readBytes(byte[] value, int length) throws JMSException {
		if (this.getMode() == 1) {
			throw new MessageNotReadableException(
					"This message is in write-only mode.");
		}

		try {
			// Fills value from index 0 with at most length bytes, and returns the count read or -1
			// at the end of the body.
			return mDataIn.read(value, 0, length);
		} catch (IOException exception) {
			throw new JMSException("Cannot read the bytes array value.");
		}
	}

	/**
	 * Every write rejects only mode 0 and appends big-endian bytes to mDataOut. A wrapped
	 * IOException, such as writeUTF's on an over-long string, loses its cause.
	 */
	public void writeBoolean(boolean value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			mDataOut.writeBoolean(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the boolean value.");
		}
	}

	public void writeByte(byte value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			mDataOut.writeByte(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the byte value.");
		}
	}

	public void writeShort(short value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			mDataOut.writeShort(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the short value.");
		}
	}

	public void writeChar(char value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			mDataOut.writeChar(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the char value.");
		}
	}

	public void writeInt(int value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			// Example: writeInt(258) appends the four bytes 0x00 0x00 0x01 0x02.
			mDataOut.writeInt(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the int value.");
		}
	}

	public void writeLong(long value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			mDataOut.writeLong(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the long value.");
		}
	}

	public void writeFloat(float value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			mDataOut.writeFloat(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the float value.");
		}
	}

	public void writeDouble(double value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			mDataOut.writeDouble(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the double value.");
		}
	}

	public void writeUTF(String value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			// Writes a two-byte length followed by modified UTF-8; more than 65535 encoded bytes
			// fails with an IOException, which becomes a JMSException.
			mDataOut.writeUTF(value);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the UTF value.");
		}
	}

	public void writeBytes(byte[] value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			// Raw bytes with no length prefix, so the reader must already know how many to read.
			mDataOut.write(value, 0, value.length);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the byte array.");
		}
	}

	public void writeBytes(byte[] value, int offset, int length)
			throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			mDataOut.write(value, offset, length);
		} catch (IOException exception) {
			throw new JMSException("Cannot write the byte array.");
		}
	}

	public void writeObject(Object value) throws JMSException {
		if (this.getMode() == 0) {
			throw new MessageNotWriteableException(
					"This message is in read-only mode.");
		}

		try {
			// Dispatches on the wrapper type. The types are disjoint, so the order of the checks
			// does not matter, and each branch calls the public writer, which repeats the mode
			// check.
			if (value instanceof Character) {
				this.writeChar((Character) value);
			} else if (value instanceof Integer) {
				this.writeInt((Integer) value);
			} else if (value instanceof Double) {
				this.writeDouble((Double) value);
			} else if (value instanceof Long) {
				this.writeLong((Long) value);
			} else if (value instanceof Boolean) {
				this.writeBoolean((Boolean) value);
			} else if (value instanceof Short) {
				this.writeShort((Short) value);
			} else if (value instanceof Float) {
				this.writeFloat((Float) value);
			} else if (value instanceof Byte) {
				this.writeByte((Byte) value);
			} else if (value instanceof String) {
				this.writeUTF((String) value);
			} else if (value instanceof byte[]) {
				this.writeBytes((byte[]) value);
			} else {
				// A null value also lands here, since instanceof is false for null.
				throw new MessageFormatException("Invalid message format.");
			}
		} catch (JMSException exception) {
			// Rethrows unchanged, so MessageFormatException and the writers' JMSExceptions reach
			// the caller as thrown.
			throw exception;
		}
	}

	/**
	 * Without a prior setData, the bytes written so far become the read source. This rewinds the
	 * read stream to its start and makes the message read-only.
	 */
	public void reset() throws JMSException {
		// Only when nothing was received; if setData was called, the written body is ignored for
		// reading.
		if (mByteArrayIn == null) {
			setData(mByteArrayOut.toByteArray());
		}
		// No mark is set here, so this rewinds to position 0 and a second reset reads the body
		// again from the start.
		mByteArrayIn.reset();

		// mode 0: read-only
		this.setMode(0);
	}

	/**
	 * Discards both written and received body and returns to write-only mode. Reading again needs
	 * a new setData or new writes, followed by reset.
	 */
	public void clearBody() throws JMSException {
		super.clearBody();

		mByteArrayOut = new ByteArrayOutputStream();
		mDataOut = new DataOutputStream(mByteArrayOut);

		// Nulling the read side makes a later reset rebuild it from the new writes instead of
		// rewinding the old data.
		mByteArrayIn = null;
		mDataIn = null;

		this.setMode(1);
	}

}
