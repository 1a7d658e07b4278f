/*
 * Comment token read as a signed position byte, expected to be one of the POS_ constants, followed
 * by a BXMLString holding the comment bytes. toString, getCommentValue and clear all use content,
 * so readValue must run first.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 코멘트 토큰
 *
 */
public class CommentToken extends Token {
    
    /*
     * 문자열 정보 위치 정보
     */
    byte position; /*signed type, 1byte*/

    /*
     * 코멘트 문자열
     */
    BXMLString content;

    /**
     * Indented 주석 (내어 주석: 앞에 빈 공간 따라 이전 Indented 주석을 참조, 주석 참조 할 수 없는 경우 하나의 공간을 적용)
     */
    static final byte POS_INDENTED = 0;
    
    /**
     * 라인-시작 주석
     */
    static final byte POS_START_OF_LINE = 1;
    
    /**
     * 라인-끝 주석
     */
    static final byte POS_END_OF_LINE = 2;

    public CommentToken() {
        super(Token.COMMENT_CODE);
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "COMMENT_TOKEN ";
        ret_val += content.toString();
        return ret_val;
    }

    public void readValue(DataInputStream ds, Header header) throws XMLException {
        try {
            // Position is read before the string and stored without any range check.
            position = ds.readByte();
            content = BXMLString.checkString(ds, header);
        } catch (IOException ie) {
            // Only the position read can raise IOException here; checkString reports its own
            // failures directly as XMLException.
            throw new XMLException((short) 3, "CommentToken::readValue()");
        }

    }
    
    /**
     * Returns the stored bytes undecoded; turning them into text is left to the caller.
     */
    public byte[] getCommentValue() {
        return content.getValue();
    }
    
    public void clear() {
        content.clear();
    }
    
}
//CommentToken
