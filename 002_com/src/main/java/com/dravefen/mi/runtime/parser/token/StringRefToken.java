/*
 * Token whose payload is one string-table reference, encoded like Count: a type byte that is
 * either the index itself (0 to 239) or a width code followed by a 2-, 4- or 8-byte value. The int
 * constructor picks the smallest width, write emits token code, type byte and payload, readValue
 * decodes the same layout, and getStringRefIndex turns the pair back into the index. The
 * empty-element subclasses here only fix the token code.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringRefToken extends Token 
{
    /**
     * Holds the inline index or one of Count's width codes.
     */
    short valueType;
    long value;
    
    public StringRefToken(byte type)
    {
        super(type);
    }

    public StringRefToken(byte type, int strRef)
    {
        super(type);

        // Example: 100 stays inline as type 100, 1000 takes USHORT_CODE and 70000 needs INT_CODE;
        // LONG_CODE is never chosen because an int fits in four bytes.
        if (strRef <= 239)
        {
            valueType = (short) strRef;
            value = strRef;
        }
        else if (strRef <= 65535)
        {
            valueType = Count.USHORT_CODE;
            value = strRef;
        }
        else
        {
            valueType = Count.INT_CODE;
            value = strRef;
        }
                
    }
    
    public void write(DataOutputStream dos)
    {
        try
        {
            dos.writeByte(tokenType);
            // The type goes out as one byte, so an inline index round-trips only when it lies in 0
            // to 239.
            dos.writeByte((byte)valueType);
            
            switch (valueType)
            {
                case Count.USHORT_CODE :
                    // Casting 65535 to short gives -1; readValue masks it back to 65535, so the
                    // full unsigned 16-bit range round-trips.
                    short temp1 = (short) value;
                    temp1 = Swapper.swapIgnoreEndianess(temp1);
                    dos.writeShort(temp1);
                    break;
                case Count.INT_CODE :
                    int temp2 = (int) value;
                    temp2 = Swapper.swapIgnoreEndianess(temp2);
                    dos.writeInt(temp2);
                    break;
                case Count.LONG_CODE :
                    long temp3 = value;
                    temp3 = Swapper.swapIgnoreEndianess(temp3);
                    dos.writeLong(temp3);
                    break;
                default :
                    break;
            }
        }
        catch (IOException ie)
        {
            System.err.println(
                "StringRefToken::write()"
                    + " - write tokenType failed...");
        }
    }
    
    public void readValue(DataInputStream ds, Header header)
        throws XMLException
    {
        // same decoding as Count.checkCount
        try
        {
            byte 	tempType	= 0;
            short	tempShort	= 0;
            
            tempType    = ds.readByte();
            valueType   = (short) (tempType & 0xFF);
            
            // Unlike Count.checkCount, no normalisation follows, so a USHORT-coded 10 keeps its
            // code.
            switch (this.valueType)
            {
                case Count.USHORT_CODE :
                    tempShort = ds.readShort();
                    value = Swapper.swap(tempShort);
                    if (this.value < 0)
                    {
                        this.value &= 0xFFFF;
                    }
                    break;
                case Count.INT_CODE :
                    value	= (long)Swapper.swap(ds.readInt());
                    break;
                case Count.LONG_CODE :
                    value	= Swapper.swap(ds.readLong());
                    break;
                default :
                    value	= (long)valueType;
                    break;
            }
        }
        catch (IOException ie)
        {
            throw new XMLException(
                (short)3,
                "Count::checkCount");
        }
    }

	/**
	 * Example: type 243 with value 1000 returns 1000, while type 57 returns 57 without looking at
	 * value.
	 */
	public long getStringRefIndex()
	{
		long	ret_val	= 0;

		switch (this.valueType)
		{
			case Count.USHORT_CODE	:
			case Count.INT_CODE		:
			case Count.LONG_CODE	:
				ret_val	= value;
				break;
			default				:
				ret_val	= valueType;
				break;
		}		
		
		return ret_val;
	}
	
	public String toString()
	{
		String	ret_val	= null;
				
		ret_val	= super.toString();
		
		// Unlisted token codes get no name, only the reference index appended below.
		switch (tokenType)
		{
			case Token.EMPTY_ELEMENT_CODE			:
				ret_val	= ret_val + "EMPTY_ELEMENT_TOKEN";
				break;
			case Token.EMPTY_ATTR_ELEMENT_CODE		:
				ret_val	= ret_val + "EMPTY_ATTR_ELEMENT_TOKEN";
				break;
			case Token.CONTENT_ELEMENT_CODE			:	
				ret_val	= ret_val + "CONTENT_ELEMENT_TOKEN";
				break;
			case Token.CONTENT_ATTR_ELEMENT_CODE	:
				ret_val	= ret_val + "CONTENT_ATTR_ELEMENT_TOKEN";
				break;
			case Token.ATTRIBUTE_START_CODE			:
				ret_val	= ret_val + "ATTRIBUTE_START_TOKEN";
				break;
			case Token.CHAR_CONTENT_REF_CODE			:
				ret_val	= ret_val + "CHAR_CONTENT_REF_CODE";
				break;
			default	:
				break;
		}
		
		ret_val	= ret_val + " " + getStringRefIndex();
		
		return ret_val;
	}

	public void clear() 
	{
		// DO NOTHING
	}
}
