/*
 * StringRefToken fixed to the empty-attribute-element code, optionally built with its string
 * reference already encoded.
 */
package com.dravefen.mi.runtime.parser.token;

public class EmptyAttrElementToken extends StringRefToken 
{
    public EmptyAttrElementToken() 
    {
        super(Token.EMPTY_ATTR_ELEMENT_CODE);
    }

    public EmptyAttrElementToken(int strRef) 
    {
        super(Token.EMPTY_ATTR_ELEMENT_CODE, strRef);
    }
}
