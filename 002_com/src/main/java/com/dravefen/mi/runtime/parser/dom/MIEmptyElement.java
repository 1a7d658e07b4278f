/*
 * Element with neither attributes nor children. Attribute reads return null or false, and every
 * attribute or namespace setter or remover throws INVALID_ACCESS_ERR. write() produces "<name/>"
 * and a newline in text mode. In binary mode it writes one string-reference token typed as an
 * empty element, whose index comes from the owner document's string table.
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

public class MIEmptyElement extends MIEmptyNode implements Element {
	
	public MIEmptyElement() {
		super();
		
		setNodeType(ELEMENT_NODE);
	}
	
	public MIEmptyElement(String tagName) {
		super (tagName);
		
		setNodeType(ELEMENT_NODE);
	}
	
	public MIEmptyElement(MIDocument ownerDoc, int idx) {
		super (ownerDoc, idx);
		
		setNodeType(ELEMENT_NODE);
	}
	
	public MIEmptyElement(MIDocument ownerDoc, String tagName) {
		super (ownerDoc, tagName);
		
		setNodeType(ELEMENT_NODE);
	}
				
	public String getTagName(){
		return getNodeName();
	}	
	
	/**
	 * There is no attribute storage, so any name reads as null.
	 */
	public String getAttribute(String name){
		return null;
	}	
	
	public void setAttribute(String name, String value)
	         	 throws DOMException{
	 		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
									  "MIParentElement::setAttribute()");         	
	}	
	
	public void removeAttribute(String name)
			   throws DOMException{
	 		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
									  "MIParentElement::removeAttribute()");         	
	}	
	
	public Attr getAttributeNode(String name){
		return null;								
	}	
	
	public Attr setAttributeNode(Attr newAttr)
							throws DOMException{
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
									  "MIParentElement::setAttributeNode()");         	
	}	
	
	public Attr removeAttributeNode(Attr oldAttr)
								   throws DOMException{
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
									  "MIParentElement::removeAttributeNode()");         	
	}	
	
	/**
	 * Returns the inherited children list whatever name is asked for.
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
		return false;
	}
	
	public boolean hasAttributeNS(String namespaceURI, String localName){
		return false;								
	}
					
	/**
	 * Builds a blank element and lets copyNode fill in the copied state.
	 */
	public Node cloneNode (boolean deep) {
		MIEmptyElement newNode = new MIEmptyElement();

		newNode.copyNode (this, deep);	
		return newNode;
	}
	
	/**
	 * Resolves the tag name to its string-table index. With no name nothing is written, and an
	 * unknown name (index -1) is reported on standard error and skipped, so the binary stream
	 * simply lacks this element.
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
		element.write(dos);							
	}
	
	protected void writeEmpty (DataOutputStream dos) {		
		writeElement (dos, Token.EMPTY_ELEMENT_CODE);					
	}
	
	/**
	 * The owner document's binary flag picks the format, and a null name writes nothing in either
	 * mode.
	 */
	public void write(DataOutputStream dos){
		if (ownerDocument.isBinary()) {
			if (getNodeName() == null)
				return;

			writeEmpty (dos);
		} else {
			try {				
				if (getNodeName() == null)
					return;

				dos.writeBytes("<");
				dos.writeBytes(getNodeName());
				// Self-closing form with a trailing newline; for example, tag "br" gives <br/>.
				dos.writeBytes("/>\n");
			} catch (IOException ie) {System.err.println ("MIElement::write() - Serialization failed...");}		
		}		
	}																										
}
