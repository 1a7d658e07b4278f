/*
 * Document-fragment node built on MIEmptyNode under the fixed DOM name "#document-fragment";
 * cloneNode returns null.
 */
package com.dravefen.mi.runtime.parser.dom;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class MIDocumentFragment extends MIEmptyNode implements DocumentFragment {
	
	public MIDocumentFragment() {
		super ("#document-fragment");
	}
	
	public Node cloneNode (boolean deep) {
		Node ret_val = null;
		
		return ret_val;
	}	
}
