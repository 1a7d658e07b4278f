package com.dravefen.mi.runtime;

/**
 * 
 * <p>미디어스 통합 런타임의 제품 정보를 제공하는 객체</p>
 * 
 * <p>사용 : 프로젝트의 제품 정보를 제공합니다</p>
 * 
 *
 */
public final class Product {

    public static final String COPYRIGHT_HITACHI =
        "Copyright(c) 2001-2006 Example Corp.,Sample Partner LTD. All rights Reserved.";

    public static final String COPYRIGHT =
        "Copyright(c) 2003-2006 Example Corp. All rights Reserved.";

    private static final String PRODUCT_NAME =
        "Midas Integration Runner";

    /**
     * If version.txt cannot be loaded, Version throws an Error, and Product fails to initialize
     * with it.
     */
    private static final String VERSION =
        Version.getVersion();

    /**
     * Must stay below VERSION. Static fields are initialized in textual order, and moved above it
     * this would read VERSION as null.
     */
    private static final String FULL_VERSION =
        Product.getProductName() + " " + Product.VERSION;

    private Product() {
    }

    /**
     * 런타임의 전체 버전 정보를 문자열 형태로 제공.
     * @return 전체 버전 정보
     */
    public static String getFullVersion() {
        return FULL_VERSION;
    }

    /**
     * 버전 정보 제공
     * @return 버전 정보
     */
    public static String getVersion() {
        return Product.VERSION;
    }

    /**
     * 제품 이름 정보 제공
     * @return 제품 이름
     */
    public static String getProductName() {
        return Product.PRODUCT_NAME;
    }

}
