/*
 * Encodes single Java values into self-describing byte records and decodes them back, for a JMS
 * stream-style message body. Each record is a two-letter ASCII type code, then the payload's byte
 * count as decimal text, then a zero byte, then the payload. Every type except byte arrays stores
 * its payload as the value's toString() text in the platform default charset. The write methods
 * each return one record as a new array. Each typed reader parses the record at a given offset: it
 * first asks isReadable whether the stored type may be returned as the requested one, then uses
 * extractLength, findNullTerm and checkDataBounds to locate the payload.
 */
package com.dravefen.ILinkAPI.jms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.MessageFormatException;

/**
 * Holds only static helpers and no state, so calls need no particular order; readers return just
 * the value and never the size of the record they consumed.
 */
class ILStreamHelper{

	/**
	 * Parses the length field, which starts two bytes past startPosition (after the type code) and
	 * runs to the first zero byte. For the record "IN3", zero, "-42" at offset 0, the field spans
	 * index 2 up to 3 and yields 3. An empty or non-numeric field makes parseInt throw
	 * NumberFormatException rather than a JMSException.
	 */
	protected static int extractLength(byte[] byteArray, int startPosition){
		int start = startPosition + 2;
		int end = findNullTerm(byteArray, startPosition);

		String lenghtStr = new String(byteArray, start, end-start);

		return Integer.parseInt(lenghtStr);
	}
	/**
	 * Returns the index of the first zero byte at or after startPosition, or byteArray.length when
	 * there is none; readers add one to get the payload start, so a missing terminator gives an
	 * index past the end that checkDataBounds rejects.
	 */
	protected static int findNullTerm(byte[] byteArray, int startPosition){
		int end = 0;
		for(end=startPosition;end<byteArray.length;end++)
			if(byteArray[end]==0)
				break;
		return end;
	}
	/**
	 * Rejects a negative length or a payload running past the array. Comparing length with
	 * byteArray.length - dataStart, instead of adding dataStart + length, keeps a huge parsed
	 * length from overflowing int and passing. With a 7-byte array and dataStart 4, length 3
	 * passes and length 4 throws.
	 */
	private static void checkDataBounds(byte[] byteArray, int dataStart, int length) throws MessageFormatException{
		if(length < 0 || dataStart > byteArray.length || length > byteArray.length - dataStart)
			throw new MessageFormatException("Invalid data length "+length);
	}
	/**
	 * Returns true when a stored value of type dataCode may be returned by the reader for
	 * tryReadCode. Integer types only widen (byte to short, int, long; short to int, long; int to
	 * long), float widens to double, and every type but byte arrays reads as a string. A string
	 * reads as any type except char or byte array, and an unknown dataCode gives false.
	 */
	private static boolean isReadable(String dataCode, String tryReadCode) throws JMSException{
		boolean readable = false;

		if(dataCode.compareTo("BO")==0){
			if(tryReadCode.compareTo("BO")==0) readable=true;
			else
			if(tryReadCode.compareTo("ST")==0) readable=true;

		}else
		if(dataCode.compareTo("BY")==0){
			if(tryReadCode.compareTo("BY")==0) readable=true;
			else
			if(tryReadCode.compareTo("SH")==0) readable=true;
			else
			if(tryReadCode.compareTo("IN")==0) readable=true;
			else
			if(tryReadCode.compareTo("LO")==0) readable=true;
			else
			if(tryReadCode.compareTo("ST")==0) readable=true;

		}else
		if(dataCode.compareTo("SH")==0){
			if(tryReadCode.compareTo("SH")==0) readable=true;
			else
			if(tryReadCode.compareTo("IN")==0) readable=true;
			else
			if(tryReadCode.compareTo("LO")==0) readable=true;
			else
			if(tryReadCode.compareTo("ST")==0) readable=true;

		}else
		if(dataCode.compareTo("CH")==0){
			if(tryReadCode.compareTo("CH")==0) readable=true;
			else
			if(tryReadCode.compareTo("ST")==0) readable=true;

		}else
		if(dataCode.compareTo("IN")==0){
			if(tryReadCode.compareTo("IN")==0) readable=true;
			else
			if(tryReadCode.compareTo("LO")==0) readable=true;
			else
			if(tryReadCode.compareTo("ST")==0) readable=true;

		}else
		if(dataCode.compareTo("LO")==0){
			if(tryReadCode.compareTo("LO")==0) readable=true;
			else
			if(tryReadCode.compareTo("ST")==0) readable=true;

		}else
		if(dataCode.compareTo("FL")==0){
			if(tryReadCode.compareTo("FL")==0) readable=true;
			else
			if(tryReadCode.compareTo("DO")==0) readable=true;
			else
			if(tryReadCode.compareTo("ST")==0) readable=true;

		}else
		if(dataCode.compareTo("DO")==0){
			if(tryReadCode.compareTo("DO")==0) readable=true;
			else
			if(tryReadCode.compareTo("ST")==0) readable=true;

		}else
		if(dataCode.compareTo("ST")==0){
			// A string record is then parsed by the target reader's valueOf, so text such as "abc"
			// read as int fails there with NumberFormatException.
			if(tryReadCode.compareTo("BO")==0) readable=true;
			else
			if(tryReadCode.compareTo("BY")==0) readable=true;
			else
			if(tryReadCode.compareTo("SH")==0) readable=true;
			else
			if(tryReadCode.compareTo("IN")==0) readable=true;
			else
			if(tryReadCode.compareTo("LO")==0) readable=true;
			else
			if(tryReadCode.compareTo("FL")==0) readable=true;
			else
			if(tryReadCode.compareTo("DO")==0) readable=true;
			else
			if(tryReadCode.compareTo("ST")==0) readable=true;

		}else
		if(dataCode.compareTo("BA")==0){
			// Byte arrays convert to nothing else, and no other type converts to them.
			if(tryReadCode.compareTo("BA")==0) readable=true;

		}
		return readable;
	}
	/**
	 * The payload is the text "true" or "false", so writeBoolean(true) yields "BO4", a zero byte,
	 * then "true": eight bytes in all.
	 */
	protected static byte[] writeBoolean(boolean value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "BO";
		String dataStr = new Boolean(value).toString();
		byte[] dataArray = dataStr.getBytes();
		String lengthStr = Integer.toString(dataArray.length);

		out.write(code.getBytes());
		out.write(lengthStr.getBytes());
		// The zero byte ends the variable-width length field; extractLength and findNullTerm
		// depend on it to find where the payload begins.
		out.write(0);
		out.write(dataArray);

		return out.toByteArray();
	}
	/**
	 * Accepts BO and ST records. Boolean.valueOf gives true only for "true" in any case, so string
	 * data such as "yes" reads as false without an error.
	 */
	protected static boolean readBoolean(byte[] byteArray, int startPosition) throws JMSException{
		// Decoded with the default charset; an offset within one byte of the array's end makes
		// this constructor throw IndexOutOfBoundsException.
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "BO"))
			throw new MessageFormatException("Cannot read "+code+" in readBoolean");

		int length = extractLength(byteArray, startPosition);
		// One past the terminator is where the payload starts; for "BO4", zero, "true" at offset 0
		// that is index 4.
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		String data = new String(byteArray, dataStart, length);

		return Boolean.valueOf(data).booleanValue();
	}
	protected static byte[] writeByte(byte value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "BY";
		String byteString = new Byte(value).toString();
		byte[] dataArray = byteString.getBytes();

		String lengthStr = Integer.toString(dataArray.length);
		byte[] lengthArray = lengthStr.getBytes();

		out.write(code.getBytes());
		out.write(lengthArray);
		out.write(0);
		out.write(dataArray);

		return out.toByteArray();
	}
	/**
	 * Accepts BY and ST records; Byte.valueOf throws NumberFormatException for string text outside
	 * -128 to 127.
	 */
	protected static byte readByte(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "BY"))
			throw new MessageFormatException("Cannot read "+code+" in readByte");


		int length = extractLength(byteArray, startPosition);
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		String data = new String(byteArray, dataStart, length);

		return Byte.valueOf(data).byteValue();
	}
	/**
	 * The payload is the raw bytes, which may include zeros; only the first zero after the code
	 * matters, since the length field bounds the data. A null array throws NullPointerException at
	 * dataArray.length.
	 */
	protected static byte[] writeBytes(byte[] value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "BA";
		byte[] dataArray = value;

		String lengthStr = Integer.toString(dataArray.length);
		byte[] lengthArray = lengthStr.getBytes();

		out.write(code.getBytes());
		out.write(lengthArray);
		out.write(0);
		out.write(value);

		return out.toByteArray();
	}
	/**
	 * Accepts only BA records and returns a new array holding a copy of the payload; a length of
	 * zero gives an empty array.
	 */
	protected static byte[] readBytes(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "BA"))
			throw new MessageFormatException("Cannot read "+code+" in readBytes");

		int length = extractLength(byteArray, startPosition);
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		byte[] resultArray = new byte[length];
		System.arraycopy(byteArray, dataStart, resultArray, 0, resultArray.length);

		return resultArray;
	}
	/**
	 * Same layout as the whole-array overload, but encodes length bytes of value from offset;
	 * ByteArrayOutputStream.write throws IndexOutOfBoundsException when that range falls outside
	 * value.
	 */
	protected static byte[] writeBytes(byte[] value, int offset, int length) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "BA";

		String lengthStr = Integer.toString(length);
		byte[] lengthArray = lengthStr.getBytes();

		out.write(code.getBytes());
		out.write(lengthArray);
		out.write(0);
		out.write(value, offset, length);

		return out.toByteArray();
	}
	/**
	 * A char outside ASCII may encode to several bytes in the default charset, so the length field
	 * counts bytes, not chars.
	 */
	protected static byte[] writeChar(char value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "CH";
		String dataStr = new Character(value).toString();
		byte[] dataArray = dataStr.getBytes();
		int length = dataArray.length;
		String lengthStr = Integer.toString(length);

		out.write(code.getBytes());
		out.write(lengthStr.getBytes());
		out.write(0);
		out.write(dataArray);

		return out.toByteArray();
	}
	/**
	 * Only CH records pass isReadable here. The first char of the decoded payload is returned; a
	 * zero-length payload yields an empty char array, and indexing it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected static char readChar(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "CH"))
			throw new MessageFormatException("Cannot read "+code+" in readChar");

		int length = extractLength(byteArray, startPosition);
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		String data = new String(byteArray, dataStart, length);

		return data.toCharArray()[0];
	}
	/**
	 * Writes Double.toString text, e.g. 1.5 becomes "DO3", a zero byte, "1.5"; Double.valueOf
	 * turns that text back into the same double.
	 */
	protected static byte[] writeDouble(double value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "DO";
		String dataStr = new Double(value).toString();
		byte[] dataArray = dataStr.getBytes();
		int length = dataArray.length;
		String lengthStr = Integer.toString(length);

		out.write(code.getBytes());
		out.write(lengthStr.getBytes());
		out.write(0);
		out.write(dataArray);

		return out.toByteArray();
	}
	/**
	 * Writes Float.toString text, the shortest decimal that identifies the float.
	 */
	protected static byte[] writeFloat(float value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "FL";
		String dataStr = new Float(value).toString();
		byte[] dataArray = dataStr.getBytes();
		int length = dataArray.length;
		String lengthStr = Integer.toString(length);

		out.write(code.getBytes());
		out.write(lengthStr.getBytes());
		out.write(0);
		out.write(dataArray);

		return out.toByteArray();
	}
	/**
	 * Example: -42 gives the seven bytes I, N, 3, zero, -, 4, 2; the length counts the minus sign.
	 */
	protected static byte[] writeInt(int value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "IN";
		String dataStr = new Integer(value).toString();
		byte[] dataArray = dataStr.getBytes();
		int length = dataArray.length;
		String lengthStr = Integer.toString(length);

		out.write(code.getBytes());
		out.write(lengthStr.getBytes());
		out.write(0);
		out.write(dataArray);

		return out.toByteArray();
	}
	/**
	 * Long.MIN_VALUE gives 20 payload bytes (sign plus 19 digits), so the length field can take
	 * two digits.
	 */
	protected static byte[] writeLong(long value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "LO";
		String dataStr = new Long(value).toString();
		byte[] dataArray = dataStr.getBytes();
		int length = dataArray.length;
		String lengthStr = Integer.toString(length);

		out.write(code.getBytes());
		out.write(lengthStr.getBytes());
		out.write(0);
		out.write(dataArray);

		return out.toByteArray();
	}
	/**
	 * Dispatches on the boxed type to the matching writer; null matches no instanceof test, so
	 * null and every unlisted type fall through to MessageFormatException.
	 */
	protected static byte[] writeObject(Object value) throws IOException, JMSException{

		if(value instanceof Character){
			return writeChar(((Character)value).charValue());
		}else
		if(value instanceof Integer){
			return writeInt(((Integer)value).intValue());
		}else
		if(value instanceof Double){
			return writeDouble(((Double)value).doubleValue());
		}else
		if(value instanceof Long){
			return writeLong(((Long)value).longValue());
		}else
		if(value instanceof Boolean){
			return writeBoolean(((Boolean)value).booleanValue());
		}else
		if(value instanceof Short){
			return writeShort(((Short)value).shortValue());
		}else
		if(value instanceof Float){
			return writeFloat(((Float)value).floatValue());
		}else
		if(value instanceof Byte){
			return writeByte(((Byte)value).byteValue());
		}else
		if(value instanceof String){
			return writeString((String)value);
		}else
		if(value instanceof byte[]){
			return writeBytes((byte[])value);
		}
		throw new MessageFormatException("Invalid message format.");
	}
	protected static byte[] writeShort(short value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "SH";
		String dataStr = new Short(value).toString();
		byte[] dataArray = dataStr.getBytes();
		int length = dataArray.length;
		String lengthStr = Integer.toString(length);

		out.write(code.getBytes());
		out.write(lengthStr.getBytes());
		out.write(0);
		out.write(dataArray);

		return out.toByteArray();
	}
	/**
	 * The length is a byte count in the default charset; an empty string gives "ST0" and a zero
	 * byte with no payload, and a null string throws NullPointerException.
	 */
	protected static byte[] writeString(String value) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "ST";
		byte[] dataArray = value.getBytes();
		int length = dataArray.length;
		String lengthStr = Integer.toString(length);

		out.write(code.getBytes());
		out.write(lengthStr.getBytes());
		out.write(0);
		out.write(dataArray);

		return out.toByteArray();
	}
	/**
	 * Accepts DO, FL and ST records. A FL payload is the float's own text, so a stored 0.1f reads
	 * back as the double 0.1, not the widened float value.
	 */
	protected static double readDouble(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "DO"))
			throw new MessageFormatException("Cannot read "+code+" in readDouble");

		int length = extractLength(byteArray, startPosition);
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		String data = new String(byteArray, dataStart, length);

		return Double.valueOf(data).doubleValue();
	}
	/**
	 * Accepts FL and ST records.
	 */
	protected static float readFloat(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "FL"))
			throw new MessageFormatException("Cannot read "+code+" in readFloat");

		int length = extractLength(byteArray, startPosition);
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		String data = new String(byteArray, dataStart, length);

		return Float.valueOf(data).floatValue();
	}
	/**
	 * Accepts IN, BY, SH and ST records; a narrower type's text parses directly, e.g. "BY2", zero,
	 * "-5" gives -5.
	 */
	protected static int readInt(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "IN"))
			throw new MessageFormatException("Cannot read "+code+" in readInt");

		int length = extractLength(byteArray, startPosition);
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		String data = new String(byteArray, dataStart, length);

		return Integer.valueOf(data).intValue();
	}
	/**
	 * Accepts LO, BY, SH, IN and ST records; the record "IN3", zero, "-42" reads as -42L.
	 */
	protected static long readLong(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "LO"))
			throw new MessageFormatException("Cannot read "+code+" in readLong");

		int length = extractLength(byteArray, startPosition);
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		String data = new String(byteArray, dataStart, length);

		return Long.valueOf(data).longValue();
	}
	/**
	 * Picks the reader from the stored code, so the value returns in its stored type with no
	 * widening; the typed reader checks the same code again, which passes. An unknown code throws
	 * MessageFormatException with an empty message.
	 */
	protected static Object readObject(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(code.compareTo("BO")==0){
			boolean result = readBoolean(byteArray, startPosition);
			return new Boolean(result);
		}else
		if(code.compareTo("BY")==0){
			byte result = readByte(byteArray, startPosition);
			return new Byte(result);
		}else
		if(code.compareTo("SH")==0){
			short result = readShort(byteArray, startPosition);
			return new Short(result);
		}else
		if(code.compareTo("CH")==0){
			char result = readChar(byteArray, startPosition);
			return new Character(result);
		}else
		if(code.compareTo("IN")==0){
			int result = readInt(byteArray, startPosition);
			return new Integer(result);
		}else
		if(code.compareTo("LO")==0){
			long result = readLong(byteArray, startPosition);
			return new Long(result);
		}else
		if(code.compareTo("FL")==0){
			float result = readFloat(byteArray, startPosition);
			return new Float(result);
		}else
		if(code.compareTo("DO")==0){
			double result = readDouble(byteArray, startPosition);
			return new Double(result);
		}else
		if(code.compareTo("ST")==0){
			return readString(byteArray, startPosition);
		}else
		if(code.compareTo("BA")==0){
			return readBytes(byteArray, startPosition);
		}
		throw new MessageFormatException("");
	}
	/**
	 * Accepts SH, BY and ST records; Short.valueOf rejects string text outside -32768 to 32767.
	 */
	protected static short readShort(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "SH"))
			throw new MessageFormatException("Cannot read "+code+" in readShort");

		int length = extractLength(byteArray, startPosition);
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		String data = new String(byteArray, dataStart, length);

		return Short.valueOf(data).shortValue();
	}
	/**
	 * Accepts every code but BA and returns the payload text as written, e.g. a BO record gives
	 * "true".
	 */
	protected static String readString(byte[] byteArray, int startPosition) throws JMSException{
		String code = new String(byteArray, startPosition, 2);

		if(!isReadable(code, "ST"))
			throw new MessageFormatException("Cannot read "+code+" in readString");

		int length = extractLength(byteArray, startPosition);
		int dataStart = findNullTerm(byteArray, startPosition)+1;
		checkDataBounds(byteArray, dataStart, length);
		String data = new String(byteArray, dataStart, length);

		return data;
	}
}
