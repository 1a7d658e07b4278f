/*
 * CDATA section node: an MIText under the literal name "#cdata-section" with type
 * CDATA_SECTION_NODE. Its data is serialized as a CDATA token in binary mode or as plain text in
 * text mode.
 */
package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.CDataSectionToken;

import java.io.DataOutputStream;
import java.io.IOException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

/**
 * MICDATASection.java
 * Class Declaration
 * -----------------
 *  -   ---------------   -----------------------
 * |    MIAbstractNode |
 *  -   ------------------ 
 *      |    MIEmptyNode    |
 *      -   --------------+
 *          |    MIText        |
 *          -   --------------+
 *              |MICDATASection|
 *  --------------+
 *
 * Create MICDATASection for W3C org.w3c.dom.CDATASection.
 *
 */
public class MICDATASection
        extends MIText
        implements CDATASection {

    // default constructor
    protected MICDATASection() {
    }

    /**
     * Because the name starts with "#", setOwnerDocument leaves the string table untouched.
     */
    public MICDATASection(MIDocument doc, String value) {
        super("#cdata-section", value);
        setOwnerDocument(doc);
        setNodeType(Node.CDATA_SECTION_NODE);
    }

    public MICDATASection(String value) {
        super("#cdata-section", value);
        setNodeType(Node.CDATA_SECTION_NODE);
    }

    public Node cloneNode(boolean deep) {
        // The clone has no owner document until one is assigned.
        MICDATASection newNode = new MICDATASection();
        newNode.copyNode(this, deep);
        return newNode;
    }

    // serialization
    public void write(DataOutputStream dos) {
        if (ownerDocument.isBinary()) {
            CDataSectionToken token = null;
            // The binary token receives the data bytes in the platform default charset, while text
            // mode below uses the document's encoding.
            token = new CDataSectionToken(getData().getBytes(),
                    ownerDocument.getHeader());
            token.write(dos);
        } else {
            try {
                // Writes the data and a newline with no CDATA delimiters. An unknown encoding name
                // surfaces as an IOException and is only logged.
                dos.write((getData() + "\n").getBytes(ownerDocument.getEncoding()));
            } catch (IOException ie) {
                System.err.println("MICDATASection::write() - write failed...");
            }
        }
    }
}
