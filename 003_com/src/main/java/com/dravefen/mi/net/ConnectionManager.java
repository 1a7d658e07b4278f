package com.dravefen.mi.net;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <pre>
 * This class manages MI connection using TCP/IP or Queue.
 *
 * </pre>
 */
public class ConnectionManager {

	/**
	 * Table for storing connected objects
	 */
	protected Hashtable m_table = new Hashtable();

	/**
	 * Synchronization lock object
	 */
	protected Object m_lock = new Object();

	/**
	 * Default constructor.
	 */
	protected ConnectionManager() {
		super();
	}

	/**
	 * Add new TCP/IP connection peer to table.
	 * - Replace and release old connetion object.
	 *
	 * @param strKey connection key id
	 * @param socket socket
	 */
	public void addPeer(String strKey, TCPSocketBase socket) {
		synchronized (m_lock) {
			// Null key or socket is ignored; Hashtable does not accept nulls.
			if (strKey == null || socket == null) return;
			// The old socket is removed and stopped before the new one is stored, so one key maps
			// to a single live socket.
			TCPSocketBase prevSocket = (TCPSocketBase)m_table.remove(strKey);
			if (prevSocket != null) prevSocket.stopSocket();
			m_table.put(strKey, socket);
		}
	}

	/**
	 * Remove connection peer.
	 * - Stop and release old connetion peer object.
	 *
	 * @param strKey connection key id
	 */
	public void removePeer(String strKey) {
		synchronized (m_lock) {
			if (strKey != null) {
				TCPSocketBase prevSocket = (TCPSocketBase)m_table.remove(strKey);
				if (prevSocket != null) prevSocket.stopSocket();
			}
		}
	}

	/**
	 * Returns connected TCP/IP peer object.
	 *
	 * @param strKey connection key id
	 */
	public TCPSocketBase getPeer(String strKey) {
		// Reads without m_lock; only the Hashtable's own per-call locking applies.
		if (strKey == null) return null;
		return (TCPSocketBase)m_table.get(strKey);
	}

	/**
	 * Send MI-Content object to specific connection peer.
	 *
	 * @param strKey connection key id
	 * @param content MI-Content object
	 */
	public void send(String strKey, MIContent content) throws IOException {
		if (strKey == null || content == null) return;
		TCPSocketBase socket = (TCPSocketBase)m_table.get(strKey);
		// An unknown key raises IOException, while a null key or null content returns silently.
		if (socket != null) socket.send(content);
		else throw new IOException("Unknown Client : " + strKey);
	}

	/**
	 * Send MI-Content object to All TCP/IP connected peers.
	 *
	 * @param content MI-Content object
	 */
	public void broadcase(MIContent content) {
		if (content == null) return;
		Enumeration elements = m_table.elements();
		while (elements.hasMoreElements() == true) {
			TCPSocketBase socket = (TCPSocketBase)elements.nextElement();
			try {
				// An IOException from one peer is printed, and the loop goes on to the remaining
				// peers.
				if (socket != null) socket.send(content);
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Check online status of connection peer.
	 *
	 * @param strKey connection key id
	 * @return connected status
	 */
	public boolean isOnline(String strKey) {

		if (strKey == null) return false;
		TCPSocketBase socket = getPeer(strKey);
		// Online needs both a registered peer and a connected socket.
		if (socket != null && socket.isConnected()) return true;

		return false;
	}

	/**
	 * Stop all connection peers and release.
	 */
	public synchronized void release() {
		// Every socket is stopped before the table is cleared.
		Enumeration elements = m_table.elements();
		while (elements.hasMoreElements() == true) {
			TCPSocketBase socket = (TCPSocketBase)elements.nextElement();
			socket.stopSocket();
		}

		m_table.clear();
	}
}
