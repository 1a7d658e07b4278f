/*
 * Content-attribute element token; it only passes CONTENT_ATTR_ELEMENT_CODE, with or without a
 * string-table index, to StringRefToken, and adds no state of its own.
 */
package com.dravefen.mi.runtime.parser.token;

/**
 * ATTR_CONTENT_ELEMENT_CODE 토큰
 * 
 *
 */
public class ContentAttrElementToken extends StringRefToken {

    /**
     * StringRefTable에서 애트리뷰트 이름을 로딩하기 위한 토큰을 생성한다.
     * @param ref 
     *              StringRefTablre의 인덱스
     *
     */
    public ContentAttrElementToken(int ref) {
        super(Token.CONTENT_ATTR_ELEMENT_CODE, ref);
    }
    
    /**
     * StringRefTable 바로 다음에 '콘텐츠-애트리뷰트' 토큰을 생성한다.
     *
     */
    public ContentAttrElementToken() {
        super(Token.CONTENT_ATTR_ELEMENT_CODE);
    }
    
}
//ContentAttrElementToken
