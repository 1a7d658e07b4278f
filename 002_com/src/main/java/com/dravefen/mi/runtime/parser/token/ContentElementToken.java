/*
 * Content-element token; it only hands CONTENT_ELEMENT_CODE and an optional string-table index to
 * StringRefToken, and adds no behavior of its own.
 */
package com.dravefen.mi.runtime.parser.token;

/**
 * ContentELement 토큰
 *
 */
public class ContentElementToken extends StringRefToken {

    /**
     * 한 개의 콘텐츠 요소의 첫번째 토큰이 생성된후, 콘텐츠 요소의 애트리뷰트들의 값을 순서대로 설정
     * @param strRef
     *              StringRefTable의 인덱스
     *
     */
    public ContentElementToken(int strRef) {
        super(Token.CONTENT_ELEMENT_CODE, strRef);
    }
    
    /**
     * 한개의 콘텐츠 요소를 생성하는 토큰을 생성한다.
     *
     */
    public ContentElementToken() {
        super(Token.CONTENT_ELEMENT_CODE);
    }
    
}
//ContentElementToken
