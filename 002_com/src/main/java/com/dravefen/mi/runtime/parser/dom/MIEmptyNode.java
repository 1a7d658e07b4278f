/*
 * Leaf behaviour for the DOM nodes of this package: attribute queries report none, with
 * getAttributes giving null, and child queries report an empty tree. The four child mutators
 * always throw. A subclass therefore only supplies its name, type, value and output. The four
 * constructors pass the owner document, index or name straight to MIAbstractNode.
 */
package com.dravefen.mi.runtime.parser.dom;

import java.io.DataOutputStream;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for nodes that hold neither attributes nor children. Child queries report empty, and every
 * child mutator throws INVALID_ACCESS_ERR.
 */
public abstract class MIEmptyNode extends MIAbstractNode {
	/**
	 * One empty list shared by all instances; it holds no state.
	 */
	static NodeList children = new NodeList() {
		// Answers null for any index, negative ones included, matching a length of zero, so a loop
		// over getChildNodes never runs its body.
		public Node item(int index) {
			return null;
		}

		public int getLength() {
			return 0;
		}
	};

	public MIEmptyNode() {
		super();
	}

	public MIEmptyNode(String name) {
		super (name);
	}

	public MIEmptyNode(MIDocument ownerDoc, int idx) {
		super (ownerDoc, idx);
	}

	public MIEmptyNode(MIDocument ownerDoc, String name) {
		super (ownerDoc, name);
	}

	public boolean hasAttributes() {
		return false;
	}

	public NamedNodeMap getAttributes() {
		return null;
	}

	public boolean hasChildNodes() {
		return false;
	}

	/**
	 * Every instance hands back the same list object, and nothing can be added to it through this
	 * node.
	 */
	public NodeList getChildNodes() {
		return children;
	}

	public Node getFirstChild() {
		return null;
	}

	public Node getLastChild() {
		return null;
	}

	/**
	 * All four mutators throw before looking at their arguments, so a null child gets the same
	 * INVALID_ACCESS_ERR.
	 */
	public Node insertBefore (Node newChild, Node refChild) throws DOMException {
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, "MIEmptyNode::insertBefore()");
	}

	public Node replaceChild (Node newChild, Node oldChild) throws DOMException {
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, "MIEmptyNode::replaceChild()");
	}

	public Node removeChild (Node oldChild) throws DOMException {
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, "MIEmptyNode::removeChild()");
	}

	public Node appendChild (Node newChild) throws DOMException {
		throw new DOMException(DOMException.INVALID_ACCESS_ERR, "MIEmptyNode::appendChild()");
	}

	/**
	 * Nodes without an output form write nothing.
	 */
	public void write (DataOutputStream dos) {
	}
}
