/*
 * Keeps the agent connected and logged in to the server. initConnect makes the first login, and it
 * must run before the thread starts, because run reads m_client directly. The run loop then checks
 * the client once a second and, when it has dropped, retries connect with backoff. Each connect
 * builds a new CAClient, registers it with the connection manager under "server", and sends a
 * login or relogin request carrying the agent name, password and run mode from system properties.
 * close() only sets a volatile flag; the thread then leaves its loops and stops the client.
 */
package com.dravefen.mi.agent.net;

import com.dravefen.mi.agent.MIAgentContainer;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.StringBundle;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ServerConnector extends Thread {
	private String					m_strAddr			= null;
	private int						m_nPort				= 0;
	private CAClient				m_client			= null;
	private String					m_strBindAddress	= null;
	private MIAgentContainer		m_container			= null;
	/**
	 * volatile so that a close() call from another thread is seen by the run loop and both retry
	 * loops.
	 */
	private volatile boolean		m_bTermination		= false;
	private Logger					m_logger			= null;
	private StringBundle			m_bundle			= StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
	
	/**
	 * Number of short waits made before one long wait; these defaults are always replaced by
	 * setEnv in the constructor.
	 */
	private int						m_nTurnCnt			= 3;
	private int						m_nShortInterval	= 15000;
	private int						m_nLongInterval		= 60000;
	
	/**
	 * Set after the first successful initConnect; later connects then ask for a relogin instead of
	 * a login.
	 */
	private boolean					m_bInit				= false;
	/**
	 * Local port bound when a non-loopback bind address is given; it starts at 27601 and advances
	 * after each attempt.
	 */
	private int						m_nLocalPort		= 27601;
	
	/**
	 * Socket type handed to every new CAClient.
	 */
	private int						m_nSocketType		= 101;
	
	public ServerConnector(String strAddr, int nPort, String strBindAddress, MIAgentContainer container, int nTurnCnt, int nShortInterval, int nLongInterval, int nSocketType) {
		m_strAddr = strAddr;
		m_nPort = nPort;
		m_strBindAddress = strBindAddress;
		m_container = container;
		m_logger = Logger.getLogger(getClass().getName());
		m_nSocketType = nSocketType;
		setEnv(nTurnCnt, nShortInterval, nLongInterval);
	}
	
	public boolean initConnect() {
		if (connect(false, m_strBindAddress)) {
			m_bInit = true;
			return true;
		}
		return false;
	}
	
	public void run() {
		try {
			// The first connection check waits one long interval after the thread starts.
			sleep(m_nLongInterval);
		} catch (InterruptedException e1) {}
		while (!m_bTermination) {
			// check connection state!
			if (!m_client.isConnected()) {
				int nNowTurn = 0;
				int nSleepTime = 0;
				
				// Backoff with ia.xml's turnCount, shortInterval and longInterval: e.g. 3, 5 s, 1 min
				// wait 0, 5 s, 5 s, 5 s, 1 min, then 5 s again, repeating until a connect succeeds.
				if (MIAgentContainer.RETRY_COUNT == 0) {
					while (!m_bTermination) {
						try {
							sleep(nSleepTime);
						} catch (InterruptedException e1) {}
	
						if (connect(m_bInit, m_strBindAddress))
							break;
						else {
							// nNowTurn counts short waits since the last long one and goes back to
							// 0 when the long wait is chosen.
							if (nNowTurn < m_nTurnCnt) {
								nSleepTime = m_nShortInterval;
								nNowTurn++;
							} else {
								nSleepTime = m_nLongInterval;
								nNowTurn = 0;
							}
						}
					}
				} else {
					// In this mode every attempt, including the first, waits the long interval.
					do {
						try {
							sleep(m_nLongInterval);
						} catch (InterruptedException e1) {}
					} while(!m_bTermination && !connect(m_bInit, m_strBindAddress));
				}
			}
			try {
				// While connected, the state is polled once a second.
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Reached only after close(), so the client is stopped on this thread.
		m_client.stopSocket();
		m_client = null;
	}
	
	public void setEnv(int nTurnCnt, int nShortInterval, int nLongInterval) {
		m_nTurnCnt = nTurnCnt;
		m_nShortInterval = nShortInterval;
		m_nLongInterval = nLongInterval;
	}
	
	private boolean connect(boolean bRelogin, String strBindAddress) {
		try {
			// A fresh CAClient replaces m_client on every attempt, including failed ones.
			m_client = new CAClient(m_container, m_nSocketType); 
			
			// A null or loopback bind address connects without binding a local address or port.
			if (strBindAddress != null
					&& !strBindAddress.equalsIgnoreCase("localhost")
					&& !strBindAddress.equalsIgnoreCase("127.0.0.1")) {
				m_client.connect(m_strAddr, m_nPort, strBindAddress,
						m_nLocalPort);
				m_nLocalPort++;
				// Example: after binding 27698 the value becomes 27699 here and is reset to 27601.
				if (m_nLocalPort == 27699)
					m_nLocalPort = 27601;
				m_logger.info(m_bundle.getStringFormat("CONN0010", m_strAddr,
						String.valueOf(m_nPort), strBindAddress, String
								.valueOf(m_nLocalPort)));
			} else {
				m_client.connect(m_strAddr, m_nPort);
				m_logger.info(m_bundle.getStringFormat("CONN0009", m_strAddr,
						String.valueOf(m_nPort)));
			}
			CAConnectionManager conn_manager = CAConnectionManager.getInstance();
			// The old "server" entry is removed before the new client is added under the same key.
			conn_manager.removeClient("server");
			conn_manager.addPeer("server", "server", m_client);
		} catch (UnknownHostException e) {
			// On a failed connect the port still advances and the half-made client is stopped; the
			// caller retries.
			m_nLocalPort++;
			m_logger.debug(e);
			m_logger.info(m_bundle.getString("AGNT00026"));
			m_client.stopSocket();
			return false;
		} catch (IOException e) {
			m_nLocalPort++;
			m_logger.debug(e);
			m_logger.info(m_bundle.getString("AGNT00026"));
			m_client.stopSocket();
			return false;
		}

		// A relogin with the uid is sent only when bRelogin is set and mi.uid exists; otherwise a
		// plain login without a uid attribute.
		int nHeader = MIProtocol2.HEADER_NOT_DEFINED;
		Element agentEl = new Element("agent");
		if (bRelogin) {
			nHeader = MIProtocol2.AS_REQ_AGENT_RELOGIN;
			String strAgentUUID = System.getProperty("mi.uid");
			if (strAgentUUID == null) {
				nHeader = MIProtocol2.AS_REQ_AGENT_LOGIN;
			} else {
				agentEl.setAttribute("uid", strAgentUUID);
			}
		} else {
			nHeader = MIProtocol2.AS_REQ_AGENT_LOGIN;
		}
		agentEl.setAttribute("name", System.getProperty("mi.name"));
		agentEl.setAttribute("pwd", System.getProperty("mi.pwd"));
		agentEl.setAttribute("run_mode", System.getProperty("agent.run.mode"));
		
		String strContentUUID = UUID.next("content");
		MIContent content = MIContent.getBasicContent(nHeader, strContentUUID, "server", true);
		Element rootEl = content.getBody().getRootElement();
		rootEl.addContent(agentEl);
		
		try {
			// The request is sent only while the socket reports connected.
			if (m_client.isConnected()) {
				m_client.send(content);
				m_logger.info("request login!");
			}
		} catch (IOException e1) {
			m_logger.debug(m_bundle.getStringFormat("CONN0003", e1
					.toString()));
			// A failed send counts as a failed connect, so the retry loops keep trying.
			return false;
		}

		return true;
	}
	
	/**
	 * Only sets the flag. The run loop and its reconnect loops check it, then stop and drop the client.
	 */
	public void close() {
		m_bTermination = true;
	}
	
}
