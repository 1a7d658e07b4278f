/*
 * Holds an XML declaration: a version string plus two flags, standalone and whether standalone was
 * given. readValue reads them in that order, and write emits the same fields without a leading
 * token code.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XMLDeclarationToken extends Token {
    BXMLString version;
    boolean standalone;
    boolean standaloneIsSet;

    public XMLDeclarationToken() {
        super(Token.XML_DECLARATION_CODE);
    }

    /**
     * Builds a 1.0 declaration, passing no header to BXMLString.
     */
    public XMLDeclarationToken(boolean standalone, boolean isSet) {
        super(Token.XML_DECLARATION_CODE);

        byte[] v = { '1', '.', '0' };
        version = new BXMLString(v, null);
        this.standalone = standalone;
        standaloneIsSet = isSet;
    }

    public String toString() {
        String ret_val = super.toString();
        ret_val += "XML_DECLARATION_TOKEN ";
        ret_val += version.toString();

        return ret_val;
    }

    public void readValue(DataInputStream ds, Header header)
        throws XMLException {
        try {
            version = BXMLString.checkString(ds, header);
            standalone = ds.readBoolean();
            standaloneIsSet = ds.readBoolean();
        } catch (IOException ie) {
            throw new XMLException(XMLException.BXML_FILE_READ_ERROR,
                "XMLDeclarationToken::readValue");
        }
    }

    /**
     * A failure writing the version is handled inside BXMLString.write; failures on the flags are
     * only printed to standard error.
     */
    public void write(DataOutputStream dos) {
        version.write(dos);

        try {
            dos.writeBoolean(standalone);
            dos.writeBoolean(standaloneIsSet);
        } catch (IOException ie) {
            System.err.println(
                "XMLDeclarationToken::write() - write standalone failed...");
        }
    }

    /**
     * Only the version string is cleared; the two flags keep their last values.
     */
    public void clear() {
        version.clear();
    }
}
