/*
 * Token carrying a reference Count followed by a BXMLString, both filled by readValue. toString
 * and clear use content, so they require readValue to have run first.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;

/** 이 클래스는 ‘!'를 이용하는 주석
 * 
 */
public class BangBracketToken extends Token {

    /**
     * String_Table에서 저장된 ‘!'문자열로부터 해당 Index_Count 파라미터를 저장
     * BXMLString은 실제 ‘!'문자열 저장
     */
    Count nameRef; 

    BXMLString content;

    public BangBracketToken() {
        super(Token.BANG_BRACKET_CODE);
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "BANG_BRACKET_TOKEN";
        ret_val += content.toString();
        return ret_val;
    }

    public void readValue(DataInputStream ds, Header header) throws XMLException {
        // The Count is read before the string; this order is the stream layout and cannot be
        // swapped.
        nameRef = Count.checkCount(ds);
        content = BXMLString.checkString(ds, header);
    }

    public void clear() {
        content.clear();
    }

}
//BangBracketToken
