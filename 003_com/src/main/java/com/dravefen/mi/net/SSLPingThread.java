/*
 * Every five seconds calls send(null) on the socket while it reports connected, and ends the loop
 * on a disconnect, an IOException or stopThread. Because the flag is volatile, stopThread from
 * another thread takes effect at the next check, up to about five seconds later.
 */
package com.dravefen.mi.net;

import java.io.IOException;

/**
 * SSL Thread for ping access
 */

public class SSLPingThread extends Thread {

private volatile boolean m_bTermination = false;
	
	private volatile TCPSocketBase m_socket = null;
	
	public SSLPingThread(TCPSocketBase socket) {
		this.m_socket = socket;
	}
	
	public void run() {
		while( ! this.m_bTermination ) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				if ( this.m_socket.isConnected() ) {
					this.m_socket.send(null);
				}
				else {
					this.m_bTermination = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				this.m_bTermination = true;
			}
		}
	}
	
	public void stopThread() {
		this.m_bTermination = true;
	}
}
