/*
 * Base for the DOM node classes in this package: it stores a node's name, value, type, parent and
 * owning MIDocument, and implements the Node members that don't depend on children or attributes,
 * leaving those and serialization to subclasses. A name is held either as a literal string in
 * nodeName or as an index into the owner document's string table. Names starting with "#" stay
 * literal, while other names are moved into the table when a new document is assigned.
 * setOwnerDocument and setParentNode keep that index valid when a node changes documents, and
 * copyNode gives clones a detached copy of these fields. Namespaces, user data and most DOM Level
 * 3 members answer empty values or throw NOT_SUPPORTED_ERR.
 */
package com.dravefen.mi.runtime.parser.dom;

import java.io.DataOutputStream;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

public abstract class MIAbstractNode implements Node {

    //
    // Special node types we need to handle on our own
    //
    public static final short BINARY_NODE = -1;
    /**
     * Like BINARY_NODE, these codes are negative and so lie outside the positive range of the
     * standard Node type constants, which lets getNodeType tell the custom kinds apart.
     */
    public static final short INTEGER_NODE = -2;
    public static final short BOOLEAN_NODE = -3;
    public static final short DATETIME_NODE = -4;

    //
    // member aggregation
    //
    int nameIndex = -1;
    /**
     * When non-null this literal name wins over nameIndex in getNodeName; a nameIndex of -1 means
     * the node has no string table entry.
     */
    String nodeName = null;
    String nodeValue = null;
    short nodeType = 0;
    /**
     * Its string table resolves nameIndex, so an index only means something for the document it
     * was taken from.
     */
    MIDocument ownerDocument = null;
    MIAbstractNode parentNode = null;

    //
    // constructor
    //
    public MIAbstractNode() {
    }

    //
    // overloaded constructors
    //
    public MIAbstractNode(String name) {
        this();
        nodeName = name;
    }

    /**
     * The index is taken as already valid in owner's string table. setOwnerDocument runs while
     * nameIndex is still -1 and nodeName is null, so it only stores the document.
     */
    public MIAbstractNode(MIDocument owner, int index) {
        this();
        setOwnerDocument(owner);
        nameIndex = index;
    }

    /**
     * Example: "item" is added to owner's table and only its index is kept, so getNodeName reads
     * it back from the table, while "#text" is kept as is.
     */
    public MIAbstractNode(MIDocument owner, String name) {
        this();
        //
        // first, have to set the correct
        // owner document to the object
        // so we can register the value
        // to the owner doc
        //
        setOwnerDocument(owner);
        //
        // now, it is okay to register 
        // the string to the list
        //
        if (name.startsWith("#")) {
            nodeName = name;
        } else {
            owner.addStringTable(name);
            nameIndex = owner.getStringTableIndex(name);
        }
    }

    //
    // implement DOM interfaces
    //
    public String getNodeName() {
        // The literal name comes first; otherwise the index is resolved through the owner's table.
        // The result is null when neither is set, and a node holding an index needs an owner
        // document.
        String ret_val = null;
        if (nodeName == null && nameIndex >= 0) {
            ret_val = ownerDocument.getStringTableValue(nameIndex);
        } else {
            ret_val = nodeName;
        }
        return ret_val;
    }

    public String getNodeValue()
            throws DOMException {
        return nodeValue;
    }

    public void setNodeValue(String nodeValue)
            throws DOMException {
        this.nodeValue = nodeValue;
    }

    protected void setNodeType(short nodeType) {
        this.nodeType = nodeType;
    }

    public short getNodeType() {
        return nodeType;
    }

    public Node getParentNode() {
        return parentNode;
    }

    /**
     * Also moves the node into the parent's document, so its name index refers to the same string
     * table as the parent's.
     */
    void setParentNode(MIAbstractNode parent) {
        parentNode = parent;
        if (parent != null) {
            setOwnerDocument(parent.getOwnerDocument());
        }
    }

