/*
 * Reads a whitespace token as a Count followed by a string, in that order; clear empties the
 * string and sets the count to zero.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;

public class WhitespaceToken extends Token {
    Count nBlankLines;
    BXMLString content;

    public WhitespaceToken() {
        super(Token.WHITESPACE_CODE);
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "WHITESPACE_TOKEN";
        // No separator follows the token name, so the content prints directly after it.
        ret_val += content.toString();

        return ret_val;
    }

    public void readValue(DataInputStream ds, Header header)
        throws XMLException {
        nBlankLines = Count.checkCount(ds);
        content = BXMLString.checkString(ds, header);
    }

    public void clear() {
        content.clear();
        nBlankLines.setValue(0L);
    }
}
