package com.dravefen.mi.runtime.parser.token;

import com.dravefen.util.xml.MIME2Java;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/** 이 클래스는 BXML 문자열 정의 클래스이다.
 * 
 * BXMLString = &lt;길이(byte 단위)&gt; &lt;내용&gt;<br> 
 *
 */
public class BXMLString {

	/*
	 * 헤더 정보
	 */
	Header header = null;
	
    /**
     * BXMLString 길이 정보의 매개 변수의 유형을 설정한다.
     * <p>
     * &lt;Count&gt; = &lt;Code&gt; [&lt;Parameter&gt;]<br>
     *  
     * &lt;BString 길이&gt; = &lt;unison type&gt; | &lt;Count&gt;<br>
     *
     * <table summary="unison type의 종류">
     * <tr><th bgcolor="#CCCCFF"> unison type </th><th bgcolor="#CCCCFF"> 설명 </th></tr>
     * <tr><td>0~239</td><td>홀로 존재하는 시퀀스에 0 ~ 239바이트의 BXMLString 길이 정보를 데이터 형식으로 인식</td></tr>
     * <tr><td>0xF3 </td><td>2바이트 BXMLString 길이 선언, 언급 직후 두 개의 바이트(음수 값은 허용하지 않음)  </td></tr>
     * <tr><td>0xF4</td><td>4바이트 BXMLString 길이 선언, 언급 직후 네 개의 바이트(음수 값은 허용하지 않음)   </td></tr>
     * <tr><td>0xF6</td><td>8바이트 BXMLString 길이를 선언, 언급 직후 8 바이트 (음수 값은 허용하지 않음) </td></tr>
     * </table>
     *
     * 기본 선언할때 길이 숫자는 가능한 작은 바이트 (0 ~ 0xEF 1 바이트, 0xF0 ~ 0xFFFF 3 바이트, 0x10000 ~ 5 바이트로) 사용합니다.
     * 
     * @param charbyte
     *            BXMLString 내용 바이트
     * @param header
     *            헤더 정보
     * 
     */
    public BXMLString(byte[] charbyte, Header header) {
        
        long count = 0;
      
        count = charbyte.length;
        if (count <= 239) { // 239 => 0xEF
            this.valueType = (short) count;
            this.value = 0;
        } else if (count <= 0xFFFF) { // 0xFFFF
            this.valueType = BXMLArray.USHORT_CODE;
            this.value = count;
        } else if (count <= 0x7FFFFFFF) { // 0x7FFFFFFF
            this.valueType = BXMLArray.INT_CODE;
            this.value = count;
        } else { // 0x7FFFFFFFFFFFFFFF
            this.valueType = BXMLArray.LONG_CODE;
            this.value = count;
        }
       
        this.chars = charbyte;
        // Kept so that write() converts these bytes, read as they came, when the encoding changes.
        this.header = header;

    }

    public BXMLString(String text) {
    	this(text, null);
    }

    public BXMLString(String text, Header header) {
    	long count = 0;
    	
    	if (header != null) {
    		try {
    	    	MIME2Java.convert(header.getEncoding());
        		chars = text.getBytes(header.getEncoding());	
        		
    		} catch (UnsupportedEncodingException uee) {
    			chars = text.getBytes();
    		}
    	} else {
    		chars = text.getBytes();
    	}
    	
        count = chars.length;
        if (count <= 239) { // 239 => 0xEF
            this.valueType = (short) count;
            this.value = 0;
        } else if (count <= 65535) { // 0xFFFF
            this.valueType = BXMLArray.USHORT_CODE;
            this.value = count;
        } else if (count <= 2147483647) { // 0x7FFFFFFF
            this.valueType = BXMLArray.INT_CODE;
            this.value = count;
        } else {
            this.valueType = BXMLArray.LONG_CODE;
            this.value = count;
        }

    }

    public String toString() {
        String ret_val = " " + valueType + " - ";
        ret_val += chars;
        return ret_val;
    }

    public byte[] getValue() {
        return chars;
    }

    /**
     * 객체 정보를 출력 스트림에 기록
     * @param dos
     *             기록할 출력 스트림
     *
     */
    
    public void write(DataOutputStream dos) {
    	
    	if (header != null && header.isEncodingChange()) {
    		
    		String value = new String(chars);
    		
    		String encoding = MIME2Java.convert(header.getEncoding());
    		
    		try {
    			chars = value.getBytes(encoding);
    		} catch (UnsupportedEncodingException uee) {
    		}
    	}
    	
    	
        try {
            dos.writeByte((byte) valueType);
            switch (valueType) {
            case BXMLArray.USHORT_CODE:
                short temp = (short) value;
                temp = (short) Swapper.swapIgnoreEndianess(temp);
                dos.writeShort(temp);
                break; // unsigned short
            case BXMLArray.INT_CODE:
                int i_val = (int) value;
                i_val = Swapper.swapIgnoreEndianess(i_val);
                dos.writeInt(i_val);
                break;
            case BXMLArray.LONG_CODE:
                long l_val = Swapper.swapIgnoreEndianess(value);
                dos.writeLong(l_val);
                break;
            }
            dos.write(chars);
        } catch (IOException ie) {
            System.err.println("BXMLString::write() - write string error...");
        }
    }

    /**
     * BXMLString 정보를 읽어서 객체를 생성
     * @param ds
     *             BXML 입력 스트림
     * @param header
     *             헤더 정보
     * @return 
     *             문자열 등록 객체
     * @exception XMLException
     *            예외 발생시
     *
     */
    public static BXMLString checkString(DataInputStream ds, Header header) throws XMLException {
        short valueType = 0;// unsigned byte
        long value = 0; // unsigned short, signed long
        long l_temp;
        int i_temp;
        short temp;
        byte[] buffers = null;

        try {
            valueType = (short) (ds.readByte() & 0xFF);
            switch (valueType) {
            case BXMLArray.USHORT_CODE:
                temp = ds.readShort();
                value = Swapper.swap(temp);
                if (value < 0) {
                    value = value & 0x0000FFFF;
                }
                break; // unsigned short
            case BXMLArray.INT_CODE:
                i_temp = ds.readInt();
                value = (long) Swapper.swap(i_temp);
                break;
            case BXMLArray.LONG_CODE:
                l_temp = Swapper.swap(ds.readLong());
                value = l_temp;
                break;
            default:
                value = (long) valueType;
                break;
            }
            if (value < 0 || value > Integer.MAX_VALUE) {
                throw new XMLException((short) 3, "BXMLString::checkString");
            }
            buffers = new byte[(int) value];
            ds.readFully(buffers, 0, (int)value);
        } catch (IOException ie) {
            throw new XMLException((short) 3, "BXMLString::checkString");
        }
        return new BXMLString(buffers, header);
    }
    

	// BXML정보 문자열
	byte[] chars;

	// 길이 정보의 매개변수
	long value;

	// 길이 정보의 매개변수 유형
	short valueType;
	
	public void clear() {
	 this.chars = null;
	 this.value = 0;
	 this.valueType = 0;
	}
	
}
