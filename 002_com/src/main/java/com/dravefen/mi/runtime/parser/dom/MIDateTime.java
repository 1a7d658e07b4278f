/*
 * Element-like node holding a date and time as formatted text under the literal name "#date" with
 * type DATETIME_NODE. The Date overload of setNodeValue formats with the default DateFormat and
 * getDateValue parses with the same one, so the stored string is the only state. write emits that
 * string only in binary mode.
 */
package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.CharContentToken;

import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * MIDateTime.java
 * Class Declaration
 * -----------------
 *  -   ---------------   -----------------------
 * |    MIAbstractNode |
 *  -   ------------------ 
 *      |    MIEmptyNode    |
 *      -   --------------+
 *          |  MIEmptyElement   |
 *          -   --------------+ 
 *              |  MIDateTime       |
 *               --------------+  
 *
 * Create MIDateTime for emulate(may become most heavy weight) of W3C
 * org.w3c.dom.Element.
 *
 */
public class MIDateTime
        extends MIEmptyElement
{

    //
    // emulation Constructor.
    //
    public MIDateTime() {
        super("#date");
        setNodeType(DATETIME_NODE);
    }

    public MIDateTime(MIDocument ownerDoc, Date value) {
        super(ownerDoc, "#date");
        setNodeType(DATETIME_NODE);
        setNodeValue(value);
    }

    public void setNodeValue(Date value) {
        // DateFormat.getInstance uses the short date and time style of the default locale, which
        // drops seconds and milliseconds: a time of 10:15:42 reads back as 10:15:00. Text written
        // under one locale may not parse under another.
        DateFormat format = DateFormat.getInstance();
        setNodeValue(format.format(value));
    }

    public Date getDateValue() {
        Date ret_val = null;
        String value = getNodeValue();
        if (value == null) {
            return null;
        }
        DateFormat format = DateFormat.getInstance();
        try {
            // Missing or unparsable text yields null rather than an exception.
            ret_val = format.parse(value);
        } catch (ParseException pe) {
            ret_val = null;
        }
        return ret_val;
    }

    public Node cloneNode(boolean deep) {
        MIDateTime newNode = new MIDateTime();
        newNode.copyNode(this, deep);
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
