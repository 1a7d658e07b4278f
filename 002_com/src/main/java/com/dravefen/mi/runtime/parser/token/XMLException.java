/*
 * Checked exception that carries a short code from the constants below together with a message,
 * which in the callers shown names the failing method.
 */
package com.dravefen.mi.runtime.parser.token;

public class XMLException extends Exception {
    short exceptionCode = 0;

    public XMLException(short code, String msg) {
        super(msg);

        exceptionCode = code;
    }

    /**
     * The code prints in decimal, e.g. a read error from checkToken gives Token::checkToken : 3.
     */
    public String toString() {
        String ret_val = getMessage() + " : " + exceptionCode;

        return ret_val;
    }

    public static final short BXML_FILE_NOT_SUPPORT = 0x0001;
    public static final short BXML_FILE_OPEN_ERROR = 0x0002;
    public static final short BXML_FILE_READ_ERROR = 0x0003;
    public static final short BXML_TRAILER_NOT_MATCH = 0x0004;
    public static final short BXML_COMP_NOT_SUPPORT = 0x0005;
    public static final short BXML_TAG_NOT_SUPPORT = 0x0006;
    public static final short BXML_TYPE_NOT_SUPPORT = 0x0007;
    public static final short BXML_NOT_FOUND_PARENT = 0x0008;
    public static final short BXML_NOT_FOUND_ELEMENT = 0x0009;
    public static final short BXML_EXIST_UNPROCESS_TAG = 0x000a;
    public static final short BXML_UNPAIR_ELEMENT_TAG = 0x000b;
}
