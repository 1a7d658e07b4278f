/*
 * Element-like node holding a boolean under the literal name "#boolean" with type BOOLEAN_NODE.
 * setBooleanValue keeps the boolean field and the "true"/"false" node value in step. Only the
 * binary output mode writes anything.
 */
package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.CharContentToken;

import java.io.DataOutputStream;

import org.w3c.dom.Node;

/**
 * MIBoolean.java
 * Class Declaration
 * -----------------
 *  -   ---------------   -----------------------
 * |    MIAbstractNode |
 *  -   ------------------ 
 *      |    MIEmptyNode    |
 *      -   --------------+
 *          |  MIEmptyElement   |
 *          -   --------------+ 
 *              |    MIBoolean       |
 *               --------------+  
 *
 * Create MIBoolean for emulate(may become most heavy weight) of W3C
 * org.w3c.dom.Element.
 *
 */
public class MIBoolean
        extends MIEmptyElement
{

    boolean value = false;

    //
    // emulation Constructor.
    //
    public MIBoolean() {
        super("#boolean");
        setNodeType(BOOLEAN_NODE);
    }

    public MIBoolean(MIDocument ownerDoc, boolean value) {
        super("#boolean");
        setOwnerDocument(ownerDoc);
        setBooleanValue(value);
        setNodeType(BOOLEAN_NODE);
    }

    /**
     * Example: true gives the node value "true". Calling setNodeValue directly would change the
     * text without changing the field.
     */
    public void setBooleanValue(boolean value) {
        this.value = value;
        setNodeValue(new Boolean(value).toString());
    }

    public boolean getBooleanValue() {
        return value;
    }

    public Node cloneNode(boolean deep) {
        MIBoolean newNode = new MIBoolean();
        newNode.copyNode(this, deep);
        // copyNode already carries the text value over; the boolean field is copied here.
        newNode.value = value;
        return newNode;
    }

    public void write(DataOutputStream dos) {
        // In text mode this node writes nothing.
        if (ownerDocument.isBinary()) {
            CharContentToken token = null;
            token = new CharContentToken(getNodeValue().getBytes(),
                    ownerDocument.getHeader());
            token.write(dos);
        }
    }
}
