/*
 * Stream header: checkHeader reads identifier, version, two flag bytes, compression and character
 * encoding in that order, and write emits the same order. Reading the first flags byte sets the
 * shared Swapper endianness, so later reads depend on the header being read first. The encoding is
 * kept both as a BXMLString and as a cached Java string, which setEncoding keeps in step while
 * recording whether the name changed.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Header 
{
	Identifier	identifier;
	Version		version;
	byte		flags1;
	byte		flags2;
	Compression	compression;
	BXMLString	charEncoding;
	String		realEncoding;
	
	/**
	 * Set only by setEncoding when the new name differs from the current one; nothing in this
	 * class sets it back to false.
	 */
	transient boolean	changedEncoding;
	
	public static byte IS_LITTLE_ENDIAN				= 0x01;
	public static byte CHAR_ARE_LITTLE_ENDIAN			= 0x02;
	public static byte HAS_RANDOM_ACCESS_INFO			= 0x04;
	public static byte HAS_STRICT_XML_STRINGS			= 0x08;
	public static byte IS_VALIDATED						= 0x10;
	
	public Header()
	{
		identifier		= new Identifier();
		version			= new Version();
		// Default header: little-endian flag set, no second flags, UTF-8 encoding.
		flags1			= IS_LITTLE_ENDIAN;
		flags2			= 0x00;
		compression		= new Compression();
		charEncoding	= new BXMLString("UTF-8");
		changedEncoding	= false;
	}
	
	public Header(Identifier id, Version v, byte f1, byte f2,
				  Compression com1, BXMLString encoding)
	{
		this.identifier	= id;
		this.version	= v;
		this.flags1		= f1;
		this.flags2		= f2;
		this.compression= com1;
		this.charEncoding	= encoding;
		this.changedEncoding = false;
	}
	
	public static Header checkHeader(DataInputStream ds)
								throws XMLException
	{
		Identifier	id		= null;
		Version		v		= null;
		byte		f1		= 0;
		byte 		f2		= 0;
		Compression	com1	= null;
		BXMLString	encoding= null;
		
		try
		{
			id		= Identifier.checkIdentifier(ds);
			v		= Version.checkVersion(ds);
			f1		= ds.readByte();
			// Swapper endianness is static state shared by every later swap. The test checks
			// only the little-endian bit, so a flags byte of 0x05 selects 1.
			if ((f1 & IS_LITTLE_ENDIAN) != 0)
			{
				Swapper.setEndianess(1);
			}
			else
			{
				Swapper.setEndianess(0);
			}
			// The second flags byte is kept as read; none of its bits are examined here.
			f2		= ds.readByte();
			com1	= Compression.checkCompression(ds);
			// No header exists yet while it is being read, so the encoding string is read with
			// null for the header argument.
			encoding= BXMLString.checkString(ds, null);
		}
		catch(IOException ie)
		{
			throw new XMLException((short)3,
									"Header::checkHeader");
		}
		return new Header(id, v, f1, f2, com1, encoding);
	}

	public void write(DataOutputStream dos)
	{
		this.identifier.write(dos);
		this.version.write(dos);
		this.writeFlags(dos);
		this.compression.write(dos);
		this.charEncoding.write(dos);
	}

	protected void writeFlags(DataOutputStream dos)
	{
		try
		{
			// The first byte written is always IS_LITTLE_ENDIAN, whatever flags1 holds; the second
			// is flags2 as stored.
			dos.writeByte(IS_LITTLE_ENDIAN);
			dos.writeByte(flags2);
		}
		catch(IOException ie)
		{
			System.err.println("Headr::writeFlags() - write flags error...");
		}
	}
	
	public void setEncoding(String encoding)
	{
		// The comparison must run before realEncoding is overwritten, since getEncoding returns
		// the cached value.
		if(!this.getEncoding().equals(encoding)) {
			changedEncoding = true;
		}
		realEncoding	= encoding;
		// Both fields are replaced so that getEncoding and write agree on the new name.
		charEncoding = new BXMLString(encoding);
	}
	
	public boolean isEncodingChange() {
		return changedEncoding;
	}
	
	public String getEncoding()
	{
		String	value		= null;
		
		// Decoded once from the stored bytes with the platform default charset, then cached; later
		// calls return the cache.
		if (realEncoding == null)
		{
			byte[]	temp		= null;
			
			temp	= charEncoding.getValue();
			value	= new String(temp);
			realEncoding	= value;
		}
		return realEncoding;
	}

	public String toString()
	{
		String	ret_val	= null;
		
		ret_val	= identifier.toString() + "\n";
		ret_val	+= version.toString() + "\n";
		ret_val += "flags1 : " + Byte.toString(flags1) + "\n";
		ret_val += "flags2 : " + Byte.toString(flags2) + "\n";
		ret_val += compression.toString() + "\n"; 
		ret_val	+= charEncoding.toString();
		
		return ret_val;
	}
}
