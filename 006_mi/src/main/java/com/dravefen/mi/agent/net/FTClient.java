/*
 * Sets up a TCP data socket that identifies itself with the file-transfer agent role and with the
 * agent uid and name taken from system properties; received content and close calls are ignored.
 */
package com.dravefen.mi.agent.net;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.TCPDataSocket;

import org.apache.log4j.Logger;

public class FTClient extends TCPDataSocket {

	public FTClient() {
		super(TCP_SOCKET);
		m_nRole = MIProtocol2.ROLE_AGENT_FT;
		m_strUUID = System.getProperty("mi.uid");
		m_strName = System.getProperty("mi.name");
	}
	
	public void onReceive(MIContent content) {
	}

	public void close() {
	}
	
	public Logger getLogger() {
		return m_logger;
	}

}
