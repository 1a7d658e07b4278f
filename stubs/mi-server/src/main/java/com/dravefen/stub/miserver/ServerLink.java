/*
 * Stand-in for the MI server (not in this repo): the server's side of one accepted connection (an
 * agent, or a Manager API client), on the project's own MI wire protocol classes (TCPDataSocket).
 */
package com.dravefen.stub.miserver;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.TCPDataSocket;

import java.io.IOException;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

public class ServerLink extends TCPDataSocket {
	// No initialisers: the reader thread starts inside the super constructor.
	private volatile MIServer m_server;
	private String m_strAgentName;

	public ServerLink(MIServer server, SocketChannel channel) throws IOException {
		super(TCP_SOCKET, channel);
		m_server = server;
		setLogger(Logger.getLogger(getClass().getName()));
	}

	public void onReceive(MIContent content) {
		// the logger no longer holds the reader thread back, so it waits here until the constructor has run
		while (m_server == null) Thread.yield();
		m_server.received(this, content);
	}

	/** Sends as the server: role 202, sender "server". */
	public void send(MIContent content) throws IOException {
		if (content != null) {
			content.setRole(MIProtocol2.ROLE_SERVER);
			content.setSenderUUID("server");
			content.setSenderName("server");
		}
		super.send(content);
	}

	public void close() {
		m_server.closed(this);
	}

	/** The name of the agent logged in on this link, or null. */
	public String getAgentName() {
		return m_strAgentName;
	}

	void setAgent(String strUUID, String strName) {
		m_strUUID = strUUID;
		m_strName = strName;
		m_strAgentName = strName;
	}
}
