package com.dravefen.mi.runtime.parser.token;

/**
 * Token type 1 carrying a string reference. The int constructor picks the encoding by size.
 */
public class EmptyAttrElementToken extends StringRefToken 
{
    public EmptyAttrElementToken() 
    {
        super((byte)1);
    }

    public EmptyAttrElementToken(int strRef) 
    {
        super((byte)1, strRef);
    }
}
