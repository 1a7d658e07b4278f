/*
 * Backs a child list with an ArrayList. append, insertBefore, replace and remove report through
 * their boolean result instead of throwing.
 */
package com.dravefen.mi.runtime.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Ordered list of child nodes. The mutators answer false when the reference node is not in the
 * list.
 */
public class MINodeList implements NodeList {

	ArrayList nodes = new ArrayList();

	public Node item(int index) {
		return index >= 0 && index < nodes.size() ? (Node) nodes.get(index) : null;
	}

	public int getLength() {
		return nodes.size();
	}

	public boolean append(Node node) {
		return nodes.add(node);
	}

	/**
	 * A null ref appends; otherwise the node goes just before the first entry equal to ref, so
	 * inserting c before b in a, b gives a, c, b.
	 */
	public boolean insertBefore(Node node, Node ref) {
		if (ref == null) {
			return append(node);
		}
		int idx = nodes.indexOf(ref);
		if (idx < 0) {
			return false;
		}
		nodes.add(idx, node);
		return true;
	}

	public boolean replace(Node newNode, Node oldNode) {
		int idx = nodes.indexOf(oldNode);
		if (idx < 0) {
			return false;
		}
		nodes.set(idx, newNode);
		return true;
	}

	/**
	 * Only the first equal entry is removed, and duplicates can exist because append checks
	 * nothing.
	 */
	public boolean remove(Node node) {
		return nodes.remove(node);
	}
}
