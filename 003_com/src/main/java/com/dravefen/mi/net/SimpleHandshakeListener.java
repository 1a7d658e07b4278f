/*
 * Receives SSL handshake-completed callbacks and does nothing with them, only keeping the socket
 * given at construction.
 */
package com.dravefen.mi.net;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/**
 * Listener for completed SSL handshakes; takes no action.
 */

public class SimpleHandshakeListener implements HandshakeCompletedListener {
	
	private TCPSocketBase m_socket = null;
	
	public SimpleHandshakeListener(TCPSocketBase socket) {
		this.m_socket = socket;
	}
	
	public void handshakeCompleted(HandshakeCompletedEvent event) {
	}
}
