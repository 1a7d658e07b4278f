/*
 * Reads and writes a variable-length unsigned count: one type byte that is either the value itself
 * or one of three codes followed by a 2-, 4- or 8-byte payload passed through Swapper. checkCount
 * decodes a count from a stream and feeds the result through setValue, which folds any value of
 * 239 or less back into the type byte. getValue reads whichever field the type says holds the
 * value, and write emits the same layout.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Count 
{
	/**
	 * Either one of the three codes below, meaning value holds the count, or the count itself.
	 */
	short valueType;
	long value;
	
	public static final short USHORT_CODE 	= 243;
	public static final short INT_CODE		= 244;
	public static final short LONG_CODE		= 246;
    
	public Count() 
	{
		// With type 0 and no code, getValue returns 0 and write emits one zero byte.
		valueType	= 0;
		value	= (long)0;
	}

	public Count(short valueType) 
	{
		this.valueType	= valueType;
	}

	public Count(short valueType, long value)
	{
		this.valueType	= valueType;
		this.value	= value;
	}
	
	public String toString()
	{
		String	ret_val	= null;
		
		ret_val	= Long.toString(this.getValue()) + " ";
		
		return ret_val;
	}

	public void setValueType(short type)
	{
		this.valueType	= type;
	}
	
	/**
	 * Example: type INT_CODE with value 1000 returns 1000, while type 12 returns 12 and ignores
	 * value.
	 */
	public long getValue()
	{
		long	ret_val	= (long)0;
		
		switch (this.valueType)
		{
			case USHORT_CODE	:
			case INT_CODE		:
			case LONG_CODE		:
				ret_val	= value;
				break;
			default				:
				ret_val	= valueType;
				break;
		}
		
		return ret_val;
	}
	
	/**
	 * Example: an INT_CODE count set to 5 stores 5, then the check below rewrites the type to 5,
	 * so write later emits the single byte 5.
	 */
	public void setValue(long value)
	{
		switch (this.valueType)
		{
			case USHORT_CODE	:
			case INT_CODE		:
			case LONG_CODE		:
				this.value = value;
				break;
			default				:
				break;
		}
		
		// small values are stored directly in the type byte
		if (value <= 239)
		{
			this.valueType	= (short)value;
		}
	}
	
	public void write(DataOutputStream dos)
	{
		try
		{
			// For an inline type this single byte is the whole encoding; the switch below adds
			// nothing.
			dos.writeByte((byte)this.valueType);
			
			switch (valueType)
			{
				case USHORT_CODE	:
					short	temp1	= (short)value;
					temp1	= Swapper.swapIgnoreEndianess(temp1);
					dos.writeShort(temp1);
					break;
				case INT_CODE		:
					int		temp2	= (int)value;
					temp2	= Swapper.swapIgnoreEndianess(temp2);
					dos.writeInt(temp2);
					break;
				case LONG_CODE		:
					long	temp3	= value;
					temp3	= Swapper.swapIgnoreEndianess(temp3);
					dos.writeLong(temp3);
					break;
				default				:
					break;
			}
		}
		catch (IOException ie)
		{
			System.err.println("Count::write() - write count error...");
		}
	}

	public static Count checkCount(DataInputStream ds) throws XMLException
	{
		byte	tempType	= 0;
		short	tempShort	= 0;
		short 	valueType	= 0; 
		long	value		= 0;	
		Count	ret_val		= new Count();

		try
		{
			tempType 	= ds.readByte();
			// Masking yields the unsigned byte, so codes 243 to 246 match the short constants; an
			// unmasked byte would be negative.
			valueType	= (short)(tempType & 0xFF);
			ret_val.setValueType(valueType);
			
			switch(valueType)
			{
				case USHORT_CODE:
					tempShort	= ds.readShort();
					value		= Swapper.swap(tempShort);
					// The short is sign-extended, so a swapped payload of -1 becomes 65535 after
					// masking to 16 bits.
					if (value < 0)
					{
						value &= (long)0xFFFF;
					}
					break;
				case INT_CODE:
					value	= (long)Swapper.swap(ds.readInt());
					break;
				case LONG_CODE:
					value	= Swapper.swap(ds.readLong());
					break;
				// Any other type byte is the count itself, including bytes above 239 that are not
				// codes.
				default:
					value	= (long)valueType;
					break;
			}
			// Passing through setValue normalises the result: a coded count of 10 ends with type
			// 10, while a coded 300 keeps its code.
			ret_val.setValue(value);
		}
		catch(IOException ie)
		{
			// Read failures surface as XMLException code 3, and the IOException itself is not
			// kept.
			throw new XMLException(
				(short)3, "Count::checkCount");
		}
		return ret_val;
	}
}
