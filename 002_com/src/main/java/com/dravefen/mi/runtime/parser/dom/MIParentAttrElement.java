/*
 * DOM element with both an attribute map and children. Attributes are MIAttr nodes kept in an
 * MINamedNodeMap in insertion order, each pointing back at this element as its owner. That owner
 * link is set on set, clone and remove, and a change of owner document is passed to every
 * attribute. In text mode write prints the tag, the attributes and the children itself. In binary
 * mode writeContent adds an attribute list after the start code when the tag name is in the
 * document's string table.
 */
package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.Token;

import java.io.DataOutputStream;
import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Element that holds both attributes and children: MIParentElement with the attribute handling of
 * MIEmptyAttrElement. MIDocument.createElement builds every element as one of these.
 */
public class MIParentAttrElement extends MIParentElement {

	MINamedNodeMap attrs = new MINamedNodeMap();

	public MIParentAttrElement() {
		super();
	}

	public MIParentAttrElement(MIDocument ownerDoc, String tagName) {
		super(ownerDoc, tagName);
	}

	public boolean hasAttributes() {
		return attrs.getLength() > 0;
	}

	public NamedNodeMap getAttributes() {
		return attrs;
	}

	/**
	 * Returns null, not an empty string, when the attribute is absent.
	 */
	public String getAttribute(String name) {
		MIAttr attr = (MIAttr) attrs.getNamedItem(name);
		return attr == null ? null : attr.getValue();
	}

	public void setAttribute(String name, String value) throws DOMException {
		// A new MIAttr is made on each call; an attribute with the same name is replaced in place
		// and keeps its position.
		attrs.setNamedItem(new MIAttr(this, name, value));
	}

	public void removeAttribute(String name) throws DOMException {
		attrs.removeNamedItem(name);
	}

	public Attr getAttributeNode(String name) {
		Node attr = attrs.getNamedItem(name);
		return attr instanceof MIAttr ? (MIAttr) attr : null;
	}

	public Attr setAttributeNode(Attr newAttr) throws DOMException {
		if (!(newAttr instanceof MIAttr)) {
			throw new DOMException(DOMException.NO_DATA_ALLOWED_ERR, "MIParentAttrElement::setAttributeNode()");
		}
		MIAttr attr = (MIAttr) newAttr;
		// The old node is removed first, so a replacing attribute moves to the end of the order,
		// unlike with setAttribute.
		Attr oldAttr = (Attr) attrs.removeNamedItem(attr.getName());
		attr.setOwnerElement(this);
		attrs.setNamedItem(attr);
		return oldAttr;
	}

	public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
		// Removal goes by the name of oldAttr, so whichever attribute holds that name is taken out
		// and loses its owner link; the argument itself is returned.
		MIAttr realOld = (MIAttr) attrs.removeNamedItem(oldAttr.getName());
		if (realOld != null)
			realOld.setOwnerElement(null);
		return oldAttr;
	}

	public boolean hasAttribute(String name) {
		return attrs.getNamedItem(name) != null;
	}

	public Node cloneNode(boolean deep) {
		MIParentAttrElement newNode = new MIParentAttrElement();
		newNode.copyNode(this, deep);
		return newNode;
	}

	/**
	 * Each attribute is cloned so the copy shares no attribute nodes.
	 */
	public void copyNode(Node src, boolean deep) {
		// Attributes are copied before super.copyNode, whatever deep is, and a source of another
		// class adds none.
		if (src instanceof MIParentAttrElement) {
			MIParentAttrElement srcNode = (MIParentAttrElement) src;
			for (int i = 0; i < srcNode.attrs.getLength(); i++) {
				MIAttr attr = (MIAttr) srcNode.attrs.item(i).cloneNode(deep);
				attr.setOwnerElement(this);
				attrs.setNamedItem(attr);
			}
		}
		super.copyNode(src, deep);
	}

	/**
	 * Attributes move to the new owner with this node. The super constructor calls this before
	 * the attribute map exists.
	 */
	public void setOwnerDocument(Document owner) {
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				((MIAbstractNode) attrs.item(i)).setOwnerDocument(owner);
			}
		}
		super.setOwnerDocument(owner);
	}

	protected void writeContent(DataOutputStream dos) {
		// The attribute form needs the tag name in the string table; with no attributes, or an
		// index below 0, the superclass writes the element instead.
		if (!hasAttributes() || ownerDocument.getStringTableIndex(getNodeName()) < 0) {
			super.writeContent(dos);
			return;
		}
		// element with attributes: start code 3, the attributes, attribute list end code 6
		writeElement(dos, Token.CONTENT_ATTR_ELEMENT_CODE);
		for (int i = 0; i < attrs.getLength(); i++) {
			((MIAbstractNode) attrs.item(i)).write(dos);
		}
		try {
			// A failed write is only reported on standard error, and the children are still
			// written.
			dos.writeByte(Token.ATTRIBUTE_LIST_END_CODE);
		}
		catch (IOException ie) {
			System.err.println("MIParentAttrElement::writeContent() - write ATTRIBUTE_LIST_END_CODE failed...");
		}
		writeChildren(dos);
	}

	public void write(DataOutputStream dos) {
		// Binary documents and unnamed nodes go through the superclass's write.
		if (ownerDocument.isBinary() || getNodeName() == null) {
			super.write(dos);
			return;
		}
		try {
			// Text form: "<" and the tag, then a space before each attribute's own output, then
			// ">" and a newline, the children, and the end tag with a newline.
			dos.writeBytes("<" + getNodeName());
			for (int i = 0; i < attrs.getLength(); i++) {
				dos.writeBytes(" ");
				((MIAbstractNode) attrs.item(i)).write(dos);
			}
			dos.writeBytes(">\n");
			writeChildren(dos);
			dos.writeBytes("</" + getNodeName() + ">\n");
		}
		catch (IOException ie) {
			// An IOException leaves the element cut off where it failed and is only reported on
			// standard error.
			System.err.println("MIParentAttrElement::write() - Serialization failed...");
		}
	}
}
