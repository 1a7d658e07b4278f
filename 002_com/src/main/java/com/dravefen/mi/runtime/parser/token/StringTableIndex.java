/*
 * Index of string-table fragments: a used flag, a fragment count and that many entries, each
 * giving a number of strings and a file offset. checkStringTableIndex reads them in that order and
 * write emits them the same way. write skips the entries when the count is not positive, so a
 * default or cleared instance can be written with a null array.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class StringTableIndex 
{
	boolean isUsed;
	Count nFragment;
	StringTableIndexEntry[] fragments;
	
	public StringTableIndex()
	{
		this.isUsed		= false;
		// The default count reads as 0, so fragments may stay null.
		this.nFragment	= new Count();
		this.fragments	= null;
	}
	
	public StringTableIndex(boolean isUsed, Count nFragment,
							StringTableIndexEntry[] fragments)
	{
		this.isUsed		= isUsed;
		this.nFragment	= nFragment;
		this.fragments	= fragments;
	}
	
	public static StringTableIndex 
						checkStringTableIndex(DataInputStream ds)
									throws XMLException
	{
		StringTableIndex	ret_val		= null;
		
		StringTableIndexEntry[]	fragments	= null;
		boolean		isUsed;
		Count		nFragment;
		try
		{
			isUsed			= ds.readBoolean();
			nFragment		= Count.checkCount(ds);
			long	count	= nFragment.getValue();
			// Rejects negative counts and counts beyond int with code 1 before reading any entry.
			if (count < 0 || count > Integer.MAX_VALUE)
			{
				throw new XMLException(
					(short)1,
					"StringTableIndex::checkStringTableIndex");
			}
			List<StringTableIndexEntry>	fragmentList	= 
				new ArrayList<StringTableIndexEntry>();
			for (long i = 0; i < count; i++)
			{
				fragmentList.add(StringTableIndexEntry.
									checkStringTableIndexEntry(ds));
			}
			fragments		= fragmentList.toArray(
				new StringTableIndexEntry[fragmentList.size()]);
		}
		catch(IOException ie)
		{
			throw new XMLException(
				(short)3,
				"StringTableIndex::checkStringTableIndex");
		}
		ret_val	= new StringTableIndex(isUsed, nFragment, fragments);
		return ret_val;
	}

	public void write(DataOutputStream dos)
	{
		try
		{
			dos.writeBoolean(this.isUsed);
			this.nFragment.write(dos);
			// Needs fragments non-null whenever the count is positive, which clear keeps by
			// zeroing both; the loop length comes from the array, not the count.
			if (this.nFragment.getValue() > 0)
			{
				for (int i = 0; i < this.fragments.length; i++)
				{
					this.fragments[i].write(dos);
				}
			}
		}
		catch(IOException ie)
		{
			System.err.println(
				"StringTableIndex::write()" + 
				" - write StringTableIndex failed...");
		}
	}
	
	public void clear()
	{
		this.fragments	= null;
		// The small-value rule in setValue also resets the type byte, so getValue reports 0 and
		// write stops after the count byte.
		this.nFragment.setValue((long)0);
	}
}
