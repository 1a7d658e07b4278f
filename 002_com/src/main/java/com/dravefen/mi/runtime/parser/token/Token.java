/*
 * Base of all binary XML tokens and the dispatcher that reads them. checkToken reads one type byte
 * from the stream, picks the token object for that code, lets its readValue consume the payload,
 * and returns it. Every type except the trailer is served by one static instance created when the
 * class loads. Each call for a code therefore refills and returns the same object, so a caller
 * must finish with a token, or copy what it needs, before reading the next token of that code.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Base Token class.
 */
public abstract class Token {
    /**
     * Code of the concrete token, set from the subclass constructor and printed by toString.
     */
    byte tokenType;

    /**
     * Token type enum.
     */
    public static final byte EMPTY_ELEMENT_CODE = 0;
    /**
     * Codes are grouped: 0 to 6 element and attribute structure, 16 to 23 content, 32 to 35
     * declarations, 48 to 50 tables and trailer; values in the gaps are rejected by checkToken.
     */
    public static final byte EMPTY_ATTR_ELEMENT_CODE = 1;
    public static final byte CONTENT_ELEMENT_CODE = 2;
    public static final byte CONTENT_ATTR_ELEMENT_CODE = 3;
    public static final byte ELEMENT_END_CODE = 4;
    public static final byte ATTRIBUTE_START_CODE = 5;
    public static final byte ATTRIBUTE_LIST_END_CODE = 6;
    public static final byte CHAR_CONTENT_CODE = 16;
    public static final byte CHAR_CONTENT_REF_CODE = 17;
    public static final byte CDATA_SECTION_CODE = 18;
    public static final byte WHITESPACE_CODE = 19;
    public static final byte BLOB_SECTION_CODE = 20;
    public static final byte ENTITY_REF_CODE = 21;
    public static final byte CHAR_ENTITY_REF_CODE = 22;
    public static final byte COMMENT_CODE = 23;
    public static final byte XML_DECLARATION_CODE = 32;
    public static final byte BANG_CODE = 33;
    public static final byte BANG_BRACKET_CODE = 34;
    public static final byte PROCESSING_INSTRUCTION_CODE = 35;
    public static final byte STRING_TABLE_CODE = 48;
    public static final byte INDEX_TABLE_CODE = 49;
    public static final byte TRAILER_CODE = 50;

    //static member for token parsing optimization
    private static EmptyElementToken tokenEmptyElement = new EmptyElementToken();
    private static EmptyAttrElementToken tokenEmptyAttrElement = new EmptyAttrElementToken();
    private static ContentElementToken tokenContentElement = new ContentElementToken();
    private static ContentAttrElementToken tokenContentAttrElement = new ContentAttrElementToken();
    private static ElementEndToken tokenElementEnd = new ElementEndToken();
    private static AttributeStartToken tokenAttributeStart = new AttributeStartToken();
    private static AttributeListEndToken tokenAttributeListEnd = new AttributeListEndToken();
    private static CharContentToken tokenCharContent = new CharContentToken();
    private static CharContentRefToken tokenCharContentRef = new CharContentRefToken();
    private static CDataSectionToken tokenCDataSection = new CDataSectionToken();
    private static WhitespaceToken tokenWhitespace = new WhitespaceToken();
    private static BlobSectionToken tokenBlobSection = new BlobSectionToken();
    private static EntityRefToken tokenEntityRef = new EntityRefToken();
    private static CharEntityRefToken tokenCharEntityRef = new CharEntityRefToken();
    private static CommentToken tokenComment = new CommentToken();
    private static XMLDeclarationToken tokenXMLDeclaration = new XMLDeclarationToken();
    private static BangToken tokenBang = new BangToken();
    private static BangBracketToken tokenBangBracket = new BangBracketToken();
    private static ProcessingInstructionToken tokenProcessingInstruction = new ProcessingInstructionToken();
    /**
     * These instances live for the whole process, so fields left by one parse stay visible until
     * the next readValue or clear of the same type.
     */
    private static StringTableToken tokenStringTable = new StringTableToken();
    private static IndexTableToken tokenIndexTable = new IndexTableToken();

