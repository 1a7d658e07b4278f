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

/**
 * MIParentElement.java
 *
 * Element node that may hold child nodes. Attributes are not supported.
 */

public class MIParentElement extends MIParentNode implements Element 
{
	/**
	 * Every constructor sets ELEMENT_NODE after the superclass constructor runs, so an instance
	 * always reports itself as an element.
	 */
	public MIParentElement()
	{
		super();
        	setNodeType(Node.ELEMENT_NODE);
	}

	public MIParentElement(String tagName)
	{
		super(tagName);
        	setNodeType(Node.ELEMENT_NODE);
	}

	public MIParentElement(MIDocument ownerDoc,int idx) {
        		super(ownerDoc,idx);
        		setNodeType(Node.ELEMENT_NODE);
    	}

	public MIParentElement(MIDocument ownerDoc,String tagName) {
        		super(ownerDoc,tagName);
        		setNodeType(Node.ELEMENT_NODE);
    	}

	/**
     	 * The name of the element.
     	 * Note that the <code>nodeName</code> value is set to this value, 
     	 * and you should use <CODE>nodeName<CODE> instead.
     	 */
	public String getTagName()
	{
		return getNodeName();	
	}

	/**
     	 * Attributes are not supported; always returns <code>null</code>.
     	 */
    	public String getAttribute(String name)
	{
		return null;
	}

	/**
     	 * Attributes are not supported; always throws.
     	 */
	public void setAttribute(String name,String value)
			 throws DOMException
	{
		throw new DOMException(DOMException.TYPE_MISMATCH_ERR,
					"MIParentElement::setAttribute()");
	}

	/**
     	 * Attributes are not supported; always throws.
     	 */
	public void removeAttribute(String name)
		    throws DOMException
	{
		throw new DOMException(DOMException.TYPE_MISMATCH_ERR,
					"MIParentElement::removeAttribute()");
	}

	/**
     	 * Attributes are not supported; always returns <code>null</code>.
     	 */
	public Attr getAttributeNode(String name)
	{
		return null;
	}

	/**
     	 * Attributes are not supported; always throws.
     	 */
	public Attr setAttributeNode(Attr newAttr)
			 throws DOMException
	{
		throw new DOMException(DOMException.TYPE_MISMATCH_ERR,
					"MIParentElement::setAttributeNode()");
	}

	/**
     	 * Attributes are not supported; always throws.
     	 */
	public Attr removeAttributeNode(Attr oldAttr)
			  throws DOMException
	{
		throw new DOMException(DOMException.TYPE_MISMATCH_ERR,
					"MIParentElement::removeAttributeNode()");
	}

	/**
     	 * Returns the direct children whose node name matches, or all
     	 * children for <code>"*"</code>.
     	 */
	public NodeList getElementsByTagName(String name)
	{
		// Only direct children are searched, not deeper descendants. For "*" the live child list
		// itself is returned, so later changes to the children show through it. A null name throws
		// NullPointerException.
		if (name.equals("*"))
		{
			return children;
		}

		MINodeList ret_val = new MINodeList();

		for (int i = 0; i < children.getLength(); i++)
		{
        			Node node = children.item(i);
        			// Children whose node name is null never match.
        			if (name.equals(node.getNodeName()))
            				ret_val.append(node);
		}	
		
		return ret_val;
	}

	/**
     	 * Attributes are not supported; always returns <code>null</code>.
     	 */
	public String getAttributeNS(String namespaceURI,String localName)
	{
		return null;
	}

	/**
     	 * Attributes are not supported; always throws.
     	 */
	public void setAttributeNS(String namespaceURI,String qualifiedName,
                                     String value)
                       		throws DOMException
	{
		throw new DOMException(DOMException.TYPE_MISMATCH_ERR,
					"MIParentElement::setAttributeNS()");
	}

	/**
     	 * Attributes are not supported; always throws.
     	 */
	public void removeAttributeNS(String namespaceURI,String localName)
                      throws DOMException
	{
		throw new DOMException(DOMException.TYPE_MISMATCH_ERR,
					"MIParentElement::removeAttributeNodeNS()");
	}	

	/**
     	 * Attributes are not supported; always returns <code>null</code>.
     	 */
	public Attr getAttributeNodeNS(String namespaceURI,String localName)
	{
		return null;
	}

