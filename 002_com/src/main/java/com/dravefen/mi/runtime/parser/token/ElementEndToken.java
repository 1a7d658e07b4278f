/*
 * Token marking an element end; it carries no payload, so reading consumes no bytes after the
 * token code and clear has nothing to reset.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;

public class ElementEndToken extends Token 
{
	public ElementEndToken()
	{
		super(Token.ELEMENT_END_CODE);
	}
	
	public void readValue(DataInputStream ds, Header header)
							throws XMLException 
	{
		return;
	}

	public String toString()
	{
		String	ret_val	= null;
		
		ret_val	= super.toString();
		
		ret_val	= ret_val + "ELEMENT_END_TOKEN";
		
		return ret_val;
	}
	
	public void clear() 
	{
		// DO NOTHING
	}

}
