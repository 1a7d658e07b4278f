/*
 * Attribute-start token that adds nothing of its own: it passes ATTRIBUTE_START_CODE, with or
 * without a string-table index, to StringRefToken.
 */
package com.dravefen.mi.runtime.parser.token;

/**
 * 애트리뷰트 시작 토큰
 *
 */
public class AttributeStartToken extends StringRefToken {
    
    /**
     * StringRefTable에서 애트리뷰트 이름을 로딩하기 위한 토큰을 생성한다.
     * @param ref 
     *              StringRefTablre의 인덱스
     *
     */
    public AttributeStartToken(int ref) {
        super(Token.ATTRIBUTE_START_CODE, ref);
    }
    
    /**
     * StringRefTable 바로 다음에 시작하는 애트리뷰트 시작 토큰을 생성한다.
     *
     */
    public AttributeStartToken() {
        super(Token.ATTRIBUTE_START_CODE);
    }

}
//AttributeStartToken
