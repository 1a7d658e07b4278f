package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.CharContentToken;

import java.io.DataOutputStream;
import java.io.IOException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * MIText.java
 *
 * Text node implementation.
 * No attribute support.
 */
public class MIText extends MICharacterData implements Text 
{
	protected MIText()
	{
		super();
	}
    /** Creates new Text node */
    public MIText(MIDocument owner, String value) 
	{
        	// The owner is set here so that write() can reach ownerDocument.
        	super("#text");
        	setData(value);
		setOwnerDocument(owner);
        	setNodeType(Node.TEXT_NODE);
    	}

    public MIText(String value) 
	{
        	super("#text");
        	setData(value);
		setNodeType(Node.TEXT_NODE);
    	}    

	public MIText(String name, String value)
	{
		// Unlike the other constructors, this one lets the node name differ from "#text".
		super(name);
		setData(value);
	    	setNodeType(Node.TEXT_NODE);
	}

    /**
     * Breaks this node into two nodes at the specified
     * <CODE>offset</CODE>, keeping both in the tree as siblings. After
     * being split, this node will contain all the content up to the
     * <CODE>offset</CODE> point. A new node of the same type, which
     * contains all the content at and after the <CODE>offset</CODE>
     * point, is returned.
     *
     */
    public Text splitText(int offset) throws DOMException 
	{
        	StringBuffer buffer = null;
		String newbuf = null;
		String nodeValue = null;
		MIText newNode = null;
		Node parent = null;

		nodeValue = getData();
		buffer = new StringBuffer(nodeValue);
        	try 
		{
			// An offset outside 0..length throws INDEX_SIZE_ERR. Splitting "hello" at 2 leaves
			// "he" here and returns "llo". An offset equal to the length returns an empty node.
			newbuf = nodeValue.substring(offset);
			buffer.delete(offset,nodeValue.length()); 	
        	} 
		catch (StringIndexOutOfBoundsException e)
		{
		    	throw new DOMException(DOMException.INDEX_SIZE_ERR,
					"String Index Out Of Bounds Exception...");
		}
        	setData(buffer.toString());
        
		// The new node shares this node's owner. It is placed after this node only when a parent
		// exists.
		newNode = new MIText((MIDocument)getOwnerDocument(),newbuf);
		parent = getParentNode();
		if (parent != null)
		{
			parent.insertBefore(newNode,getNextSibling());
		}
        
        	return newNode;
    	}

	public String toString()
	{
		String ret_val = getData() + "\n"; 

		return ret_val;
	}

    public Node cloneNode(boolean deep)
	{
		MIText newNode = new MIText();
		newNode.copyNode(this,deep);

		return newNode;
	}	

	public void write(DataOutputStream dos)
	{
		if (ownerDocument.isBinary())
		{
			CharContentToken token = null;
			// getBytes() uses the platform default charset. The document header is passed along
			// with the bytes.
			token = new CharContentToken(getData().getBytes(),
							ownerDocument.getHeader());
			token.write(dos);
		}
		else
		{
			try {
    				// Each text node is followed by "\n" on output, encoded in the document's
    				// encoding, the one its declaration names.
    				dos.write((getData() + "\n").getBytes(ownerDocument.getEncoding()));
			}
			catch (IOException ie)
			{
    				System.err.println("MIText::write() - write failed...");
			}
		}
	}
}
