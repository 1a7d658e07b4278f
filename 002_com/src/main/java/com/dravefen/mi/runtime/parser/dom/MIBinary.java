/*
 * Element-like node carrying raw bytes under the literal name "#binary" with type BINARY_NODE. The
 * bytes are held apart from the string node value. When fixed is set, new values are copied into
 * the existing array instead of replacing it. write emits a blob token or the raw bytes depending
 * on the owner document's mode.
 */
package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.BlobSectionToken;

import java.io.DataOutputStream;
import java.io.IOException;

import org.w3c.dom.Node;

/**
 * MIBinary.java
 * Class Declaration
 * -----------------
 *  -   ---------------   -----------------------
 * |    MIAbstractNode |
 *  -   ------------------ 
 *      |    MIEmptyNode    |
 *      -   --------------+
 *          |  MIEmptyElement   |
 *          -   --------------+ 
 *              |    MIBinary        |
 *               --------------+  
 *
 * Create MIBinary for emulate(may become most heavy weight) of W3C
 * org.w3c.dom.Element.
 *
 */
public class MIBinary
        extends MIEmptyElement
{

    byte[] value = null;
    boolean fixed = false;

    //
    // emulation Constructor.
    //
    public MIBinary() {
        super("#binary");
        setNodeType(BINARY_NODE);
    }

    public MIBinary(MIDocument ownerDoc, byte[] value) {
        super("#binary");
        setOwnerDocument(ownerDoc);
        setBinaryValue(value);
        setNodeType(BINARY_NODE);
    }

    //
    // set fixed size binary (locking)
    //
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
    
    public boolean isFixed() {
        return fixed;
    }

    /**
     * In fixed mode exactly the current array's length is copied, so the new array must be at
     * least that long and extra bytes are dropped; a fixed 4-byte buffer given 6 bytes keeps the
     * first 4. Otherwise the caller's array is stored itself, not copied.
     */
    public void setBinaryValue(byte[] value) {
        if (fixed && this.value != null) {
            System.arraycopy(value, 0, this.value, 0, this.value.length);
        } else {
            this.value = value;
        }
    }

    public byte[] getBinaryValue() {
        return value;
    }

    /**
     * Unlike setBinaryValue, the clone always gets its own copy of the bytes, so a change to one
     * doesn't show in the other. value must be non-null here.
     */
    public Node cloneNode(boolean deep) {
        MIBinary newNode = new MIBinary();
        newNode.copyNode(this, deep);
        newNode.fixed = fixed;
        newNode.value = new byte[value.length];
        System.arraycopy(value, 0, newNode.value, 0, value.length);
        return newNode;
    }

    public void write(DataOutputStream dos) {
        if (ownerDocument.isBinary()) {
            BlobSectionToken token = new BlobSectionToken(value);
            token.write(dos);
        } else {
            // Text mode writes the bytes unencoded, followed by a newline.
            try {
                dos.write(value);
                dos.writeBytes("\n");
            } catch (IOException ie) {
                System.err.println("MIBinary::write() - write failed...");
            }
        }
    }
}
