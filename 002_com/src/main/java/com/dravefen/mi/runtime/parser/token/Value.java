/*
 * Holds one typed value of the binary XML format: a type byte followed by a payload whose size the
 * type decides. checkValue reads the type byte as unsigned, creates a Value of that type and fills
 * the matching field through setValue; write emits the type byte and payload again. Integer
 * payloads pass through Swapper and are always reversed on write, while float and double use the
 * big-endian order of DataInputStream and DataOutputStream without swapping. Type bytes outside
 * the listed codes carry no payload and are themselves the value.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Value {
    /**
     * Unsigned 0 to 255 type code; it selects which of the following fields is meaningful, and the
     * others keep their defaults.
     */
    short valueType;
    boolean boolValue; //1Byte ( 0 : false,  0< : true)
    byte byteValue; //1 Byte
    short shortValue; //2 Bytes (Signed)
    int intValue; //4 Bytes (Signed)
    long longValue; //8 Bytes (Signed)
    float floatValue;
    double doubleValue;
    BXMLString stringValue;
    BXMLArray arrayValue;

    /**
     * All codes sit at 0xf0 and above; 0xf5, 0xf7 and every smaller type byte take the default
     * paths, where the type is the whole value.
     */
    static final short BOOL_CODE = 0xf0;
    static final short BYTE_CODE = 0xf1;
    static final short SHORT_CODE = 0xf2;
    /**
     * USHORT values are kept in intValue so that 0 to 65535 fits without a sign.
     */
    static final short USHORT_CODE = 0xf3;
    static final short INT_CODE = 0xf4;
    static final short LONG_CODE = 0xf6;
    static final short FLOAT_CODE = 0xf8;
    static final short DOUBLE_CODE = 0xf9;
    static final short STRING_CODE = 0xfa;
    static final short ARRAY_CODE = 0xfb;

    public Value(short valueType) {
        this.valueType = valueType;
    }

    /**
     * Builds a STRING_CODE value whose string BXMLString creates from the given bytes and header.
     */
    public Value(byte[] value, Header header) {
        valueType = STRING_CODE;
        stringValue = new BXMLString(value, header);
    }

    public String toString() {
        String ret_val = "";

        switch (valueType) {
        case BOOL_CODE:
            ret_val = "boolean : " + boolValue;

            break;

        case BYTE_CODE:
            ret_val = "byte : " + byteValue;

            break;

        case SHORT_CODE:
            ret_val = "short : " + shortValue;

            break;

        case USHORT_CODE:
            // USHORT is printed from intValue, where checkValue stores it.
            ret_val = "ushort : " + intValue;

            break;

        case INT_CODE:
            ret_val = "int : " + intValue;

            break;

        case LONG_CODE:
            ret_val = "long : " + longValue;

            break;

        case FLOAT_CODE:
            ret_val = "float : " + floatValue;

            break;

        case DOUBLE_CODE:
            ret_val = "double : " + doubleValue;

            break;

        case STRING_CODE:
            ret_val = "string : " + stringValue.toString();

            break;

        case ARRAY_CODE:
            ret_val = "array : " + arrayValue.toString();

            break;

        default:
            // Any unlisted type is shown as the number itself, e.g. type byte 0x07 prints smallnum
            // : 7.
            ret_val = "smallnum : " + valueType;
        }

        return ret_val;
    }

    public void write(DataOutputStream dos) {
        try {
            // The cast keeps the low 8 bits, so 0xf4 is written as the byte 0xf4 and read back as
            // 244 by checkValue.
            dos.writeByte((byte) valueType);

            switch (valueType) {
            case BOOL_CODE:
                dos.writeBoolean(boolValue);

                break;

            case BYTE_CODE:
                dos.writeByte(byteValue);

                break;

            case SHORT_CODE: {
                // swapIgnoreEndianess reverses regardless of the endianess flag, so integer
                // payloads are always written little-endian.
                short value = Swapper.swapIgnoreEndianess(shortValue);
                dos.writeShort(value);

                break;
            }

            case USHORT_CODE: {
                // Narrowing keeps the low 16 bits: 65535 becomes -1 and is written as bytes ff ff.
                short value = (short) intValue;
                value = Swapper.swapIgnoreEndianess(value);
                dos.writeShort(value);

                break;
            }

            case INT_CODE: {
                int value = Swapper.swapIgnoreEndianess(intValue);
                dos.writeInt(value);

                break;
            }

            case LONG_CODE: {
                long value = Swapper.swapIgnoreEndianess(longValue);
                dos.writeLong(value);

                break;
            }

            case FLOAT_CODE:
                dos.writeFloat(floatValue);

                break;

            case DOUBLE_CODE:
                dos.writeDouble(doubleValue);

                break;

            case STRING_CODE:
                stringValue.write(dos);

                break;

            case ARRAY_CODE:
                arrayValue.write(dos);

                break;

            // Small-number types consist of the type byte alone.
            default:
                break;
            }
        } catch (IOException ie) {
            // Errors are only printed; the caller cannot tell that a write stopped partway.
            System.err.println("Value::write() - write value failed...");
        }
    }

    public static Value checkValue(DataInputStream ds, Header header)
        throws XMLException {
        byte tempType = 0;
        short type = 0;
        Value ret_val = null;

        try {
            tempType = ds.readByte();
            // Masking makes the byte unsigned so 0xf4 compares equal to INT_CODE; without it the
            // value would be -12.
            type = (short) (0x00ff & tempType);
            ret_val = new Value(type);

            switch (type) {
            case BOOL_CODE: {
                boolean value = ds.readBoolean();
                ret_val.setValue(value);

                break;
            }

            case BYTE_CODE: {
                byte value = ds.readByte();
                ret_val.setValue(value);

                break;
            }

            case SHORT_CODE: {
                short value = Swapper.swap(ds.readShort());
                ret_val.setValue(value);

                break;
            }

            case USHORT_CODE: {
                // The swapped short is widened with its sign, so bytes giving 0xffff arrive as -1
                // and the mask turns that into 65535.
                int value = Swapper.swap(ds.readShort());

                if (value < 0) {
                    value &= 0xffff;
                }

                ret_val.setValue(value);

                break;
            }

            case INT_CODE: {
                int value = Swapper.swap(ds.readInt());
                ret_val.setValue(value);

                break;
            }

            case LONG_CODE: {
                long value = Swapper.swap(ds.readLong());
                ret_val.setValue(value);

                break;
            }

            case FLOAT_CODE: {
                // Unlike the integer cases there is no Swapper call here, so floats are taken in
                // big-endian order.
                float value = ds.readFloat();
                ret_val.setValue(value);

                break;
            }

            case DOUBLE_CODE: {
                double value = ds.readDouble();
                ret_val.setValue(value);

                break;
            }

            case STRING_CODE: {
                BXMLString value = BXMLString.checkString(ds, header);
                ret_val.setValue(value);

                break;
            }

            case ARRAY_CODE: {
                BXMLArray value = BXMLArray.checkArray(ds);
                ret_val.setValue(value);

                break;
            }

            // Types with no payload leave the Value holding only its type, and no bytes beyond the
            // type byte are consumed.
            default:
                break;
            }

            return ret_val;
        } catch (IOException ie) {
            // A read failure anywhere, including a truncated payload, surfaces as a read error.
            throw new XMLException(XMLException.BXML_FILE_READ_ERROR,
                "Value::checkValue");
        }
    }

    /**
     * The setters only store their field and do not change valueType, so valueType must already
     * match for toString and write to use the value.
     */
    public void setValue(boolean boolValue) { //1Byte ( 0 : false,  0< : true)
        this.boolValue = boolValue;
    }

    public void setValue(byte byteValue) { //1 Byte
        this.byteValue = byteValue;
    }

    public void setValue(short shortValue) { //2 Bytes (Signed)
        this.shortValue = shortValue;
    }

    public void setValue(int intValue) { //4 Bytes (Signed)
        this.intValue = intValue;
    }

    public void setValue(long longValue) {
        this.longValue = longValue;
    }

    public void setValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public void setValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public void setValue(BXMLString stringValue) {
        this.stringValue = stringValue;
    }

    public void setValue(BXMLArray arrayValue) {
        this.arrayValue = arrayValue;
    }

    public short getValueType() {
        return valueType;
    }

    /**
     * Only valid for STRING_CODE values whose string has been set.
     */
    public byte[] getStringValue() {
        return stringValue.getValue();
    }

    /**
     * Only string and array payloads are cleared; numeric fields and valueType stay as they were.
     */
    public void clear() {
        switch (valueType) {
        case STRING_CODE:
            stringValue.clear();

            break;

        case ARRAY_CODE:
            arrayValue.clear();

            break;

        default:
            break;
        }
    }
}
