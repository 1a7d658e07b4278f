/*
 * Reads and writes the closing trailer of a binary XML stream: a marker byte sequence, a string
 * table index, an index table index and a length integer. readValue checks the marker against ID
 * after all fields are read. write emits the token code followed by the same fields, with the
 * length always byte-reversed.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TrailerToken extends Token {
    /**
     * Starts as a reference to the shared ID array.
     */
    byte[] id = ID;
    StringTableIndex stringIndex = new StringTableIndex();
    IndexTableIndex indexIndex = new IndexTableIndex();
    int tokenLength = 0;
    static final byte[] ID = { 0x01, 'T', 'R', 0x00 };

    public TrailerToken() {
        super(Token.TRAILER_CODE);
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "TRAILER_TOKEN ";
        ret_val += tokenLength;

        return ret_val;
    }

    public void readValue(DataInputStream ds, Header header)
        throws XMLException {
        // A new array keeps readFully from overwriting ID itself, which is the pattern compared
        // below.
        id = new byte[ID.length];

        try {
            ds.readFully(id);
            stringIndex = StringTableIndex.checkStringTableIndex(ds);
            indexIndex = IndexTableIndex.checkIndexTableIndex(ds, header);
            tokenLength = Swapper.swap(ds.readInt());
        } catch (IOException ie) {
            throw new XMLException(XMLException.BXML_FILE_READ_ERROR,
                "TrailerToken::readValue");
        }

        // The marker is checked only after every field is read, so a read error takes precedence
        // over a bad marker.
        for (int i = 0; i < ID.length; i++) {
            if (id[i] != ID[i]) {
                throw new XMLException(XMLException.BXML_TRAILER_NOT_MATCH,
                    "TrailerToken::readValue");
            }
        }
    }

    public void write(DataOutputStream dos) {
        try {
            dos.writeByte(Token.TRAILER_CODE);
            dos.write(id);
            stringIndex.write(dos);
            indexIndex.write(dos);
            dos.writeInt(Swapper.swapIgnoreEndianess(tokenLength));
        } catch (IOException ie) {
            // Write failures are only printed; the caller gets no exception.
            System.err.println(
                "TrailerToken::write() - write TrailerToken failed...");
        }
    }

    /**
     * Resets the two indexes; id and tokenLength keep their values.
     */
    public void clear() {
        stringIndex.clear();
        indexIndex.clear();
    }
}
