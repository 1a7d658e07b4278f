/*
 * DocumentType node whose name is the node name passed to the constructor. It holds separate maps
 * for entities and notations, and reports null for the public id, system id and internal subset.
 */
package com.dravefen.mi.runtime.parser.dom;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MIDocumentType extends MIEmptyNode implements DocumentType {
	
	/**
	 * Each instance gets its own empty maps, and nothing in this class adds to them.
	 */
	MINamedNodeMap entities = new MINamedNodeMap();
	MINamedNodeMap notations = new MINamedNodeMap();
	
	public MIDocumentType(String name) {
		super (name);
	}
	
	public String getName(){
		return getNodeName();
	}	
		
	public NamedNodeMap getEntities(){
		return entities;
	}		
	
	public NamedNodeMap getNotations(){
		return notations;
	}		
	
	public String getPublicId(){
		return null;
	}	
	
	public String getSystemId(){
		return null;
	}	
	
	public String getInternalSubset(){
		return null;
	}	
	
	public Node cloneNode(boolean deep) {
		Node ret_val = null;
		
		return ret_val;
	}								
}
