/*
 * Character-content token holding one Value. It is read through Value.checkValue and written as
 * the CHAR_CONTENT code byte followed by the Value.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 문자열 컨텐트 토큰
 * 
 *
 */
public class CharContentToken extends Token {

    /**
     * CharContent Code 값 파라미터 컨텐트
     */
    Value content;

    public CharContentToken() {
        super(Token.CHAR_CONTENT_CODE);
    }

    public CharContentToken(byte[] content, Header header) {
        super(Token.CHAR_CONTENT_CODE);
        this.content = new Value(content, header);
    }

    public void readValue(DataInputStream ds, Header header) throws XMLException {
        content = Value.checkValue(ds, header);
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "CHAR_CONTENT_TOKEN ";
        return ret_val;

    }
    
    public String getStringValue() {
		// Only a value of type 250 is turned into a String; every other value type returns null,
		// so callers must check the result.
		if(content.getValueType() == 250) {
    		return new String(content.getStringValue());
		}
		return null;
	}

    public void write(DataOutputStream dos) {
        try {
            dos.writeByte(Token.CHAR_CONTENT_CODE);
            // The code byte goes out before the Value, the same order a reader expects.
            content.write(dos);

        } catch (IOException ie) {
            System.err.println("CharContentToken::write() - write CHAR_CONTENT_CODE failed...");
        }

    }

    /**
     * content must already be set, either by the byte constructor or by readValue.
     */
    public void clear() {
        content.clear();
    }

}
//CharContentToken
