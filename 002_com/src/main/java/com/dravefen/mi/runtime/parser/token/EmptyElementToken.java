/*
 * StringRefToken fixed to the empty-element code; the int constructor picks the reference width.
 */
package com.dravefen.mi.runtime.parser.token;

public class EmptyElementToken extends StringRefToken 
{
	public EmptyElementToken()
	{
		super(Token.EMPTY_ELEMENT_CODE);
	}

	public EmptyElementToken(int ref)
	{
		super(Token.EMPTY_ELEMENT_CODE, ref);
	}
}
