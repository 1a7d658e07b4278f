/*
 * Holds a processing instruction with its target kept as the node name and its data as the node
 * value, so getTarget and getData read the base node's fields.
 */
package com.dravefen.mi.runtime.parser.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * MIProcessingInstruction.java
 *
 * Processing instruction node; the data is kept as the node value.
 */
public class MIProcessingInstruction extends MIEmptyNode implements ProcessingInstruction 
{
    /** Creates new Processing Instruction */
    public MIProcessingInstruction(String target) {
        super(target);
    }
    
    public MIProcessingInstruction(String target,String data) {
        super(target);
        // The data is stored only after the target has been set as the name, and it goes through
        // setNodeValue.
        setData(data);
    }    

    public String getTarget() {
        return getNodeName();
    }
    
    public String getData() {
        return getNodeValue();
    }

    public void setData(String data) throws DOMException {
        setNodeValue(data);
    }
	
    public Node cloneNode(boolean deep)
	{
		return null;
	}
}
