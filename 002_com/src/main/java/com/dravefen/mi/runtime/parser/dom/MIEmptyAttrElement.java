/*
 * Element that carries attributes but never children. Attributes live in the inherited attrs map
 * and are read, replaced and removed through it. Namespace-aware setters throw INVALID_ACCESS_ERR
 * and the namespace getters return null. write() emits either text markup "<name attrs/>" or, in
 * binary mode, a string-table reference token followed by the attributes and an end code, so the
 * tag name must already be in the owner document's string table.
 */
package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.StringRefToken;
import com.dravefen.mi.runtime.parser.token.Token;

import java.io.DataOutputStream;
import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MIEmptyAttrElement extends MIEmptyAttrNode implements Element {
	
	public MIEmptyAttrElement() {
		super();
		
		setNodeType(ELEMENT_NODE);
	}
	
	public MIEmptyAttrElement(String tagName) {
		super (tagName);
		
		setNodeType(ELEMENT_NODE);
	}
	
	public MIEmptyAttrElement(MIDocument ownerDoc, int idx) {
		super (ownerDoc, idx);
		
		setNodeType(ELEMENT_NODE);
	}
	
	public MIEmptyAttrElement(MIDocument ownerDoc, String tagName) {
		super (ownerDoc, tagName);
		
		setNodeType(ELEMENT_NODE);
	}
				
	public String getTagName(){
		return getNodeName();
	}	
	
	public String getAttribute(String name){
		MIAttr attr = null;
		
		attr = (MIAttr) attrs.getNamedItem(name);		
		return attr == null ? null : attr.getValue();
	}	
	
	public void setAttribute(String name, String value)
             throws DOMException{
             	// Builds a new MIAttr for the name and value and stores it through the map's
             	// setNamedItem.
             	MIAttr newAttr = new MIAttr (this, name, value);
             	attrs.setNamedItem(newAttr);
	}	
	
	public void removeAttribute(String name)
							   throws DOMException{
	 		attrs.removeNamedItem(name);						   	
	}	
	
	public Attr getAttributeNode(String name){
		Node attr = attrs.getNamedItem(name);
		return attr instanceof MIAttr ? (MIAttr) attr : null;						
	}	
	
	/**
	 * Accepts only MIAttr; any other Attr type fails the cast and is reported as
	 * NO_DATA_ALLOWED_ERR. An attribute with the same name is removed first and returned, or null
	 * is returned if there was none.
	 */
	public Attr setAttributeNode(Attr newAttr)
							throws DOMException{

		MIAttr attr = null;								
		Attr oldAttr = null;
		
		try {
			attr = (MIAttr) newAttr;
			oldAttr = (Attr) attrs.removeNamedItem(attr.getName());
		} catch (ClassCastException cce){
			throw new DOMException(DOMException.NO_DATA_ALLOWED_ERR, 
								  	"MIParentAttrElement::setAttributeNode()");
		}
		
		// The new attribute is pointed at this element before it is stored.
		attr.setOwnerElement(this);
		attrs.setNamedItem(attr);
		return oldAttr;			   					
	}	
	
	/**
	 * Detaches the stored attribute of the same name from this element, but returns the argument
	 * that was passed in.
	 */
	public Attr removeAttributeNode(Attr oldAttr)
								   throws DOMException{
		MIAttr realOld = null;
									   	
		realOld = (MIAttr)  attrs.removeNamedItem (oldAttr.getName());
		
		if (realOld != null)
			realOld.setOwnerElement(null);
		
		return oldAttr;
	}	
	
	/**
	 * Ignores the name and returns the shared empty list, since this element has no descendants.
	 */
	public NodeList getElementsByTagName(String name){
		return children;
	}	
	
	public String getAttributeNS(String namespaceURI, String localName){
		return null;								
	}	
	
	public void	setAttributeNS(String namespaceURI, String qualifiedName, String value) 
													throws DOMException{
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
							  "MIParentElement::setAttributeNS()");									   	
	}		
	
	public void	removeAttributeNS(String namespaceURI, String localName) 
													throws DOMException{
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
							  "MIParentElement::removeAttributeNodeNS()");					   	
	}		
	
	public Attr getAttributeNodeNS(String namespaceURI, String localName){
		return null;								
	}	
									
	public Attr setAttributeNodeNS(Attr newAttr)
	                          throws DOMException{
	 	throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
							  "MIParentElement::setAttributeNodeNS()");									   	
	}	
	
	public NodeList getElementsByTagNameNS(String namespaceURI, String localName){
		return null;								
	}
	
	public boolean hasAttribute(String name) {
		boolean ret_val = false;
		
		ret_val = attrs.getNamedItem (name) != null;
		
		return ret_val;
	}
	
	public boolean hasAttributeNS(String namespaceURI, String localName){
		return false;								
	}
					
	/**
	 * Copies into a fresh element through copyNode, which clones each attribute.
	 */
	public Node cloneNode (boolean deep) {
		MIEmptyAttrElement newNode = new MIEmptyAttrElement();

		newNode.copyNode (this, deep);	
		return newNode;
	}
	
	/**
	 * Writes a single token whose reference is the tag's index in the owner's string table. A
	 * missing name writes nothing, and an index of -1 writes nothing and prints a message on
	 * standard error.
	 */
	protected void writeElement (DataOutputStream dos, byte type) {
		int strRef;
		
		if (getNodeName() == null)
			return;
					
		strRef = ownerDocument.getStringTableIndex (getNodeName());
					
		if (strRef < 0) {
			System.err.println("MIElement::writeElement() - MIDocument::getStringTableIndex() return less than 0... : " + getNodeName());
			return;
		}
		
		StringRefToken element = new StringRefToken (type, strRef);						
		element.write (dos);							
	}
	
	protected void writeAttrs (DataOutputStream dos) {
        int i = 0;

		// Attributes are written in map order, each by its own write, and the list is always
		// closed by the end code.
		for (i=0; i<attrs.getLength(); i++) {
			MIAbstractNode attrNode = (MIAbstractNode) attrs.item(i);
			attrNode.write (dos);
		}

		try {
			// attribute list end code
			dos.writeByte (Token.ATTRIBUTE_LIST_END_CODE);		
		} catch (IOException ie) {System.err.println ("MIElement::writeAttrs() - write ATTRIBUTE_LIST_END_CODE failed...");}
	}	
	
	protected void writeEmpty (DataOutputStream dos) {		
		writeElement (dos, Token.EMPTY_ELEMENT_CODE);					
	}
	
	protected void writeEmptyAttr (DataOutputStream dos) {
		writeElement (dos, Token.EMPTY_ATTR_ELEMENT_CODE);		
		// Repeats the checks in writeElement so that attributes and the end code are not written
		// after a tag that was skipped, which would leave unattached attribute tokens in the
		// stream.
		if (getNodeName() == null || ownerDocument.getStringTableIndex (getNodeName()) < 0)
			return;
		writeAttrs (dos);		
	}    		
	
	public void write (DataOutputStream dos) {
		if (ownerDocument.isBinary()) {
			if (getNodeName() == null)
				return;
	
			// Chooses the token type: with at least one attribute it uses the attr-element form
			// plus the attribute list, otherwise the plain empty-element form.
			if (hasAttributes())
				writeEmptyAttr(dos);
			else
				writeEmpty(dos);
		} else {
			try {				
				if (getNodeName() == null)
					return;
	
				dos.writeBytes("<");
				dos.writeBytes(getNodeName());
				
				for (int i=0; i<attrs.getLength(); i++) {
					// Each attribute is preceded by a space; for example, two attributes give
					// "<tag", " ", first, " ", second, "/>".
					dos.writeBytes(" ");
					MIAttr attr = (MIAttr)attrs.item(i);
					attr.write(dos);
				}
				
				dos.writeBytes("/>\n");
			} catch (IOException ie) {System.err.println ("MIElement::write() - Serialization failed...");}		
		}	
	}								
}
