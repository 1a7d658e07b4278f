/*
 * CDATA token whose payload is a single Value. readValue fills it through Value.checkValue, and
 * write emits the CDATA code byte followed by the Value's own stream form.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * CDataSection 토큰
 *
 */
public class CDataSectionToken extends Token {
    
        /**
         * CDataSectionCode 값 파라미터 컨텐트
         */
    Value content;

    public CDataSectionToken() {
        super(Token.CDATA_SECTION_CODE);
    }

    /**
     * Wraps the bytes in a Value using the header, for tokens built to be written rather than
     * read.
     */
    public CDataSectionToken(byte[] content, Header header) {
        super(Token.CDATA_SECTION_CODE);
        this.content = new Value(content, header);
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "CDATA_SECTION_TOKEN";
        return ret_val;
    }

    public void readValue(DataInputStream ds, Header header) throws XMLException {
        content = Value.checkValue(ds, header);
    }
    
    public void write(DataOutputStream dos) {
        try {
            dos.writeByte(Token.CDATA_SECTION_CODE);
            content.write(dos);
        } catch (IOException ie) {
            System.err.println("CDataSectionToken::write() - write CDATA_SECTION_CODE failed...");
        }
        
    }

    /**
     * content must already be set, either by the byte constructor or by readValue.
     */
    public void clear() {
        // 멤버변수 할당된 객체 메모리 해제
        content.clear();
    }
}
//CDataSectionToken
