/*
 * Character-entity reference token whose only payload is the one Count read by readValue. clear
 * leaves that Count in place, and the token adds no write method.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;

/**
 * 특수 문자 참조 토큰
 *
 */
public class CharEntityRefToken extends Token {
    
    /*
     * 유니코드 문자 정보의 code point
     */
    Count unicodeChar;

    public CharEntityRefToken() {
        super(Token.CHAR_ENTITY_REF_CODE);

    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "CHAR_ENTITY_REF_TOKEN";
        return ret_val;
    }

    public void readValue(DataInputStream ds, Header header) throws XMLException {
        unicodeChar = Count.checkCount(ds);

    }
    
    public void clear() {
        // nothing to do..
    }
    
}
//CharEntityRefToken
