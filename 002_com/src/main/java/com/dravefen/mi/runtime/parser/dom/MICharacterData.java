/*
 * Shared base for text-like nodes: it stores character data as the node value and implements the
 * DOM CharacterData editing calls. The edits all go through one static StringBuffer guarded by a
 * static lock. Each edit copies the current data into the buffer, edits it, writes the result back
 * with setData and empties the buffer, so the buffer must be empty whenever the lock is released.
 * Bad offsets become DOMException INDEX_SIZE_ERR.
 */
package com.dravefen.mi.runtime.parser.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

/**
 * MICharacterData.java
 * Class Declaration
 * -----------------
 *  -   ---------------   -----------------------
 * |    MIAbstractNode |
 *  -   ------------------ 
 *      |    MIEmptyNode    |
 *    -   --------------+
 *    |  MICharacterData        |
 *     --------------+
 *
 * Create MICharacterData for emulate(may become most heavy weight) of W3C
 * org.w3c.dom.CharacterData.
 *
 */
public abstract class MICharacterData
        extends MIEmptyNode
        implements CharacterData {

    protected MICharacterData() {
        super();
    }

    public MICharacterData(String nodeName) {
        super(nodeName);
    }

    public MICharacterData(String nodeName, String nodeValue) {
        super(nodeName);
        setData(nodeValue);
    }

    public String getData()
            throws DOMException {
        return getNodeValue();
    }

    public void setData(String data)
            throws DOMException {
        setNodeValue(data);
    }

    public int getLength() {
        return getNodeValue().length();
    }

    // substringData : INDEX_SIZE exception
    public String substringData(int offset, int count)
            throws DOMException {
        try {
            // Example: on "abcd", substringData(1, 2) returns "bc". An offset + count past the
            // length fails rather than being cut short.
            return getData().substring(offset, offset + count);
        } catch (IndexOutOfBoundsException e) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR,
                    "Index Out of Bound Exception...");
        }
    }

    // shared work buffer for the editing operations, guarded by locker
    static StringBuffer appendBuffer = new StringBuffer();
    static Object locker = new Object();

    public void appendData(String arg)
            throws DOMException {
        // Null, empty or whitespace-only text is ignored, so appendData("  ") leaves the data as
        // it was.
        if (arg == null || arg.trim().length() == 0) {
            return;
        }
        synchronized (locker) {
            appendBuffer.append(getData());
            appendBuffer.append(arg);
            setData(appendBuffer.toString());
            appendBuffer.delete(0, appendBuffer.length());
        }
    }

    public void insertData(int offset, String arg)
            throws DOMException {
        // The data is read outside the lock, which guards only the shared buffer. Example:
        // insertData(2, "X") on "abcd" gives "abXcd". An offset below 0 or above the length
        // throws, after the buffer is cleared.
        String nodeValue = getData();
        synchronized (locker) {
            try {
                appendBuffer.append(nodeValue);
                appendBuffer.insert(offset, arg);
            } catch (StringIndexOutOfBoundsException e) {
                // Emptying the buffer before throwing keeps it clean for the next caller.
                appendBuffer.setLength(0);
                throw new DOMException(DOMException.INDEX_SIZE_ERR,
                        "String Index Out Of Bounds Exception...");
            }
            setData(appendBuffer.toString());
            appendBuffer.delete(0, appendBuffer.length());
        }
    }

    public void deleteData(int offset, int count)
            throws DOMException {
        String nodeValue = getData();
        synchronized (locker) {
            try {
                appendBuffer.append(nodeValue);
                // Example: deleteData(1, 2) on "abcd" gives "ad". StringBuffer.delete clamps an
                // end past the length, so a count running beyond the data deletes to the end.
                appendBuffer.delete(offset, offset + count);
            } catch (StringIndexOutOfBoundsException e) {
                appendBuffer.setLength(0);
                throw new DOMException(DOMException.INDEX_SIZE_ERR,
                        "String Index Out Of Bound Exception...");
            }
            setData(appendBuffer.toString());
            appendBuffer.delete(0, appendBuffer.length());
        }
    }

    public void replaceData(int offset, int count, String arg)
            throws DOMException {
        String nodeValue = getData();
        synchronized (locker) {
            try {
                appendBuffer.append(nodeValue);
                // Example: replaceData(1, 2, "XY") on "abcd" gives "aXYd". As with delete, an end
                // past the length is clamped.
                appendBuffer.replace(offset, offset + count, arg);
            } catch (StringIndexOutOfBoundsException e) {
                appendBuffer.setLength(0);
                throw new DOMException(DOMException.INDEX_SIZE_ERR,
                        "String Index Out Of Bound Exception...");
            }
            setData(appendBuffer.toString());
            appendBuffer.delete(0, appendBuffer.length());
        }
    }
}