    public abstract NodeList getChildNodes();

    public abstract Node getFirstChild();

    public abstract Node getLastChild();

    /**
     * Walks the parent's child list by identity, remembering the item seen last. When this node is
     * found, that item is returned, which is null for the first child. If this node isn't in the
     * list the result is also null. Expects parentNode to be set.
     */
    public Node getPreviousSibling() {
        NodeList sibling = null;
        Node temp = null;
        Node thisOne = null;
        int last = 0;

        sibling = parentNode.getChildNodes();
        last = sibling.getLength();

        int i = 0;
        while (i < last) {
            thisOne = sibling.item(i);
            if (thisOne == this) {
                return temp;
            }
            temp = thisOne;
            i++;
        }
        return null;
    }

    /**
     * Returns the item after this node, found by identity. For the last child this asks
     * item(length), which a DOM NodeList answers with null.
     */
    public Node getNextSibling() {
        NodeList sibling = null;
        int last = 0;

        sibling = parentNode.getChildNodes();
        last = sibling.getLength();

        int i = 0;
        while (i < last) {
            if (sibling.item(i) == this) {
                return sibling.item(i + 1);
            }
            i++;
        }
        return null;
    }

    public Document getOwnerDocument() {
        return ownerDocument;
    }

    /**
     * Re-homes the name for the new document and only then replaces ownerDocument, so the second
     * branch's getNodeName still reads the old document's table. Example: a node holding index 3
     * of the old table, whose entry is "price", finds or adds "price" in the new table and stores
     * that index instead. Passing the current document does nothing, and the cast requires an
     * MIDocument.
     */
    public void setOwnerDocument(Document doc) {
        if (ownerDocument == doc) {
            // nothing changed
            // do nothing
            return;
        }
        //
        // the owner is not same.....
        //
        MIDocument newDoc = (MIDocument) doc;
        int newNameIndex = 0;
        // A literal non-# name is looked up, added if missing, and then cleared, so from now on
        // the node holds only the index.
        if (nodeName != null && !nodeName.startsWith("#")) {
            //
            // if name is set, resolve again.
            //
            nameIndex = newDoc.getStringTableIndex(nodeName);
            if (nameIndex < 0) {
                newDoc.addStringTable(nodeName);
                nameIndex = newDoc.getStringTableIndex(nodeName);
            }
            nodeName = null;
        } else if (nodeName == null
                && getNodeName() != null
                && !getNodeName().startsWith("#")) {
            newNameIndex = newDoc.getStringTableIndex(getNodeName());
            if (newNameIndex < 0) {
                newDoc.addStringTable(getNodeName());
                newNameIndex = newDoc.getStringTableIndex(getNodeName());
            }
            nameIndex = newNameIndex;
        }
        //
        // set the owner document
        //
        ownerDocument = (MIDocument) doc;
    }

    public abstract Node insertBefore(Node newChild, Node refChild)
            throws DOMException;

    public abstract Node replaceChild(Node newChild, Node oldChild)
            throws DOMException;

    public abstract Node removeChild(Node oldChild)
            throws DOMException;

    public abstract Node appendChild(Node newChild)
            throws DOMException;

    public abstract boolean hasChildNodes();

    public abstract Node cloneNode(boolean deep);

    /**
     * Subclasses choose between binary tokens and text output by asking the owner document's
     * isBinary.
     */
    public abstract void write(DataOutputStream dos);

    public void normalize() {
        // do nothing in MI generated
        return;
    }

    public boolean isSupported(String feature, String version) {
        return false;
    }

    public String getNamespaceURI() {
        return null;
    }

    public String getPrefix() {
        return null;
    }

