/*
 * Runs a background thread that repeatedly broadcasts a broker runtime-info request to every
 * broker-role peer through the connection manager, sleeping the interval (5000 ms by default)
 * between rounds.
 */
package com.dravefen.mi.agent.net;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.UUID;

public class RuntimeChecker extends Thread {
	private long	m_lInterval	= 5000L;

	public RuntimeChecker() {
	}
	
	public RuntimeChecker(long lInterval) {
		setInterval(lInterval);
	}
	
	public void setInterval(long lInterval) {
		m_lInterval = lInterval;
	}
	
	public void run() {
		CAConnectionManager conn_manager = CAConnectionManager.getInstance();
		// One UUID is made per run and reused, so every request from this thread carries the same
		// id.
		String strUUID = UUID.next();
		
		// The loop has no exit; an interrupt only ends the current sleep early.
		while (true) {
			MIContent content = MIContent.getBasicContent(MIProtocol2.AB_REQ_BROKER_RUNTIME_INFO, strUUID, System.getProperty("mi.uid"));
			conn_manager.broadcast(MIProtocol2.ROLE_BROKER, content);
			
			try {
				sleep(m_lInterval);
			} catch (InterruptedException e) {}
		}
	}
}
