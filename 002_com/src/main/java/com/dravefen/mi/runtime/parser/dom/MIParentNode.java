/*
 * Keeps a node's children in a list owned by each instance and builds the DOM child-editing calls
 * on top of it, linking each node that enters the list to this parent and clearing the link on
 * nodes that leave it. There are no attributes: every instance hands out one shared, empty map
 * that refuses changes. Copying and owner changes walk the children, so a deep copy or a new owner
 * document reaches the whole subtree.
 */
package com.dravefen.mi.runtime.parser.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * MIParentNode.java
 *
 * binary xml document parent node implementation.
 *
 */

public abstract class MIParentNode extends MIAbstractNode 
{
    	/**
    	 * Children in document order; subclass writers such as MIParentElement walk this list by
    	 * index.
    	 */
    	MINodeList children = new MINodeList();

    public MIParentNode() 
	{
        	super();
    	}

    public MIParentNode(String name) 
	{
        	super(name);
    	}
    
    public MIParentNode(MIDocument ownerDoc,int idx) 
	{
        	super(ownerDoc,idx);
    	}

    public MIParentNode(MIDocument ownerDoc,String name) 
	{
        	super(ownerDoc,name);
    	}
    
    public boolean hasAttributes()
        {
                return false;
        }

    /**
     * Answers true even when the list is empty, so callers that branch on it treat every parent as
     * having children.
     */
    public boolean hasChildNodes() 
	{
        	return true;
    	}

    public NodeList getChildNodes() 
	{
        	return children;
    	}

    public Node getFirstChild() 
	{
        	return children.item(0);
    	}

    public Node getLastChild() 
	{
        	int idx = children.getLength();
        	// An empty list gives null; with one child idx is 1 and item(0) is returned.
        	return idx > 0 ? children.item(idx - 1)
                       : null;
    	}

    /**
     * Static, so every parent node returns this same map; it holds nothing and rejects every
     * change.
     */
    static NamedNodeMap attrs = new NamedNodeMap() 
	{
        	public Node getNamedItem(String name) 
		{
            		return null;
        	}
        
        	public Node setNamedItem(Node arg) 
			throws DOMException 
		{
            		throw new DOMException(DOMException.TYPE_MISMATCH_ERR,
						"MIParentNode::NamedNodeMap::setNamedItem()");
        	}
        
        	public Node removeNamedItem(String name) 
			throws DOMException 
		{
            		throw new DOMException(DOMException.TYPE_MISMATCH_ERR,
						"MIParentNode::NamedNodeMap::removeNamedItem()");    
        	}
        
        	public Node item(int index) 
		{
            		return null;
        	}
        
        	public int getLength()
		{
            		return 0;
        	}

        	public Node getNamedItemNS(String namespaceURI,String localName)
		{
                	return null;
        	}

        	public Node setNamedItemNS(Node arg) 
				throws DOMException
		{
                	throw new DOMException(
				DOMException.NOT_SUPPORTED_ERR,
				"MIParentNode::NamedNodeMap::setNamedItemNS()");
        	}

        	public Node removeNamedItemNS(String namespaceURI,String localName)
                        throws DOMException
		{
                	throw new DOMException(
				DOMException.NOT_SUPPORTED_ERR,
				"MIParentNode::NamedNodeMap::removeNamedItemNS()");    
        	}
    	};

    public NamedNodeMap getAttributes() 
	{
        	return attrs;
    	}

    public Node insertBefore(Node newChild, Node refChild) 
		throws DOMException 
	{
        	// The parent link is set only after the list accepts the insertion; a refused
        	// insertion reports NOT_FOUND_ERR.
        	if(children.insertBefore(newChild,refChild)) 
		{
            		if(newChild instanceof MIAbstractNode) 
			{
                		MIAbstractNode abs = (MIAbstractNode)newChild;
                		abs.setParentNode(this);
            		}
            		return newChild;
        	} 
        	else 
            		throw new DOMException(DOMException.NOT_FOUND_ERR,
						"MIParentNode::insertBefore()");            
    	}

    public Node replaceChild(Node newChild, Node oldChild)
		throws DOMException 
	{
        	// On success the new child is linked to this parent and the old one unlinked before
        	// the old one is returned.
        	if(children.replace(newChild,oldChild)) 
		{
            		if(newChild instanceof MIAbstractNode) 
			{
                		MIAbstractNode abs = (MIAbstractNode)newChild;
                		abs.setParentNode(this);
           		}
            		if(oldChild instanceof MIAbstractNode)
			{
                		MIAbstractNode abs = (MIAbstractNode)oldChild;
                		abs.setParentNode(null);
            		}
            		return oldChild;
        	} 
        	else 
		{
            		throw new DOMException(DOMException.NOT_FOUND_ERR,
						"MIParentNode::replaceChild()");            
        	}
    	}

    public Node removeChild(Node oldChild) 
		throws DOMException 
	{
        	// Only a node the list actually removed loses its parent link; otherwise the caller
        	// gets null.
        	if(children.remove(oldChild)) 
		{
            		if(oldChild instanceof MIAbstractNode) 
			{
                		MIAbstractNode abs = (MIAbstractNode)oldChild;
                		abs.setParentNode(null);
            		}
            		return oldChild;
        	} 
        	else 
		{
            		new DOMException(DOMException.NOT_FOUND_ERR,
						"MIParentNode::removeChild()");
            		return null;
       		}
    	}

    public Node appendChild(Node newChild) 
		throws DOMException 
	{
        	// Null comes back when the list refuses the node, and the node's parent link is then
        	// left unchanged.
        	if(children.append(newChild)) 
		{
            		if(newChild instanceof MIAbstractNode) 
			{
                		MIAbstractNode abs = (MIAbstractNode)newChild;
                		abs.setParentNode(this);
           		}
           		return newChild;
        	}
        	return null;
    	}

    public void copyNode(Node src, boolean deep)
	{
		// Nothing is copied unless the source is also a parent node. For a deep copy each child is
		// cloned with the same flag, so the whole subtree is duplicated; a shallow copy leaves
		// this list unchanged.
		if (src instanceof MIParentNode)
		{
			MIParentNode srcNode = (MIParentNode)src;
			super.copyNode(src,deep);	

			if (deep)
			{
				for (int i = 0; i < srcNode.children.getLength(); i++)
				{
					Node node = srcNode.children.item(i);
					Node newNode = node.cloneNode(deep);
					// Clones are added to the list directly, then linked to this parent.
					children.append(newNode);
					if (newNode instanceof MIAbstractNode)
						((MIAbstractNode)newNode).setParentNode(this);
				}
			}
		}	
	}

    public void setOwnerDocument(Document owner)
	{
		if (children != null)
		{
			for (int i = 0; i < children.getLength(); i++)
			{
				MIAbstractNode node = (MIAbstractNode)children.item(i);
				node.setOwnerDocument(owner);
			}
		}

		// Children are updated before this node, each recursively through its own
		// setOwnerDocument; the null check covers a call from a superclass constructor, made
		// before this class's field initializer has run.
		super.setOwnerDocument(owner);
	}
}
