package com.dravefen.mi.runtime.parser.token;

/**
 * Token type 0 carrying a string reference. The int constructor picks the encoding by size.
 */
public class EmptyElementToken extends StringRefToken 
{
	public EmptyElementToken()
	{
		super((byte)0);
	}

	public EmptyElementToken(int ref)
	{
		super((byte)0, ref);
	}
}