    public Token(byte tokenType) {
        setTokenType(tokenType);
    }

    public byte getTokenType() {
        return tokenType;
    }

    public void setTokenType(byte tokenType) {
        this.tokenType = tokenType;
    }

    /** 
     * check token type according token code.
     */
    public static Token checkToken(DataInputStream ds, Header header)
        throws XMLException {
        byte type = 0;
        Token newToken = null;

        try {
            // The type byte is used as a signed byte; every code is below 128, so no masking is
            // needed here, unlike the type bytes in Value.
            type = ds.readByte();
        } catch (IOException ie) {
            // Any stream failure, including end of input, is reported as a read error instead of
            // an IOException.
            throw new XMLException(XMLException.BXML_FILE_READ_ERROR,
                "Token::checkToken");
        }

        switch (type) {
        case EMPTY_ELEMENT_CODE:
            newToken = tokenEmptyElement;

            break;

        case EMPTY_ATTR_ELEMENT_CODE:
            newToken = tokenEmptyAttrElement;

            break;

        case CONTENT_ELEMENT_CODE:
            newToken = tokenContentElement;

            break;

        case CONTENT_ATTR_ELEMENT_CODE:
            newToken = tokenContentAttrElement;

            break;

        case ELEMENT_END_CODE:

            newToken = tokenElementEnd;

            break;

        case ATTRIBUTE_START_CODE:
            newToken = tokenAttributeStart;

            break;

        case ATTRIBUTE_LIST_END_CODE:
            newToken = tokenAttributeListEnd;

            break;

        case CHAR_CONTENT_CODE:
            newToken = tokenCharContent;

            break;

        case CHAR_CONTENT_REF_CODE:
            newToken = tokenCharContentRef;

            break;

        case CDATA_SECTION_CODE:
            newToken = tokenCDataSection;

            break;

        case WHITESPACE_CODE:
            newToken = tokenWhitespace;

            break;

        case BLOB_SECTION_CODE:
            newToken = tokenBlobSection;

            break;

        case ENTITY_REF_CODE:
            newToken = tokenEntityRef;

            break;

        case CHAR_ENTITY_REF_CODE:
            newToken = tokenCharEntityRef;

            break;

        case COMMENT_CODE:
            newToken = tokenComment;

            break;

        case XML_DECLARATION_CODE:
            newToken = tokenXMLDeclaration;

            break;

        case BANG_CODE:
            newToken = tokenBang;

            break;

        case BANG_BRACKET_CODE:
            newToken = tokenBangBracket;

            break;

        case PROCESSING_INSTRUCTION_CODE:
            newToken = tokenProcessingInstruction;

            break;

        case STRING_TABLE_CODE:
            newToken = tokenStringTable;

            break;

        case INDEX_TABLE_CODE:
            newToken = tokenIndexTable;

            break;

        case TRAILER_CODE:
            // The trailer is the only token allocated fresh on each call, so a returned
            // TrailerToken is never overwritten by later reads.
            newToken = new TrailerToken();

            break;

        default:
            // An unknown code stops parsing after only the type byte has been consumed.
            throw new XMLException(XMLException.BXML_TAG_NOT_SUPPORT,
                "Token::checkToken");
        }

        // Payload parsing is done by the subclass; if it throws, the shared instance may be left
        // with partly updated fields.
        newToken.readValue(ds, header);

        return newToken;
    }

    /**
     * Implementations must leave the stream at the next token's type byte for the following
     * checkToken call to work.
     */
    public abstract void readValue(DataInputStream ds, Header header)
        throws XMLException;

    /**
     * clear token structure prepare for next token.
     */
    public abstract void clear();

    /**
     * Prefix such as "48 : " that subclasses extend with their own name and fields.
     */
    public String toString() {
        String ret_val = null;

        ret_val = Byte.toString(tokenType) + " : ";

        return ret_val;
    }
}
