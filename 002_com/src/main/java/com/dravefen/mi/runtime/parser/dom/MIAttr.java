/*
 * Attribute node for this DOM. Its name and value come from MIAbstractNode and its owning element
 * is held in parentNode. specified records whether setValue has been called. write serializes the
 * attribute either as the owner document's binary tokens or as name="value" text.
 */
package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.AttributeStartToken;
import com.dravefen.mi.runtime.parser.token.CharContentRefToken;
import com.dravefen.mi.runtime.parser.token.CharContentToken;

import java.io.DataOutputStream;
import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * MIAttr.java
 * Class Declaration
 * -----------------
 *  -   ---------------   -----------------------
 * |    MIAbstractNode |
 *  -   ------------------ 
 *      |    MIEmptyNode    |
 *      -   --------------+
 *          |    MIAttr        |
 *           --------------+ 
 *
 * Create MIAttr for emulate of W3C
 * org.w3c.dom.Attr.
 *
 */
public class MIAttr
        extends MIEmptyNode
        implements Attr {

    /**
     * Set only by setValue; the constructors and setNodeValue leave it false.
     */
    boolean specified = false;

    /**
     * Copy Constructor
     *
     */
    protected MIAttr() {
    }

    public MIAttr(MIDocument ownerDoc, int idx) {
        super(ownerDoc, idx);
    }

    public MIAttr(MIDocument ownerDoc, String name) {
        super(ownerDoc, name);
    }

    /**
     * super(name) keeps the name literal. setParentNode then adopts the element's document, which
     * moves the name into that document's string table, so the following setOwnerDocument finds
     * the same document and returns at once.
     */
    public MIAttr(Element parent, String name, String value) {
        super(name);
        setNodeValue(value);
        setParentNode((MIAbstractNode) parent);
        setOwnerDocument(parent.getOwnerDocument());
    }

    public String getName() {
        return getNodeName();
    }

    public boolean getSpecified() {
        return specified;
    }

    public String getValue() {
        return getNodeValue();
    }

    public void setValue(String value)
            throws DOMException {
        setNodeValue(value);
        specified = true;
    }

    public Element getOwnerElement() {
        return (parentNode instanceof Element ? (Element) getParentNode() : null);
    }

    //
    // publicly to modify
    //
    public void setOwnerElement(Element ownerElement) {
        // Unlike setParentNode, this leaves the owner document and name index unchanged.
        parentNode = (MIAbstractNode) ownerElement;
    }

    public String toString() {
        String ret_val = getNodeName() + "=\"" + getNodeValue() + "\"";
        return ret_val;
    }

    /**
     * The clone has no owner element and no owner document, and its specified flag is false.
     */
    public Node cloneNode(boolean deep) {
        MIAttr newNode = new MIAttr();
        newNode.copyNode(this, deep);
        return newNode;
    }

    /*
     * write out
     */
    public void write(DataOutputStream dos) {
        // In binary form the name must already be in the string table; if it isn't, an error is
        // logged and nothing is written. The value is written as a reference when the table holds
        // the same string (for instance index 5 for "en") and inline as character content
        // otherwise.
        if (ownerDocument.isBinary()) {
            int strRef = ownerDocument.getStringTableIndex(getNodeName());
            if (strRef < 0) {
                System.err.println("MIAttr::write() - MI::getStringTableIndex() return less than 0..."
                        + " : " + getNodeName());
                return;
            }
            AttributeStartToken attr = new AttributeStartToken(strRef);
            attr.write(dos);
            // now value
            strRef = ownerDocument.getStringTableIndex(getNodeValue());
            if (strRef < 0) {
                // do char content
                CharContentToken value = new CharContentToken(getNodeValue().getBytes(),
                        ownerDocument.getHeader());
                value.write(dos);
            } else {
                CharContentRefToken refValue = new CharContentRefToken(strRef);
                refValue.write(dos);
            }
        } else {
            //
            // we are supporting only text output
            //
            String strValue = getNodeName() + "=\"" + getNodeValue() + "\"";
            try {
                dos.writeBytes(strValue);
            } catch (IOException ie) {
                System.err.println("MIAttr::write() - Serialization failed...");
            }
        }
    }
}
