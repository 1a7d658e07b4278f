package com.dravefen.mi.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Message queue keyed by content UUID, guarded by a single lock object.
 * <br>
 * <b>The waiting get methods block for up to the given waiting time.</b>
 * <p><b>The queue runs its own thread that discards expired messages, every 10 minutes by default.</b>
 */

public class MessageQueue extends Thread {

	/**
	 * put, get, getInTime and clear touch m_queue only while holding m_lock.
	 */
	private volatile Object m_lock = new Object();
	private long m_lElapseTime = 600000;  // 1000 * 60 * 10
	private String m_strQueueName = null;
	/**
	 * Maps each content UUID to its contents in arrival order. Keys keep insertion order even when
	 * re-put, so get() and getInTime take from the oldest UUID.
	 */
	private LinkedHashMap m_queue = new LinkedHashMap();
	private volatile boolean m_bTermination = false;
	
	public MessageQueue(String strQueueName, long lElapseTime) {
		this(strQueueName);
		m_lElapseTime = lElapseTime;
	}
	
	public MessageQueue(String strQueueName) {
		m_strQueueName = strQueueName;
		start();
	}

	public void put(MIContent content) {
		synchronized (m_lock) {
			List list = null;
			list = (List) m_queue.get(content.getContentUUID());
			if ( list == null ) list = new ArrayList();
			list.add(content);
			m_queue.put(content.getContentUUID(), list);
			// Wakes every waiter: each get(uuid, wait) checks for its own UUID, and one that finds
			// nothing waits again for the rest of its time.
			m_lock.notifyAll();
		}
	}

	/**
	 * The caller must hold m_lock. A key is dropped as soon as its list empties, so listed keys
	 * normally hold at least one content.
	 */
	private MIContent getHead(Object key) {
		MIContent obj = null;
		List list = (List)m_queue.get(key);
		if ( list != null && ! list.isEmpty() ) {
			obj = (MIContent) list.remove(0);
			if ( list.isEmpty() )  m_queue.remove(key);
		}
		else {
			m_queue.remove(key);
		}
		return obj;
	}
	
	public MIContent get() {
		synchronized (m_lock) {
			
			if (m_queue.isEmpty()) {
				return null;
			}
			Object key = null;
			Object obj = null;
			while( ! m_queue.isEmpty() && obj == null ) {
				key = m_queue.keySet().iterator().next();
				obj = getHead(key);
			}
			return (MIContent) obj;
		}
	}
	
	public MIContent getInTime(long nMlilliSec) {
		synchronized (m_lock) {

			Object key = null;
			MIContent content = null;
			if (m_queue.isEmpty()) {
				try {
					// Waits only when the whole queue is empty. An interrupt returns null.
					m_lock.wait(nMlilliSec);
				} catch (InterruptedException ie) {
					return content;
				}
			}

			try {
				Iterator iter = null;
				iter = m_queue.keySet().iterator();
				if (iter.hasNext()) {
					key = iter.next();
					content = getHead(key);
				}
			} catch (NoSuchElementException nsee) {
			} catch (ClassCastException cce) {
			}

			return content;
		}
	}
	
	public MIContent get(String strContentUUID, long waitTime) {
		synchronized (m_lock) {
			if (m_queue.isEmpty() || m_queue.get(strContentUUID) == null ) {
				long deadline = System.currentTimeMillis() + waitTime;
				long remain = waitTime;
				try {
					// Waits until this UUID is put or the waiting time runs out. The interrupt is
					// swallowed and the method returns whatever is present.
					while (m_queue.get(strContentUUID) == null) {
						m_lock.wait(remain);
						if (waitTime == 0) continue;
						remain = deadline - System.currentTimeMillis();
						if (remain <= 0) break;
					}
				} catch (InterruptedException ie) {
				}
			}
			return getHead(strContentUUID);
		}
	}
	
	public MIContent get(String strContentUUID) {
		synchronized (m_lock) {
			if (m_queue.isEmpty() || m_queue.get(strContentUUID) == null ) {
				return null;
			}
			return getHead(strContentUUID);
		}
	}
	
	private void clear() {
		synchronized (m_lock) {
			if ( m_queue.isEmpty() ) return;
			
			long current = System.currentTimeMillis();				
			Object key = null;
			Iterator itr = m_queue.keySet().iterator();
			while (itr.hasNext() ) {	
				key = itr.next();
				List list = (List)m_queue.get(key);
				// Walks backwards so that removing by index does not shift entries not yet
				// checked. A content expires when its received time plus m_lElapseTime is before
				// now. For example, with 600000 a content received 700000 ms ago is removed.
				for (int i=list.size()-1; list != null && i >=0; i--) {
					MIContent content = (MIContent) list.get(i);
					if ( content.getReceivedTime() + m_lElapseTime < current ) {
						list.remove(i);
					}
				}
				if ( list == null || list.size() == 0  ) itr.remove();
			}
		}
	}

	public void run() {
		while(!m_bTermination) {
			try {
				Thread.sleep(m_lElapseTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// An elapse time of 0 turns off expiry, and the loop then runs without sleeping.
			if ( m_lElapseTime != 0 ) {
				synchronized (m_lock) {
					clear();
				}
			}
		}
	}
	
	public void close() {
		// Only sets the flag, so the thread ends after its current sleep finishes.
		m_bTermination = true;
	}
	
	public String getQueueName() {
		return this.m_strQueueName;
	}
	
	public boolean isEmpty() {
		return this.m_queue.isEmpty();
	}
	
	public void setElapseTime(long lTime) {
		m_lElapseTime = lTime;
	}
}
