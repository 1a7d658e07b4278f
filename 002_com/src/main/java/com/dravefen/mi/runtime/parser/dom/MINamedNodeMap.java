/*
 * Keeps DOM nodes in a list and finds them by a linear scan on getNodeName, so a lookup costs time
 * in proportion to the size. The list order is the insertion order that item exposes. The
 * namespace methods find nothing and refuse changes.
 */
package com.dravefen.mi.runtime.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Nodes by name in insertion order. A node with the name of one already held takes its place.
 * Namespaces are not supported.
 */
public class MINamedNodeMap implements NamedNodeMap {

	ArrayList nodes = new ArrayList();

	/**
	 * Gives the position of the first node whose name equals name, or -1; a null name throws
	 * NullPointerException.
	 */
	int indexOf(String name) {
		for (int i = 0; i < nodes.size(); i++) {
			if (name.equals(((Node) nodes.get(i)).getNodeName())) {
				return i;
			}
		}
		return -1;
	}

	public Node getNamedItem(String name) {
		int idx = indexOf(name);
		return idx < 0 ? null : (Node) nodes.get(idx);
	}

	/**
	 * With a and b held, setting a new a puts it at index 0 and returns the old a, so the order
	 * stays a, b; a fresh name is appended and null is returned.
	 */
	public Node setNamedItem(Node arg) throws DOMException {
		int idx = indexOf(arg.getNodeName());
		if (idx < 0) {
			nodes.add(arg);
			return null;
		}
		return (Node) nodes.set(idx, arg);
	}

	public Node removeNamedItem(String name) throws DOMException {
		int idx = indexOf(name);
		// An absent name gives null rather than a DOMException.
		return idx < 0 ? null : (Node) nodes.remove(idx);
	}

	public Node item(int index) {
		return index >= 0 && index < nodes.size() ? (Node) nodes.get(index) : null;
	}

	public int getLength() {
		return nodes.size();
	}

	public Node getNamedItemNS(String namespaceURI, String localName) {
		return null;
	}

	public Node setNamedItemNS(Node arg) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MINamedNodeMap::setNamedItemNS()");
	}

	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MINamedNodeMap::removeNamedItemNS()");
	}
}
