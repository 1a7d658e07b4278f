package com.dravefen.mi.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/******************************************************************************
 *
 * <pre>
 * This class definies TCP/IP Socket ICummunication interface.
 *
 * </pre>
 *
 *****************************************************************************/
public interface MICummunication {

	/**
	 * This method is abstract method of initialization.
	 */
	public void init() throws IOException;

	/**
	 * Close and release resources on connector.
	 */
	public void close();

	/**
	 * Check connection is alive(success) or not(fail).
	 */
	public boolean isConnected();

	/**
	 * Send MI-Content to connected client.
	 */
	public void send(MIContent content) throws IOException;

	/**
	 * Receive Content-Byte from connected client.
	 */
	public MIContent receiveContent() throws IOException;

	/**
	 * Process received MI-Content.
	 */
	public void onReceive(MIContent content);

	/**
	 * Stop socket connection by other MI components. following MI instruction from other components. (Broker, Server)
	 */
	public void stopSocket();

	/**
	 * Check connected peer address.
	 */
	public String getPeerAddress();

	/**
	 * Check peer host name.
	 */
	public String getPeerHostName();

	/**
	 * Connect to network address and port number.
	 */
	public void connect(String strAddress,
	                    int nPort)
	             throws UnknownHostException, IOException;

	/**
	 * Connect to network address and port number.
	 */
	public void connect(InetAddress inet,
	                    int nPort)
	             throws IOException;

	/**
	 * Connect to network address and port number with local address.
	 */
	public void connect(InetAddress inet,
	                    int nPort,
	                    InetAddress inetLocal,
	                    int nLocalPort)
	             throws IOException;

	/**
	 * Connect to network address and port number with local address.
	 */
	public void connect(String strAddress,
	                    int nPort,
	                    String strLocalAddress,
	                    int nLocalPort)
	             throws IOException;

	/**
	 * Return type of socket
	 */
	public int getSocketType();

	/**
	 * Return peer UUID
	 */
	public String getPeerUUID();

	/**
	 * Return peer name
	 */
	public String getPeerName();

	/**
	 * Return peer server type
	 */
	public int getPeerRole();

	/**
	 * Get logger object for the usage of communication
	 */
	public Logger getLogger();
}
