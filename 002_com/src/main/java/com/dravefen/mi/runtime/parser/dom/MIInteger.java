/*
 * DOM leaf node that carries an int as its decimal text. It is built either empty, for cloning, or
 * from an owner document and a value, and write turns that text into a char-content token.
 */
package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.CharContentToken;

import java.io.DataOutputStream;

import org.w3c.dom.Node;

/**
 * Integer node, the same shape as MIBoolean: the value is kept as its text and written only in
 * binary mode, as char content.
 */
public class MIInteger
        extends MIEmptyElement
{

    public MIInteger() {
        super("#integer");
        setNodeType(INTEGER_NODE);
    }

    public MIInteger(MIDocument ownerDoc, int value) {
        super("#integer");
        setOwnerDocument(ownerDoc);
        // The value is stored as text, so -7 becomes "-7", and getNodeValue returns that string.
        setNodeValue(String.valueOf(value));
        setNodeType(INTEGER_NODE);
    }

    public Node cloneNode(boolean deep) {
        MIInteger newNode = new MIInteger();
        newNode.copyNode(this, deep);
        return newNode;
    }

    public void write(DataOutputStream dos) {
        // In text mode nothing is written; getBytes uses the platform default charset, which
        // covers the ASCII digits and the sign.
        if (ownerDocument.isBinary()) {
            CharContentToken token = new CharContentToken(getNodeValue().getBytes(),
                    ownerDocument.getHeader());
            token.write(dos);
        }
    }
}
