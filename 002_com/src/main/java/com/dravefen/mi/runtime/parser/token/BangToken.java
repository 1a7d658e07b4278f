/*
 * Same payload layout as the bracket variant but under BANG_CODE: a reference Count followed by a
 * BXMLString.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;

/**
 * 본 클래스는 ‘!'문자열을 표현하는 토큰이다.
 *
 */
public class BangToken extends Token {
	
    /**
     * String_Table에서 저장된 ‘!'문자열로부터 해당 Index_Count 파라미터를 저장
     * BXMLString은 실제 ‘!'문자열 저장
     */
    Count nameRef;

    BXMLString content;

    public BangToken() {
        super(Token.BANG_CODE);
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "BANG_TOKEN";
        ret_val += content.toString();
        return ret_val;
    }

    /**
     * The Count comes first in the stream. content stays null until this runs, and both toString
     * and clear dereference it.
     */
    public void readValue(DataInputStream ds, Header header) throws XMLException {
        nameRef = Count.checkCount(ds);
        content = BXMLString.checkString(ds, header);

    }

    public void clear() {
        content.clear();
    }

}
//BangToken
