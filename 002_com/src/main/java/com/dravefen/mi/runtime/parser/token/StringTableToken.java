/*
 * Reads a string table token: a type byte that either holds the entry count itself or announces an
 * integer that follows (decoded through Swapper), then that many strings read one after another.
 * getCount derives the count from the stored type and value, readValue fills the strings array,
 * and getString hands back the raw bytes of one entry.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class StringTableToken extends Token {
    /**
     * Type byte as an unsigned 0 to 255 value; it decides whether value holds the count.
     */
    short valueType;
    long value;
    BXMLString[] strings;

    public StringTableToken() {
        super(Token.STRING_TABLE_CODE);
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "STRING_TABLE_TOKEN ";
        ret_val += strings.length;

        for (int i = 0; i < strings.length; i++) {
            ret_val += "\n";
            ret_val += strings[i].toString();
        }

        return ret_val;
    }

    /**
     * For 0xf4, 0xf6 and 0xf3 the count is the integer read after the type byte; any other type
     * byte is the count itself, e.g. type byte 0x05 gives a count of 5.
     */
    public long getCount() {
        switch (valueType) {
        case Value.INT_CODE:
        case Value.LONG_CODE:
        case Value.USHORT_CODE:
            return value;

        default:
            // small counts are encoded directly in the type byte
            return valueType;
        }
    }

    public byte[] getString(int i) {
        return strings[i].getValue();
    }

    public void readValue(DataInputStream ds, Header header)
        throws XMLException {
        try {
            byte tempType = 0;
            short tempShort = 0;

            tempType = ds.readByte();
            // Masking keeps the byte unsigned, so 0xf4 stays 244 and matches INT_CODE instead of
            // becoming -12.
            valueType = (short) (tempType & 0x00ff);

            switch (valueType) {
            case Value.INT_CODE:
                value = Swapper.swap(ds.readInt());

                break;

            case Value.LONG_CODE:
                value = Swapper.swap(ds.readLong());

                break;

            case Value.USHORT_CODE:
                tempShort = ds.readShort();
                value = Swapper.swap(tempShort);

                // Swapper returns a signed short, so 0xfffe arrives as -2; masking with 0xffff
                // turns it into 65534.
                if (value < 0) {
                    value &= 0xffff;
                }

                break;

            default:
                value = 0;
            }
        } catch (IOException ie) {
            throw new XMLException(XMLException.BXML_FILE_READ_ERROR,
                "StringTableToken::readValue()");
        }

        long count = getCount();

        // Rejects negative INT or LONG counts and counts too large to size a Java array.
        if ((count < 0) || (count > Integer.MAX_VALUE)) {
            throw new XMLException(XMLException.BXML_FILE_READ_ERROR,
                "StringTableToken::readValue()");
        }

        Vector list = new Vector();

        for (long i = 0; i < count; i++) {
            list.addElement(BXMLString.checkString(ds, header));
        }

        // strings is only replaced once every entry has been read, so a failure inside the loop
        // leaves the previous array in place even though valueType and value are already
        // overwritten.
        strings = new BXMLString[list.size()];
        list.copyInto(strings);
    }

    /**
     * Releases the strings array; toString and getString need another readValue after this.
     */
    public void clear() {
        strings = null;
        value = 0;
        valueType = 0;
    }
}
