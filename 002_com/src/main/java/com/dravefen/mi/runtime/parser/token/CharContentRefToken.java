/*
 * Character-content reference token; it only supplies CHAR_CONTENT_REF_CODE, with or without a
 * string-table index, to StringRefToken.
 */
package com.dravefen.mi.runtime.parser.token;

/**
 * 문자열 컨텐트 참조 토큰
 *
 */
public class CharContentRefToken extends StringRefToken {

    /**
     * 문자열 컨텐트 참조용 토큰을 생성한다.
     */
    public CharContentRefToken() {
        super(Token.CHAR_CONTENT_REF_CODE);
    }

    /**
     * StringRefTable에서 문자열 컨텐트를 로딩하기 위한 토큰을 생성한다.
     * @param ref
     *          StringRefTable의 인덱스
     *
     */
    public CharContentRefToken(int ref) {
        super(Token.CHAR_CONTENT_REF_CODE, ref);
    }

}
//CharContentRefToken
