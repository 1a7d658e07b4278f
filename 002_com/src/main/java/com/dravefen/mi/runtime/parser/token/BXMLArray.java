/*
 * Reads and writes a typed array: one type byte, a Count holding the element count, then the
 * elements. checkArray reads the type byte and the Count, and rejects counts outside
 * 0..Integer.MAX_VALUE. It then allocates the matching Java array, fills it, and stores it through
 * the setElement overload for that type. write emits the same layout from the stored array. Only
 * the field chosen by elementType is used, and USHORT values are kept widened in the int array
 * shared with INT. Integer element types pass through Swapper on both read and write, while
 * boolean, float and double elements do not.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * BXMLArray 타입
 *
 * BXMLArray = &lt;Array Type Code&gt; &lt;Array Length&gt; &lt;value&gt;+
 *
 * <table summary="Array Type Code">
 * <tr><th bgcolor="#CCCCFF"> Array Type Code </th><th bgcolor="#CCCCFF"> Array 데이터 타입 </th></tr>
 * <tr><td>0xF0</td><td>BOOL_ARRAY</td></tr>
 * <tr><td>0xF1</td><td>BYTE_ARRAY</td></tr>
 * <tr><td>0xF2</td><td>SHORT_ARRAY</td></tr>
 * <tr><td>0xF3</td><td>USHORT_ARRAY</td></tr>
 * <tr><td>0xF4</td><td>INT_ARRAY</td></tr>
 * <tr><td>0xF6</td><td>LONG_ARRAY</td></tr>
 * <tr><td>0xF8</td><td>FLOAT_ARRAY</td></tr>
 * <tr><td>0xF9</td><td>DOUBLE_ARRAY</td></tr>
 * </table>
 *
 */
public class BXMLArray {

    /**
     * Type code read as, or written as, the first byte. It selects which array field write reads
     * from. A value outside the *_CODE constants makes write emit only the type byte and the
     * Count, and makes checkArray throw.
     */
    short elementType;

    /**
     * Element count; write loops this many times over the selected array, so that array must hold
     * at least this many entries.
     */
    Count length;

    boolean[] boolType;
    byte[] byteType;
    short[] shortType;
    /**
     * Shared by USHORT_CODE and INT_CODE. For USHORT, checkArray leaves each entry in 0..65535,
     * and write keeps only the low 16 bits.
     */
    int[] intType; //unsignedShort.intvalue()
    long[] longType;
    float[] floatType;
    double[] doubleType;
    
    /**
     * BXMLArray Type Code 값
     */
    static final short BOOL_CODE = 0xF0;
    /**
     * BXMLArray Type Code 값
     */
    static final short BYTE_CODE = 0xF1;
    /**
     * BXMLArray Type Code 값
     */
    static final short SHORT_CODE = 0xF2;
    /**
     * BXMLArray Type Code 값
     */
    static final short USHORT_CODE = 0xF3;
    /**
     * BXMLArray Type Code 값
     */
    static final short INT_CODE = 0xF4;
    /**
     * BXMLArray Type Code 값
     */
    static final short LONG_CODE = 0xF6;
    /**
     * BXMLArray Type Code 값
     */
    static final short FLOAT_CODE = 0xF8;
    /**
     * BXMLArray Type Code 값
     */
    static final short DOUBLE_CODE = 0xF9;

    /**
     * BXMLArray 객체 생성한다.
     * @param elementType
     *            Element 타입
     * @param length
     *            Array 갯수
     *
     */
    public BXMLArray(short elementType, Count length) {
        // Only stores the type and the count; the matching setElement must be called before write
        // whenever the count is above zero.
        this.elementType = elementType;
        this.length = length;
    }

    public String toString() {
        String ret_val = "";
        return ret_val;
    }

    /**
     * boolean 배열값 설정
     * @param boolType
     *            값이 설정된 배열
     *
     */
    public void setElement(boolean[] boolType) {
        // Stores the reference as given. Overloads are chosen by the Java array type, so USHORT
        // data must be passed as an int[], which lands in intType next to INT data.
        this.boolType = boolType;
    }

