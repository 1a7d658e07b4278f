/*
 * Binary payload token laid out as an encoding byte, a Count length and the raw bytes. The byte
 * constructor fills all three for writing, with the encoding fixed to none. readValue fills them
 * from a stream positioned just after the token code. write emits the code byte first, then the
 * same three parts.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Binary data 토큰
 *
 */
public class BlobSectionToken extends Token {
    
    /**
     * binary data 컨텐트에 대한 encoding
     */
    byte textEncoding;

    /**
     * binary data 길이
     */
    Count length;

    /**
     * binary data 컨텐트
     */
    byte[] content;

    /**
     * Blob 섹션의 binary data는 인코딩 되지 않음
     */
    static final byte ENCODING_NONE = 0;
    
    /**
     * Blob 섹션의 binary data는 Hex Code값으로 인코딩
     */
    static final byte ENCODING_HEX_CODED = 1;
    
    /**
     * Blob 섹션의 binary data는 base64 인코딩됨
     */
    static final byte ENCODING_BASE64 = 2;
    
    /**
     * Blob 섹션의 binary data는 byte 배열로 인코딩됨
     */
    static final byte ENCODING_BYTE_ARRAY = 3;

    public BlobSectionToken() {
        super(Token.BLOB_SECTION_CODE);
    }

    public BlobSectionToken(byte[] content) {
        super(Token.BLOB_SECTION_CODE);
        this.content = content;

        // Shortest Count form for the length: for example, 100 bytes use the single-code form and
        // 1000 bytes use the USHORT form.
        if (content.length <= 239) { // 239 == 0xEF
            length = new Count((short) content.length);
        } else if (content.length <= 65535) {
            length = new Count(Count.USHORT_CODE, content.length);
        } else if (content.length <= 2147483647) {
            length = new Count(Count.INT_CODE, content.length);
        } else {
            length = new Count(Count.LONG_CODE, content.length);
        }
        // Data built here is always marked unencoded; other encodings arrive only through
        // readValue.
        textEncoding = BlobSectionToken.ENCODING_NONE;
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "BLOB_SECTION_TOKEN";
        return ret_val;
    }

    /**
     * Binary data 컨텐트 반환
     * @return Binary data 컨텐트
     *
     */
    public byte[] getContent() {
        return content;
    }

    public void readValue(DataInputStream ds, Header header) throws XMLException {
        try {
            // The encoding byte is stored as read, without being checked against the four
            // ENCODING_ constants.
            textEncoding = ds.readByte();
            length = Count.checkCount(ds);

            long contentLength = length.getValue();
            // Guards the int cast and the allocation; an out-of-range length raises code 3.
            if (contentLength < 0 || contentLength > Integer.MAX_VALUE) {
                throw new XMLException((short) 3, "BlobSectionToken::readValue");
            }
            content = new byte[(int) contentLength];
            // readFully throws if the stream ends early, and that is reported as code 3.
            ds.readFully(content);
        } catch (IOException ie) {
            throw new XMLException((short) 3, "BlobSectionToken::readValue");
        }

    }
    
    public void write(DataOutputStream dos) {
        try {
            // Unlike readValue, write emits the token code itself, so reading the output back
            // needs the caller to consume that byte first.
            dos.writeByte(Token.BLOB_SECTION_CODE);
            dos.writeByte(this.textEncoding);
            length.write(dos);
            dos.write(this.content);
        } catch (IOException ie) {
            System.err.println("CharContentToken::write() - write CHAR_CONTENT_CODE failed...");
        }
    }
    
    /**
     * Requires length to have been set by the byte constructor or by readValue; the same Count
     * object is kept, with its value set to zero.
     */
    public void clear() {
        // 멤버변수 할당된 객체 메모리 해제
        this.content = null;
        // set Value

        this.length.setValue(0);
    }
    
}
//BlobSectionToken
