/*
 * Index of index-table entries: a used flag, an entry count and that many entries, each a string
 * with a file offset. Reading and writing follow the same order. write emits entries only when the
 * count is positive, so a default or cleared instance with no array can still be written.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class IndexTableIndex 
{
	boolean isUsed;
	Count nEntries;
	IndexTableIndexEntry[] entries;
	
	public IndexTableIndex()
	{
		this.isUsed		= false;
		// A fresh Count reports 0, so write emits the flag and a zero byte and skips the null
		// entries array.
		this.nEntries	= new Count();
		this.entries	= null;
	}
	
	public IndexTableIndex(boolean isUsed, Count nEntries,
						   IndexTableIndexEntry[] entries)
	{
		this.isUsed		= isUsed;
		this.nEntries	= nEntries;
		this.entries	= entries;
	}
	
	public static IndexTableIndex checkIndexTableIndex(DataInputStream ds,
													   Header header)
									throws XMLException
	{
		boolean		isUsed;
		Count 		nEntries;
		IndexTableIndexEntry[]	entries;
		
		try
		{
			isUsed			= ds.readBoolean();
			nEntries		= Count.checkCount(ds);
			long	count	= nEntries.getValue();
			// Same range rule as the other tables: code 1 for a negative count or one beyond int.
			if (count < 0 || count > Integer.MAX_VALUE)
			{
				throw new XMLException(
					(short)1, "IndexTableIndex::checkIndexTableIndex");
			}
			List<IndexTableIndexEntry>	entryList	= 
				new ArrayList<IndexTableIndexEntry>();
			for (long i = 0; i < count; i++)
			{
				entryList.add(IndexTableIndexEntry.
								checkIndexTableIndexEntry(ds, header));
			}
			entries			= entryList.toArray(
				new IndexTableIndexEntry[entryList.size()]);
		}
		catch(IOException ie)
		{
			throw new XMLException(
				(short)3, "IndexTableIndex::checkIndexTableIndex");
		}
		return new IndexTableIndex(isUsed, nEntries, entries);
	}

	public void write(DataOutputStream dos)
	{
		try
		{
			dos.writeBoolean(this.isUsed);
			this.nEntries.write(dos);
			// Needs entries non-null whenever the count is positive; the loop length comes from
			// the array, not the count.
			if (this.nEntries.getValue() > 0)
			{
				for (int i = 0; i < this.entries.length; i++)
				{
					this.entries[i].write(dos);
				}
			}
		}
		catch(IOException ie)
		{
			System.err.println(
				"IndexTableIndex::write()" + 
				" - write IndexTableIndex failed...");
		}
	}
	
	public void clear()
	{
		this.entries	= null;
		// setValue(0) also resets the type byte to 0 through the small-value rule, so getValue
		// returns 0 afterwards and write skips the entries.
		this.nEntries.setValue((long)0);
	}

}
