/*
 * Index entry read as a value, an offset count, then that many offset counts, each through
 * Count.checkCount.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

class IndexTableEntry 
{
	Value	value;
	Count	nOffsets;
	Count[]	offsets;
	public IndexTableEntry(Value value, Count nOffsets, Count[] offsets)
	{
		this.value		= value;
		this.nOffsets	= nOffsets;
		this.offsets	= offsets;
	}
	
	public static IndexTableEntry checkIndexTableEntry(DataInputStream ds,
													   Header header)
									throws XMLException
	{
		Value		value		= Value.checkValue(ds, header);
		Count		nOffsets	= Count.checkCount(ds);
		long		count		= nOffsets.getValue();
		// A negative count, or one above Integer.MAX_VALUE that no array could hold, raises code 1
		// before any offset is read.
		if (count < 0 || count > Integer.MAX_VALUE)
		{
			throw new XMLException(
				(short)1, "IndexTableEntry::checkIndexTableEntry");
		}
		// The list grows one read at a time, so memory follows the offsets actually present rather
		// than the declared count.
		List<Count>	offsetList	= new ArrayList<Count>();
		for (long i = 0; i < count; i++)
		{
			offsetList.add(Count.checkCount(ds));
		}
		Count[]		offsets		= 
			offsetList.toArray(new Count[offsetList.size()]);
		return new IndexTableEntry(value, nOffsets, offsets);
	}
}
