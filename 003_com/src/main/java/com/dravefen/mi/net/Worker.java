/*
 * Thread that holds a communication parent and one content, both stored by init.
 */
package com.dravefen.mi.net;

public class Worker extends Thread {
	protected MICummunication m_parent = null;
	protected MIContent m_content = null;

	 public void init(MICummunication parent, MIContent content) {
		 m_parent = parent;
		 m_content = content;
	 }
}
