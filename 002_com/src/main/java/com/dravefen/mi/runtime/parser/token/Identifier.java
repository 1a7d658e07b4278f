/*
 * Fixed signature at the start of a stream: one marker byte, a five-byte name and a three-byte
 * check sequence. checkIdentifier reads all nine bytes, then compares each against the constants
 * and rejects any difference, while write emits the stored bytes in the same order.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class Identifier 
{
	byte 	nonText;
	byte[]	name;
	byte[]	binaryCheck;

	static final byte NON_TEXT 	= (byte)0x01;
	
	static final byte[] NAME	= {(byte)0x42, (byte)0x58,
								   (byte)0x4D, (byte)0x4C,
								   (byte)0x00};
	
	static final byte[] BINARY_CHECK = {(byte)0xFF, (byte)0x0D,
										(byte)0x0A};
	
	public Identifier()
	{
		// The default instance refers to the constant arrays themselves rather than copies.
		this.nonText	= NON_TEXT;
		this.name		= NAME;
		this.binaryCheck	= BINARY_CHECK;
	}
	
	public Identifier(byte nonText, byte[] name, byte[] binaryCheck)
	{
		this.nonText	= nonText;
		this.name		= name;
		this.binaryCheck= binaryCheck;
	}
	
	public String toString()
	{
		String	ret_val	= null;
		
		ret_val	= "Non Text : " + Byte.toString(nonText) + " ";
		ret_val	+= "Name : ";
		// Every name byte but the last prints as a character; the last prints as a number.
		for (int i = 0; i < name.length - 1; i++)
		{
			ret_val	 += (char)name[i];
		}
		ret_val += Byte.toString(name[name.length - 1]) + " ";
		ret_val	+= "Binary Check : ";
		for (int i = 0; i < binaryCheck.length; i++)
		{
			ret_val += Byte.toString(binaryCheck[i]) + " ";
		}
		
		return ret_val;
	}

	public void write(DataOutputStream dos)
	{
		try
		{
			dos.writeByte(nonText);
			dos.write(name);
			dos.write(binaryCheck);
		}
		catch(IOException ie)
		{
			System.err.println("Identifier::write() - write identifier error...");			
		}
	}
	
	public static Identifier checkIdentifier(DataInputStream ds)
								throws XMLException
	{
		byte 	nonText;
		// Buffers are sized from the constants, so changing NAME or BINARY_CHECK changes how many
		// bytes are read.
		byte[]	name		= new byte[NAME.length];
		byte[]	binaryCheck	= new byte[BINARY_CHECK.length];
		
		try
		{
			nonText 	= ds.readByte();
			// readFully throws at end of stream, which becomes code 3 rather than a partial
			// comparison.
			ds.readFully(name);
			ds.readFully(binaryCheck);
		}
		catch(IOException ie)
		{
			throw new XMLException(
				(short)3, "Identifier::checkIdentifier");
		}	
		
		// Mismatches raise code 1, kept apart from the read-failure code 3; checks run only after
		// all nine bytes are consumed.
		if (nonText != NON_TEXT)
		{
			throw new XMLException(
				(short)1, "Identifier::checkIdentifier");
		}	
		
		for (int i = 0; i < name.length; i++)
		{
			if (name[i] != NAME[i])
			{
				throw new XMLException(
					(short)1, 
					"Identifier::checkIdentifier");
			}
		}
		
		for (int i = 0; i < binaryCheck.length; i++)
		{
			if (binaryCheck[i] != BINARY_CHECK[i])
			{
				throw new XMLException(
					(short)1, 
					"Identifier::checkIdentifier");
			}
		}
		return new Identifier(nonText, name, binaryCheck);
	}
}
