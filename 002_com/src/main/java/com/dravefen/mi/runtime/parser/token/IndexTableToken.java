/*
 * Index-table token: after the code it reads a skip size, a string, an entry count and that many
 * IndexTableEntry records, in that order. The count is range-checked before any entry is read.
 * clear drops the entries and clears the string but leaves both counts.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public class IndexTableToken extends Token 
{
	Count skipSize;
	BXMLString	xpathExpr;
	Count	nEntries;
	IndexTableEntry[] entries;
	
	public IndexTableToken()
	{
		super(Token.INDEX_TABLE_CODE);
	}
	
	public String toString()
	{
		String	ret_val	= null;
		
		ret_val	= super.toString();
		
		ret_val	= ret_val + "INDEX_TABLE_TOKEN";
		
		return ret_val;
	}
	
	public void readValue(DataInputStream ds, Header header)
							throws XMLException 
	{
		this.skipSize	= Count.checkCount(ds);
		this.xpathExpr	= BXMLString.checkString(ds, header);
		this.nEntries	= Count.checkCount(ds);
		// Entries are read only after this check, so a negative or oversized count fails with code
		// 1 and leaves entries unchanged.
		long	count	= this.nEntries.getValue();
		if (count < 0 || count > Integer.MAX_VALUE)
		{
			throw new XMLException(
				(short)1, "IndexTableToken::readValue");
		}
		List<IndexTableEntry>	entryList	= 
			new ArrayList<IndexTableEntry>();
		for (long i = 0; i < count; i++)
		{
			entryList.add(
				IndexTableEntry.checkIndexTableEntry(ds, header));
		}
		this.entries	= 
			entryList.toArray(new IndexTableEntry[entryList.size()]);
	}

	public void clear() 
	{
		this.xpathExpr.clear();
		this.entries	= null;
	}

}
