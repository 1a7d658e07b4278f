/*
 * Socket client for the shutdown command. It hands the first non-ping reply to
 * CAShutdownMain.stopMain and then stops the socket.
 */
package com.dravefen.mi.agent.cmd;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.TCPDataSocket;

/**
 * 	ShutdownClient
 */
public class ShutdownClient extends TCPDataSocket {
	private CAShutdownMain  m_parent = null;

	/**
	 * ShutdownClient
	 */
	public ShutdownClient(CAShutdownMain parent) {
		super(TCP_SOCKET);

		m_parent = parent;
	}

	public void onReceive(MIContent content) {
		int nHeader = content.getHeader();

		// header 999 is not the shutdown reply; keep waiting
		if (nHeader == MIProtocol2.PING_PROTOCOL) return;

		m_parent.stopMain(content);
		stopSocket();
	}

	public void close() {
		// A null reply makes stopMain exit with code 1, unless a reply has already ended the wait.
		m_parent.stopMain(null);
	}
}
