/*
 * Marks the end of an attribute list. The token carries only its ATTRIBUTE_LIST_END code, so
 * reading it consumes no bytes, and clearing it has nothing to reset.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;

/**
 * 애트리뷰트 End 토큰
 * 
 * 마지막 애트리뷰트에서 아래와 같이 하나의 애트리뷰트 리스트는 &lt;ATTR_LIST_END/&gt;로 종료한다.
 * 
 */
public class AttributeListEndToken extends Token {

    /**
     * 애트리뷰트 리스트 종료 토큰을 생성한다.
     *
     */
    public AttributeListEndToken() {
        super(Token.ATTRIBUTE_LIST_END_CODE);
    }

    /**
     * Reads nothing, so the stream stays positioned at the next token's code byte.
     */
    public void readValue(DataInputStream ds, Header header) throws XMLException {
        // Nothing to do...

    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "ATTRIBUTE_LIST_END_TOKEN";
        return ret_val;
    }

    public void clear() {
        // nothing to do...
    }

}
//AttributeListEndToken
