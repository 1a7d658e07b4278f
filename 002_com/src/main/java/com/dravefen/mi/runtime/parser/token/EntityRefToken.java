/*
 * Token holding one string-reference count read straight after the token code; toString prints
 * only the token name, not the reference.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;

public class EntityRefToken extends Token 
{
	Count	stringRef;
	public EntityRefToken()
	{
		super(Token.ENTITY_REF_CODE);
	}

	public String toString()
	{
		String	ret_val	= null;
		
		ret_val	= super.toString();
		
		ret_val	= ret_val + "ENTITY_REF_TOKEN";
		
		return ret_val;
	}
	
	public void readValue(DataInputStream ds, Header header)
							throws XMLException 
	{
		// Consumes exactly one Count: a single byte, or a byte plus its payload.
		this.stringRef	= Count.checkCount(ds);
	}

	public void clear() 
	{
		// DO NOTHING
	}

}
