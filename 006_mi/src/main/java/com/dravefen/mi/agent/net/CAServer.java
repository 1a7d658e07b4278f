/*
 * Accepts incoming agent connections through the base TCP server and hands each accepted socket to
 * a new CAChild bound to the shared agent container. The constructor sets up logging, stores the
 * container and then calls start().
 */
package com.dravefen.mi.agent.net;

import com.dravefen.mi.agent.MIAgentContainer;
import com.dravefen.mi.net.TCPServerSocketBase;
import com.dravefen.util.StringBundle;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

public class CAServer extends TCPServerSocketBase {
	
	private Logger			m_logger			= null;
	private StringBundle	m_bundle			= StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
	private MIAgentContainer			m_container 	= null;
	
	public CAServer(MIAgentContainer container, int nPort, int nBackLog) throws IOException {
		super(nPort, nBackLog, 101);
		m_logger = Logger.getLogger("ia.server");
		setLogger(m_logger);
		m_logger.info(m_bundle
				.getStringFormat("CONN0004", String.valueOf(nPort)));
		m_container = container;
		// m_container is assigned before start() so that it is already set for any acceptChild
		// call that start() leads to.
		start();
	}

	public void acceptChild(Socket s) {
		try {
			// The CAChild is not kept here, and a failure while building it is only logged at
			// debug level and not rethrown.
			new CAChild(s, m_container);
		} catch (IOException e) {
			m_logger.debug(m_bundle
					.getStringFormat("CONN0002", e.toString()));
		} catch(Exception ex) {
			m_logger.debug(m_bundle
					.getStringFormat("CONN0002", ex.toString()));
		}
	}
}
