/*
 * Connection factory fixed to one target host and port. Each create call returns a new
 * ILConnection built from that host and port plus the given credentials; the no-argument forms
 * pass empty strings.
 */
package com.dravefen.ILinkAPI.jms;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public class ILConnectionFactory implements ConnectionFactory,
		QueueConnectionFactory {

	protected String ipAddress = "";

	protected int port = 0;

	private Properties prop = new Properties();

	public static String PROP_CREATE_QUEUE_CACHE = "QUEUE_LIST_CACHED";

	/**
	 * With this private, a factory can only be built with a host and port.
	 */
	private ILConnectionFactory() {
	}

	public ILConnectionFactory(String targetIP, int targetPort) {
		this(targetIP, targetPort, null);
	}

	public ILConnectionFactory(String targetIP, int targetPort,
			Properties setting) {
		this.ipAddress = targetIP;
		this.port = targetPort;
		// putAll copies the entries, so later changes to setting do not reach this factory; null
		// means no extra settings.
		if (setting != null)
			prop.putAll(setting);
	}

	public Connection createConnection() throws JMSException {
		return createConnection("", "");
	}

	public Connection createConnection(String userName, String password)
			throws JMSException {
		return new ILConnection(ipAddress, port, userName, password);
	}

	public QueueConnection createQueueConnection() throws JMSException {
		return createQueueConnection("", "");
	}

	public QueueConnection createQueueConnection(String userName,
			String password) throws JMSException {
		return new ILConnection(ipAddress, port, userName, password);
	}

}
