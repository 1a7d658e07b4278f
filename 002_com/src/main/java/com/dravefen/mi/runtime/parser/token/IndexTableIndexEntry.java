/*
 * Pairs a string with a file offset; checkIndexTableIndexEntry reads the string, passing the
 * header to the string reader, then the offset, and write emits them in the same order.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class IndexTableIndexEntry 
{
	BXMLString	xpathExpr;
	Count		fileOffset;
	public IndexTableIndexEntry(BXMLString xpathExpr, Count fileOffset)
	{
		this.xpathExpr	= xpathExpr;
		this.fileOffset	= fileOffset;
	}

	public static IndexTableIndexEntry 
									checkIndexTableIndexEntry(
												DataInputStream ds,
												Header header)
									throws XMLException
	{
		BXMLString		xpathExpr	= BXMLString.checkString(ds, header);
		Count			fileOffset	= Count.checkCount(ds);

		return new IndexTableIndexEntry(xpathExpr, fileOffset);
	}

	public void write(DataOutputStream dos)
	{
		this.xpathExpr.write(dos);
		this.fileOffset.write(dos);
	}
}
