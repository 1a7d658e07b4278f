package com.dravefen.mi.net;

import com.dravefen.util.StringBundle;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.apache.log4j.Logger;

/**
 * Socket Server로 사용되기 위해 사용되는 클래스로서 항상 SocketType과 상대방의 Role <br>
 * - Server : ServerSocket으로 부터 만들어진 socket <br>
 * - Client : 해당 클래스로부터 connect된 socket <br>
 * - 해당 클래스는 Thread를 상속받고 있음 <br>
 * 
 */
public abstract class TCPServerSocketBase extends Thread {
	protected volatile ServerSocket m_server = null;
	protected volatile boolean m_bTermination = false;
	protected volatile boolean m_bAlive = false;
	protected int m_nSocketType = TCPSocketBase.TCP_SOCKET;

	private Logger m_logger = Logger.getLogger(getClass().getName());

	/**
	 * 메시지 처리에 대한 클래스
	 */
	protected StringBundle m_bundle = null;

	/**
	 * TCPServerSocket to be created. as a Server.
	 * 
	 * @param nPort
	 *            Port number to listen
	 * @param nBackLog
	 *            The maximum queue length for incoming connection indications (a request to connect)
	 * @param nType
	 *            TCPSocketBase.TCP_SOCKET
	 * @exception IOException
	 */
	public TCPServerSocketBase(int nPort, int nBackLog, int nType) throws IOException {
		// The accept thread is not started here: the subclass calls start() at the end of its own
		// constructor, so acceptChild() never runs on a half-built object.
		m_nSocketType = nType;

		switch (m_nSocketType) {
			case TCPSocketBase.TCP_SOCKET:
				ServerSocketChannel ssc = ServerSocketChannel.open();
				// accept() on a channel's server socket requires blocking mode.
				ssc.configureBlocking(true);
				m_server = ssc.socket();
				m_server.bind(new InetSocketAddress(nPort), nBackLog);
				break;
			case TCPSocketBase.SSL_TCP_SOCKET:
				SSLServerSocketFactory sslssf = (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();
				SSLServerSocket sslss = (SSLServerSocket)sslssf.createServerSocket(nPort, nBackLog);
				m_server = sslss;

				// Clients must present a certificate; without one the handshake fails.
				sslss.setNeedClientAuth(true);
				break;
		}
	}

	/**
	 * Creates a server socket, bound to the specified port and address. A port number of 0 means that the port number is automatically allocated. Ex) Listen only local address(127.0.0.1).
	 * 
	 * @param nPort
	 *            Port number to listen
	 * @param nBackLog
	 *            The maximum queue length for incoming connection indications (a request to connect)
	 * @param address
	 *            - the InetAddress to bind to
	 * @param nType
	 *            TCPSocketBase.TCP_SOCKET
	 * @exception IOException
	 */
	public TCPServerSocketBase(int nPort, int nBackLog, InetAddress address, int nType) throws IOException {
		m_nSocketType = nType;

		switch (m_nSocketType) {
			case TCPSocketBase.TCP_SOCKET:
				ServerSocketChannel ssc = ServerSocketChannel.open();
				ssc.configureBlocking(true);
				m_server = ssc.socket();
				m_server.bind(new InetSocketAddress(address, nPort), nBackLog);
				break;
			case TCPSocketBase.SSL_TCP_SOCKET:
				SSLServerSocketFactory sslssf = (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();
				SSLServerSocket sslss = (SSLServerSocket)sslssf.createServerSocket(nPort, nBackLog, address);
				m_server = sslss;

				sslss.setNeedClientAuth(true);
				break;
		}
	}

	/**
	 * TCPServerSocket to be created. A backlog(5) is used.
	 * 
	 * @param nPort
	 *            Port number to listen
	 * @param nType
	 *            TCPSocketBase.TCP_SOCKET
	 * @exception IOException
	 */
	public TCPServerSocketBase(int nPort, int nType) throws IOException {
		// Uses a backlog of 5.
		this(nPort, 5, nType);
	}

	/**
	 * Listen client accepted.
	 */
	public void run() {
		m_bAlive = true;

		// The flag is checked only between accepts. close() also closes the server socket, so a
		// thread blocked in accept() fails out of it and the loop ends.
		while (!m_bTermination) {
			try {
				Socket childSocket = m_server.accept();

				if (childSocket != null) {
					// Each accepted socket gets no Nagle delay, a 1-second linger and no TCP
					// keep-alive before it is handed on.
					childSocket.setTcpNoDelay(true);
					childSocket.setSoLinger(true, 1);
					childSocket.setKeepAlive(false);

					acceptChild(childSocket);
				}
			}
			catch (IOException e) {
				// Accept errors are logged and listening continues.
				getLogger().debug(e);
			}
		}

		m_bAlive = false;

		try {
			m_server.close();
			m_server = null;
		}
		catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * When a client connected, this method is called.<br>
	 * 
	 * @param childSocket
	 */
	public abstract void acceptChild(Socket childSocket);

	/**
	 * Stop listen client and close current working thread.
	 * 
	 */
	public void close() {
		m_bTermination = true;
		ServerSocket server = m_server;
		if (server != null) {
			try {
				server.close();
			}
			catch (IOException e) {
				getLogger().debug(e);
			}
		}
	}

	/**
	 * whether the thread is being running or not.
	 * 
	 * @return true indicates that it is running state.
	 */
	public boolean isRunning() {
		return m_bAlive;
	}

	/**
	 * A type of socket.
	 * 
	 * @return TCPSocketBase.TCP_SOCKET
	 */
	public int getSocketType() {
		return m_nSocketType;
	}

	/**
	 * Set the logger instance to log exception or message.
	 * 
	 * @param logger
	 *            A apache jakarta log4j logger instance
	 * 
	 */
	public void setLogger(Logger logger) {
		// Wakes only one thread waiting in getLogger().
		synchronized (this) {
			m_logger = logger;
			notify();
		}
	}

	/**
	 * Gets the logger instance to log exception or message.
	 * 
	 * @return Logger A apache jakarta log4j logger instance
	 */
	public Logger getLogger() {
		// Waits on this Thread object's monitor, which the JVM also notifies when the thread ends,
		// so the call can return null.
		if (m_logger == null) {
			synchronized (this) {
				try {
					wait();
				}
				catch (InterruptedException ie) {}
			}
		}

		return m_logger;
	}

}
