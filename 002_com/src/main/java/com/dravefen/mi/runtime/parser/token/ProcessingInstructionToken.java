/*
 * Processing-instruction token: reads a name reference count, then a content string read with the
 * header. toString and clear both use content, so they expect readValue to have run first.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;

public class ProcessingInstructionToken extends Token 
{
	Count		nameRef;
	BXMLString	content;
	
	public ProcessingInstructionToken()
	{
		super(Token.PROCESSING_INSTRUCTION_CODE);	
	}

	public String toString()
	{
		String	ret_val	= null;
		
		ret_val	= super.toString();
		
		ret_val	= ret_val + "PROCESSING_INSTRUCTION_TOKEN";
		ret_val	= ret_val + content.toString();
		
		return ret_val;
	}
	
	public void readValue(DataInputStream ds, Header header)
							throws XMLException 
	{
		this.nameRef	= Count.checkCount(ds);
		this.content	= BXMLString.checkString(ds, header);
	}

	public void clear() 
	{
		content.clear();
	}

}
