/*
 * Keeps one MessageQueue per name in a Hashtable reached through a single shared instance.
 * getQueue builds and registers a queue the first time a name is asked for, and building it also
 * starts the queue's cleanup thread; addQueue is that same call with the result dropped.
 * removeQueue unregisters the queue and calls close, whose loop ends after its current sleep and
 * cleanup pass.
 */
package com.dravefen.mi.net;

import java.util.Hashtable;

/**
 * Keeps the named message queues, creating them on first access.
 *
 */

public class MessageQueueManager {

	private static volatile MessageQueueManager m_instance = null;
	
	private Hashtable m_table = new Hashtable();
	private volatile Object m_lock = new Object();

	private MessageQueueManager() { ; }
	
	public static final MessageQueueManager getInstance() {
		if ( m_instance == null ) {
			m_instance = new MessageQueueManager();
		}
		return m_instance;
	}
	
	public void addQueue(String strQueueName) {
		synchronized ( this.m_lock ) {
			this.getQueue(strQueueName);
		}
	}
	
	public void addQueue(String strQueueName, long lElapseTime) {
		synchronized ( this.m_lock ) {
			this.getQueue(strQueueName, lElapseTime);
		}
	}
	
	public MessageQueue getQueue(String strQueueName) {
		
		synchronized ( this.m_lock ) {
			MessageQueue queue = (MessageQueue) m_table.get(strQueueName);
			if ( queue == null ) {
				queue = new MessageQueue(strQueueName);
				m_table.put(strQueueName, queue);
			}
			return queue;
		}
	}
	
	public MessageQueue getQueue(String strQueueName, long lElapseTime) {
		
		synchronized ( this.m_lock ) {
			MessageQueue queue = (MessageQueue) m_table.get(strQueueName);
			if ( queue == null ) {
				queue = new MessageQueue(strQueueName);
				m_table.put(strQueueName, queue);
			}
			// The time is set on an existing queue too; a new queue's thread has already begun its
			// first sleep with the default.
			queue.setElapseTime(lElapseTime);
			return queue;
		}
	}
	
	public MessageQueue removeQueue(String strQueueName) {
		MessageQueue queue = null;
		synchronized ( this.m_lock ) {
			queue = (MessageQueue) m_table.remove(strQueueName);
			if ( queue != null ) queue.close();
		}
		return queue;
	}
}
