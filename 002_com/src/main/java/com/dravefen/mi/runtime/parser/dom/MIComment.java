/*
 * Comment node under the literal name "#comment" with type COMMENT_NODE, its text held as
 * character data. toString and text-mode write produce the same "<!-- text -->" line. In binary
 * mode nothing is written.
 */
package com.dravefen.mi.runtime.parser.dom;

import java.io.DataOutputStream;
import java.io.IOException;

import org.w3c.dom.Comment;
import org.w3c.dom.Node;

/**
 * MIComment.java
 *
 *  -   ---------------   -----------------------
 * |    MIAbstractNode |
 *  -   ------------------ 
 *      |    MIEmptyNode    |
 *      -   --------------+
 *          |MICharacterData   |
 *          -   --------------+
 *              |  MIComment        |
 *               --------------+  
 *
 * Create MIComment for emulate(may become most heavy weight) of W3C
 * org.w3c.dom.Comment.
 *
 */
public class MIComment
        extends MICharacterData
        implements Comment {

    //
    // default constructor
    //
    protected MIComment() {
    }

    public MIComment(MIDocument owner, String data) {
        super("#comment", data);
        setOwnerDocument(owner);
        setNodeType(Node.COMMENT_NODE);
    }

    public MIComment(String value) {
        super("#comment", value);
        setNodeType(Node.COMMENT_NODE);
    }

    public String toString() {
        String ret_val = "<!-- ";
        ret_val += getNodeValue() + " -->\n";
        return ret_val;
    }

    public void write(DataOutputStream dos) {
        // comments are only written in text output
        if (!ownerDocument.isBinary())
        {
            String strValue = "<!-- ";
            strValue += getNodeValue() + " -->\n";
            try {
                // writeBytes keeps only the low eight bits of each char, so characters outside
                // that range are not kept.
                dos.writeBytes(strValue);
            } catch (IOException ie) {
                System.err.println("MIComment::write() - Serialization failed...");
            }
        }
    }

    public Node cloneNode(boolean deep) {
        // The clone has no owner document until one is assigned.
        MIComment newNode = new MIComment();
        newNode.copyNode(this, deep);
        return newNode;
    }
}
