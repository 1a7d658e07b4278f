/*
 * Pair of counts, strings defined and a file offset, read by checkStringTableIndexEntry and
 * written by write in that same order, each count taking one byte or a byte plus its payload.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class StringTableIndexEntry 
{
	Count nStringsDefined;
	Count fileOffset;
	
	public StringTableIndexEntry(Count nStringsDefined, Count fileOffset)
	{
		this.nStringsDefined	= nStringsDefined;
		this.fileOffset			= fileOffset;
	}
	
	public static StringTableIndexEntry 
						checkStringTableIndexEntry(DataInputStream ds)
									throws XMLException
	{
		Count nStringsDefined	= Count.checkCount(ds);
		Count fileOffset		= Count.checkCount(ds);
		return new StringTableIndexEntry(nStringsDefined, fileOffset);
	}

	public void write(DataOutputStream dos)
	{
		this.nStringsDefined.write(dos);
		this.fileOffset.write(dos);
	}
}