    public void setPrefix(String prefix)
            throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MIAbstractNode::setPrefix()");
    }

    public String getLocalName() {
        return null;
    }

    public abstract NamedNodeMap getAttributes();

    public abstract boolean hasAttributes();

    //
    // copy node 
    //   - it may occur to use this method
    //     so compose as a protected access
    //   - all object extends AbstractNode should copy the value only by itself.
    //   
    protected void copyNode(Node src, boolean deep) {
        // Non-MI sources leave this node unchanged. A name stored as an index is resolved to text
        // through the source's table, because copyNode sets no owner document and the clone could
        // not reach that table; a later setOwnerDocument moves it back into a table. Value and
        // type are copied, but owner document and subclass fields are not. Clearing parentNode
        // makes the clone start detached.
        if (src instanceof MIAbstractNode) {
            MIAbstractNode srcNode = (MIAbstractNode) src;
            nameIndex = srcNode.nameIndex;
            if (srcNode.nodeName != null || nameIndex < 0) {
                nodeName = srcNode.nodeName;
            } else {
                nodeName = srcNode.ownerDocument.getStringTableValue(nameIndex);
            }
            nodeValue = srcNode.nodeValue;
            nodeType = srcNode.nodeType;
            parentNode = null;
        }
    }

    //
    // DOM Level 3 members of Node, Element, Attr, Text and Document: not supported here, so they
    // answer empty or throw NOT_SUPPORTED_ERR.
    //
    public String getBaseURI() {
        return null;
    }

    public short compareDocumentPosition(Node other) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MIAbstractNode::compareDocumentPosition()");
    }

    /**
     * Text content maps straight onto the node value; no child text is collected.
     */
    public String getTextContent() throws DOMException {
        return getNodeValue();
    }

    /**
     * Replaces only this node's value; children are not touched.
     */
    public void setTextContent(String textContent) throws DOMException {
        setNodeValue(textContent);
    }

    public boolean isSameNode(Node other) {
        return this == other;
    }

    public String lookupPrefix(String namespaceURI) {
        return null;
    }

    public boolean isDefaultNamespace(String namespaceURI) {
        return false;
    }

    public String lookupNamespaceURI(String prefix) {
        return null;
    }

    /**
     * Uses identity like isSameNode, so two separate nodes with equal content compare as not equal
     * here.
     */
    public boolean isEqualNode(Node arg) {
        return this == arg;
    }

    public Object getFeature(String feature, String version) {
        return null;
    }

    /**
     * User data is not stored, so getUserData answers null even after this call.
     */
    public Object setUserData(String key, Object data, UserDataHandler handler) {
        return null;
    }

    public Object getUserData(String key) {
        return null;
    }

    public TypeInfo getSchemaTypeInfo() {
        return null;
    }

    public void setIdAttribute(String name, boolean isId) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MIAbstractNode::setIdAttribute()");
    }

    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MIAbstractNode::setIdAttributeNS()");
    }

    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MIAbstractNode::setIdAttributeNode()");
    }

    public boolean isId() {
        return false;
    }

    public boolean isElementContentWhitespace() {
        return false;
    }

    public String getWholeText() {
        return getNodeValue();
    }

    public Text replaceWholeText(String content) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MIAbstractNode::replaceWholeText()");
    }

    public String getInputEncoding() {
        return null;
    }

    public String getXmlEncoding() {
        return null;
    }

    public boolean getXmlStandalone() {
        return false;
    }

    public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
    }

    public String getXmlVersion() {
        // The version is fixed, and setXmlVersion below ignores its argument.
        return "1.0";
    }

    public void setXmlVersion(String xmlVersion) throws DOMException {
    }

    public boolean getStrictErrorChecking() {
        return false;
    }

    public void setStrictErrorChecking(boolean strictErrorChecking) {
    }

    public String getDocumentURI() {
        return null;
    }

    public void setDocumentURI(String documentURI) {
    }

    public Node adoptNode(Node source) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MIAbstractNode::adoptNode()");
    }

    public DOMConfiguration getDomConfig() {
        return null;
    }

    public void normalizeDocument() {
    }

    public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MIAbstractNode::renameNode()");
    }
}