    /**
     * byte 배열값 설정
     * @param byteType
     *            값이 설정된 배열
     *
     */
    public void setElement(byte[] byteType) {
        this.byteType = byteType;
    }

    /**
     * short 배열값 설정
     * @param shortType
     *            값이 설정된 배열
     *
     */
    public void setElement(short[] shortType) {
        this.shortType = shortType;
    }

    /**
     * int 배열값 설정
     * @param intType
     *            값이 설정된 배열
     *
     */
    public void setElement(int[] intType) {
        this.intType = intType;
    }

    /**
     * long 배열값 설정
     * @param longType
     *            값이 설정된 배열
     *
     */
    public void setElement(long[] longType) {
        this.longType = longType;
    }

    /**
     * float 배열값 설정
     * @param floatType
     *            값이 설정된 배열
     *
     */
    public void setElement(float[] floatType) {
        this.floatType = floatType;
    }

    /**
     * double 배열값 설정
     * @param doubleType
     *            값이 설정된 배열
     *
     */
    public void setElement(double[] doubleType) {
        this.doubleType = doubleType;
    }

    /**
     * Example: SHORT_CODE with count 2 writes the type byte, then the Count bytes, then two 2-byte
     * shorts, each passed through Swapper.swapIgnoreEndianess.
     */
    public void write(DataOutputStream dos) {
        // The count is read once up front, and every loop compares its int index against this
        // long.
        long count = length.getValue();
        int i;
        try {
            dos.writeByte((byte) elementType);

            length.write(dos);

            switch (elementType) {
            case BXMLArray.BOOL_CODE:
                for (i = 0; i < count; i++) {
                    // DataOutputStream.writeBoolean emits one byte per element, matching
                    // readBoolean in checkArray.
                    dos.writeBoolean(boolType[i]);
                }
                break;
            case BXMLArray.BYTE_CODE:
                // Writes the whole byteType array rather than count entries, so its length must
                // equal the Count for checkArray to read the result back in step.
                dos.write(byteType);
                break;
            case BXMLArray.SHORT_CODE:
                for (i = 0; i < count; i++) {
                    dos.writeShort((short) Swapper.swapIgnoreEndianess(shortType[i]));
                }
                break;
            case BXMLArray.USHORT_CODE:
                for (i = 0; i < count; i++) {
                    // Narrowing keeps the low 16 bits, so 65535 is written as the short -1;
                    // checkArray's 0xFFFF mask turns it back into 65535.
                    short value = (short)intType[i];
                    value = (short) Swapper.swapIgnoreEndianess(value);
                    dos.writeShort(value);
                }
                break;
            case BXMLArray.INT_CODE:
                for (i = 0; i < count; i++) {
                    int value = Swapper.swapIgnoreEndianess(intType[i]);
                    dos.writeInt(value);
                }
                break;
            case BXMLArray.LONG_CODE:
                for (i = 0; i < count; i++) {
                    long value = Swapper.swapIgnoreEndianess(longType[i]);
                    dos.writeLong(value);
                }
                break;
            case BXMLArray.FLOAT_CODE:
                for (i = 0; i < count; i++) {
                    // Float and double elements use DataOutputStream's own byte order with no
                    // Swapper call, mirroring readFloat and readDouble in checkArray.
                    dos.writeFloat(floatType[i]);
                }
                break;
            case BXMLArray.DOUBLE_CODE:
                for (i = 0; i < count; i++) {
                    dos.writeDouble(doubleType[i]);
                }
                break;
            default:
                break;
            }
        } catch (IOException ie) {
            System.err.println("BXMLArray::write() - write array value failed...");
        }
    }

