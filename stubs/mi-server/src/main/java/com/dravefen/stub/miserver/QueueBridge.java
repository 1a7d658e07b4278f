/*
 * Stand-in for the MI server (not in this repo): its end of the agents' ILink queues (an agent
 * started with -DCOMMUN_MODE=LINK talks through CALinkClient). The agents write to the queue
 * "server" and read the queue named after themselves. The bridge reads "server" and hands each
 * agent's contents to the MI server stand-in over a TCP link of its own for that agent, and puts
 * what the server sends on that link (and a ping every minute) on the agent's queue. The queue
 * manager is the one MIILinkConnectionFactory.init names.
 */
package com.dravefen.stub.miserver;

import com.dravefen.mi.net.ILinkConnector;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.TCPDataSocket;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class QueueBridge extends ILinkConnector {
	private final int m_nServerPort;
	/** agent name -> link to the MI server stand-in */
	private final Map m_links = new HashMap();

	/** Reads the queue "server" for the MI server stand-in listening on nServerPort. */
	public QueueBridge(int nServerPort) {
		m_nServerPort = nServerPort;
		m_strSourceQ = "server";
		setDaemon(true);
	}

	/** Writes the queue named after one agent. */
	private QueueBridge(String strAgent) {
		m_nServerPort = 0;
		m_strTargetQ = strAgent;
	}

	public void init() throws IOException {
		connect("127.0.0.1", 0);
		if (m_strSourceQ != null) {
			start();
			Thread pinger = new Thread() {
				public void run() {
					while (!m_bTermination) {
						try {
							sleep(60000);
							synchronized (m_links) {
								for (Iterator it = m_links.values().iterator(); it.hasNext();)
									((Link)it.next()).m_queue.send(null);
							}
						} catch (Exception e) {
							m_logger.debug(e);
						}
					}
				}
			};
			pinger.setDaemon(true);
			pinger.start();
		}
	}

	public void onReceive(MIContent content) {
		try {
			Link link;
			synchronized (m_links) {
				link = (Link)m_links.get(content.getSenderName());
				if (link == null || !link.isConnected()) {
					QueueBridge queue = new QueueBridge(content.getSenderName());
					queue.init();
					link = new Link(queue);
					link.connect("127.0.0.1", m_nServerPort);
					m_links.put(content.getSenderName(), link);
				}
			}
			link.send(content);
		} catch (IOException e) {
			m_logger.error(e);
		}
	}

	public void close() {
		m_bTermination = true;
		releaseResource();
	}

	public boolean IsConnected() {
		return isConnected();
	}

	public Logger getLogger() {
		return m_logger;
	}

	public String getPeerAddress() {
		return "127.0.0.1";
	}

	public String getPeerHostName() {
		return "127.0.0.1";
	}

	/** One agent's link to the MI server stand-in; what comes in goes on the agent's queue. */
	private static class Link extends TCPDataSocket {
		// no initialiser: the reader thread starts in connect(), after the constructor
		private final QueueBridge m_queue;

		Link(QueueBridge queue) {
			super(TCP_SOCKET);
			m_queue = queue;
			setLogger(Logger.getLogger(QueueBridge.class.getName()));
		}

		public void onReceive(MIContent content) {
			try {
				m_queue.send(content);
			} catch (IOException e) {
				getLogger().error(e);
			}
		}

		public void close() {
			m_queue.close();
		}
	}
}