	/**
     	 * Attributes are not supported; always throws.
     	 */
	public Attr setAttributeNodeNS(Attr newAttr)
                       	throws DOMException
	{
		throw new DOMException(DOMException.TYPE_MISMATCH_ERR,
					"MIParentElement::setAttributeNodeNS()");
	}

	/**
     	 * Namespaces are not supported; always returns <code>null</code>.
     	 */
	public NodeList getElementsByTagNameNS(String namespaceURI,String localName)
	{
		return null;
	}	

	/**
     	 * Attributes are not supported; always returns <code>false</code>.
     	 */
	public boolean hasAttribute(String name)
	{
		return false;
	}

	/**
     	 * Attributes are not supported; always returns <code>false</code>.
     	 */
	public boolean hasAttributeNS(String namespaceURI,String localName)
	{
		return false;
	}

	public Node cloneNode(boolean deep)
	{
		// Children are cloned recursively by copyNode only when deep is true. A shallow clone has
		// no children.
		MIParentElement newNode = new MIParentElement();
		newNode.copyNode(this,deep);
		return newNode;
	}	

	protected void writeElement(DataOutputStream dos,byte type)
	{
		// An unnamed element emits no start token. writeContent still writes its children.
		if (getNodeName() == null) return;
	
		// The name must already be in the owner's string table. A negative index means it is
		// absent: no token is written, a message goes to stderr, and the children are still
		// written after it.
		int strRef = ownerDocument.getStringTableIndex(getNodeName());
		if (strRef < 0)
		{
			System.err.println("MIElement::writeElement() " + "- MIDocument::getStringTableIndex() return less than 0... : "
			+ getNodeName());
			return;
		}

		// The token carries the type byte and the string-table index, not the name text.
		StringRefToken element = new StringRefToken(type,strRef);
		element.write(dos);
	}

	protected void writeChildren(DataOutputStream dos)
	{
		for (int i = 0; i < children.getLength(); i++)
		{
			MIAbstractNode child = (MIAbstractNode)children.item(i);
			child.write(dos);
		}
	}

	protected void writeContent(DataOutputStream dos)
	{
		// element start code
		writeElement(dos, Token.CONTENT_ELEMENT_CODE);	
		// Children follow the start token so that they nest inside it. write() adds the end byte 4
		// after them.
		writeChildren(dos);
	}

	public void write(DataOutputStream dos)
	{
		// In binary mode a named element becomes a start token, then its children, then byte 4. An
		// unnamed element, or one whose name is not in the string table, contributes only its
		// children, at the enclosing level.
		if (ownerDocument.isBinary())
		{
			if (getNodeName() != null && ownerDocument.getStringTableIndex(getNodeName()) >= 0)
			{
				writeContent(dos);
				try 
				{
					// element end code
					dos.writeByte(Token.ELEMENT_END_CODE);
				}
				catch (IOException ie)
				{
					// Failures are only printed to stderr, and write() returns normally.
					System.err.println("MIParentElement::write() -" + " write ELEMENT_END_CODE failed...");
				}
			}
			else // unnamed element: children only
				writeContent(dos);
		}
		else
		{
			// In text mode writeBytes keeps only the low byte of each char. For example, name "a"
			// with one text child "x" gives "<a>\nx\n</a>\n".
			try {
	    			if(getNodeName() != null) {
					dos.writeBytes("<");	
					dos.writeBytes(getNodeName());	
		    		}
			
				// MIParentNode.hasChildNodes() always returns true, so an empty named element "a"
				// is written as "<a>\n</a>\n".
				if(hasChildNodes()) {
					if(getNodeName() != null) {
						dos.writeBytes(">\n");
			    		}

					for (int i = 0; i < children.getLength(); i++) {
						MIAbstractNode child = (MIAbstractNode)children.item(i);
						child.write(dos);
					}   

					if(getNodeName() != null)
						dos.writeBytes("</" + getNodeName() + ">\n");
				} 
				else {
					if(getNodeName() != null) 
						if(getNodeName() != null) 
							dos.writeBytes("/>\n");
				}
	
			} 
			catch (IOException ie)
			{
	    			System.err.println("MIElement::write() - Serialization failed...");
			}
		}
	}

}// MIParentElement