    /**
     * 배열 체크 및 읽기
     * @param ds
     *            BXML입력스트림
     * @return Array 타입정보
     * @exception XMLException
     *            파싱에러
     *
     */
    public static BXMLArray checkArray(DataInputStream ds) throws XMLException {
        // Reads one array in the layout write produces, so the type byte must be the next byte in
        // the stream.
        BXMLArray ret_val = null;
        long elementLength;
        short elementType;
        Count length;

        try {
            // Masking with 0xFF turns the signed byte into 0..255, so it can equal codes such as
            // 0xF0 (240).
            elementType = (short) (ds.readByte() & 0xFF);
            length = Count.checkCount(ds);
            elementLength = length.getValue();
            // Rejects negative counts and counts too large for an int before allocating, because
            // the array size is cast to int; for example, a count of 2^31 raises code 3.
            if (elementLength < 0 || elementLength > Integer.MAX_VALUE) {
                throw new XMLException((short) 3, "BXMLArray::checkArray");
            }

            ret_val = new BXMLArray(elementType, length);

            switch (elementType) {

            case BXMLArray.BOOL_CODE: {
                elementLength = length.getValue();
                boolean[] boolType = new boolean[(int) elementLength];

                for (int i = 0; i < elementLength; i++) {
                    boolType[i] = ds.readBoolean();
                }
                ret_val.setElement(boolType);
                break;
            }
            case BXMLArray.BYTE_CODE: {
                elementLength = length.getValue();
                byte[] byteType = new byte[(int) elementLength];
                for (int i = 0; i < elementLength; i++) {
                    byteType[i] = ds.readByte();
                }
                ret_val.setElement(byteType);
                break;
            }
            case BXMLArray.SHORT_CODE: {
                elementLength = length.getValue();
                short[] shortType = new short[(int) elementLength];
                for (int i = 0; i < elementLength; i++) {
                    shortType[i] = (short) Swapper.swap(ds.readShort());
                }
                ret_val.setElement(shortType);
                break;
            }
            case BXMLArray.USHORT_CODE: {
                elementLength = length.getValue();
                int[] intType = new int[(int) elementLength];
                for (int i = 0; i < elementLength; i++) {
                    // The swapped short is masked to 16 bits, so a stored 0xFFFF becomes 65535
                    // rather than -1.
                    intType[i] = Swapper.swap((short) ds.readShort()) & 0xFFFF;
                }
                ret_val.setElement(intType);
                break;
            }
            case BXMLArray.INT_CODE: {
                elementLength = length.getValue();
                int[] intType = new int[(int) elementLength];
                for (int i = 0; i < elementLength; i++) {
                    intType[i] = (int) Swapper.swap(ds.readInt());
                }
                ret_val.setElement(intType);
                break;
            }
            case BXMLArray.LONG_CODE: {
                elementLength = length.getValue();
                long[] longType = new long[(int) elementLength];
                for (int i = 0; i < elementLength; i++) {
                    longType[i] = Swapper.swap(ds.readLong());
                }
                ret_val.setElement(longType);
                break;
            }
            case BXMLArray.FLOAT_CODE: {
                elementLength = length.getValue();
                float[] floatType = new float[(int) elementLength];
                for (int i = 0; i < elementLength; i++) {
                    floatType[i] = ds.readFloat();
                }
                ret_val.setElement(floatType);
                break;
            }
            case BXMLArray.DOUBLE_CODE: {
                elementLength = length.getValue();
                double[] doubleType = new double[(int) elementLength];
                for (int i = 0; i < elementLength; i++) {
                    doubleType[i] = ds.readDouble();
                }
                ret_val.setElement(doubleType);
                break;
            }
            // Any type byte not in the table, such as 0xF5 or 0xF7, raises code 7, after the Count
            // has already been consumed.
            default:
                throw new XMLException((short) 7, "BXMLArray::checkArray");
            }
        } catch (IOException io) {
            // A read failure or end of stream partway through the elements is reported as code 3,
            // the same code as an out-of-range count.
            throw new XMLException((short) 3, "BXMLArray::checkArray");
        }
        return ret_val;
    }
    
    /**
     * Drops every array reference and sets the existing Count object's value to zero; elementType
     * is left unchanged.
     */
    public void clear() {
        // 멤버변수 할당된 객체 메모리 해제
        this.boolType = null;
        this.byteType = null;
        this.shortType = null;
        this.intType = null;
        this.longType = null;
        this.floatType = null;
        this.doubleType = null;
        // set Value
        this.length.setValue(0);
    }
}
//BXMLArray
