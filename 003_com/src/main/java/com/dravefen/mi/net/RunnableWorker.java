/*
 * Holds a content with its MICummunication parent, both set by init, and a type code that starts
 * as TCP_TYPE.
 */
package com.dravefen.mi.net;

/**
 * Message Receiving class Asynchronously 
 */

public class RunnableWorker {
	

	public static final int TCP_TYPE =101;		
	public static final int LINK_TYPE =102;	
	
	protected MIContent m_content = null;
	protected MICummunication m_parent = null;
	protected int m_nType = TCP_TYPE;
	

	public void init(MICummunication parent, MIContent content) {
		m_parent = parent;
		m_content = content;
	}
	

}
