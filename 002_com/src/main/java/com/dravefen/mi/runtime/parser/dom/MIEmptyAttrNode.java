/*
 * Base for nodes that hold attributes but can never have children. The child view is one static
 * empty list shared by all instances, the child accessors return null or false, and every child
 * mutation method throws INVALID_ACCESS_ERR. Cloning and owner changes walk the attribute map, so
 * copies and reassigned nodes keep their attributes in step with the node itself.
 */
package com.dravefen.mi.runtime.parser.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MIEmptyAttrNode extends MIAbstractNode {		
	/**
	 * Shared by every instance because it holds no state and always reports zero items.
	 */
	static NodeList children = new NodeList() {
		public Node item(int index) {
			return null;
		}
		
		public int getLength() {
			return 0;
		}
	};
	
	MINamedNodeMap attrs = new MINamedNodeMap();
	
	public MIEmptyAttrNode() {
		super();
	}

	public MIEmptyAttrNode(String name) {
		super (name);
	}
	
	public MIEmptyAttrNode(MIDocument ownerDoc, int idx) {
		super (ownerDoc, idx);
	}
	
	public MIEmptyAttrNode(MIDocument ownerDoc, String name) {
		super (ownerDoc, name);
	}
	
	public boolean hasAttributes() {
		return attrs.getLength() > 0;		
	}
		
	public boolean hasChildNodes() {
		return false;
	}
	
	public NodeList getChildNodes() {
		return children;
	}
	
	public Node getFirstChild() {
		return null;
	}
	
	public Node getLastChild() {
		return null;
	}	
		
	public NamedNodeMap getAttributes() {
		return attrs;
	}	
	
	public Node insertBefore (Node newChild, 
						  Node refChild)
				 throws DOMException{
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
							  "MIEmptyAttrNode::insertBefore()");         	
	}	
	
	public Node replaceChild	(Node newChild, 
								  Node oldChild)
							   throws DOMException {
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
							  "MIEmptyAttrNode::replaceChild()");         	
	}	
	
	public Node removeChild(Node oldChild)
			   throws DOMException{
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
							  "MIEmptyAttrNode::removeChild()");         	
	}	
	
	public Node appendChild (Node newChild) 
							throws DOMException{
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, 
							  "MIEmptyAttrNode::appendChild()");         	

	}
	
	/**
	 * Clones each attribute with the same deep flag into this node's map, then lets the superclass
	 * copy the rest. A source of any other type leaves this node unchanged.
	 */
	protected void copyNode (Node src, boolean deep) {
		Node node = null;
		Node newNode = null;

		if (src instanceof MIEmptyAttrNode) {
			MIEmptyAttrNode srcNode = (MIEmptyAttrNode) src;
			
	        for (int i=0; i<srcNode.attrs.getLength(); i++) {
	            node = srcNode.attrs.item(i);

	            newNode = node.cloneNode(deep);
	            this.attrs.setNamedItem(newNode);
	        }			

			super.copyNode (srcNode, deep);
		}
	}
	
	/**
	 * Attributes are reassigned before the node itself, so none of them keeps the old owner.
	 */
	public void setOwnerDocument (Document owner) {
		MIAbstractNode node = null;

        for (int i=0; i<attrs.getLength(); i++) {
            node = (MIAbstractNode) attrs.item(i);
            node.setOwnerDocument(owner);
        }

		super.setOwnerDocument (owner);	
	} 
}
