package com.dravefen.mi.net;

import com.dravefen.ILinkAPI.jms.ILConnectionFactory;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

/**
 * <pre>
 * This class provides queue connections through the iLink connection factory.
 * The class leverages a Singleton Pattern to ensure that a host has only one MI ILink Connection Facotry.
 *
 * </pre>
 */
public class MIILinkConnectionFactory {

	/**
	 * singleton instance
	 */
	private static MIILinkConnectionFactory m_instance = null;

	/**
	 * Server address of queue
	 */
	private String m_strAddress = null;
	
	/**
	 * Server port of queue
	 */
	private int m_nPort = 0;
	
	/**
	 * iLink connection factory
	 */
	private ILConnectionFactory m_factory = null;

	/**
	 * constructor
	 */
	private MIILinkConnectionFactory() {}

	/**
	 * Creates MIILinkConnection Factory Singlton Instance.
	 */
	public static MIILinkConnectionFactory getInstance() {

		// Created lazily on first call. Every caller shares this one instance and its factory.
		if (m_instance == null)
			m_instance = new MIILinkConnectionFactory();

		return m_instance;
	}

	/**
	 * initialize factory
	 */
	public void init(String strAddress, int nPort) {
		m_strAddress = strAddress;
		m_nPort = nPort;
		
		// A later call to init replaces the factory used by subsequent getConnection calls.
		m_factory = new ILConnectionFactory(m_strAddress, m_nPort);
	}

	/**
	 * Creates MIILinkConnection.
	 */
	public QueueConnection getConnection() throws JMSException {
		// Calling this before init, or after init with a null address, throws JMSException.
		// ILinkConnector.connect turns that into IOException.
		if (m_strAddress == null)
			throw new JMSException("Address information is not been initialized.");
		
		return m_factory.createQueueConnection();
	}
}
