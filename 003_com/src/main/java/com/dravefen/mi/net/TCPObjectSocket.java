/*
 * Carries MIContent objects over a plain or SSL TCP socket through Java object streams, with an
 * int type tag written ahead of each message. The constructors that take a socket call init, which
 * performs the SSL handshake when needed, opens both streams and starts this object's run loop.
 * The loop reads tags and passes each decoded content to onReceive. send and run share the stream
 * fields and guard them with separate send and receive locks. When the loop ends, run closes the
 * streams and socket and then calls close.
 */
package com.dravefen.mi.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

import org.apache.log4j.Logger;

public abstract class TCPObjectSocket extends TCPSocketBase {
	protected volatile ObjectOutputStream m_oos = null;
	protected volatile ObjectInputStream m_ois = null;

	protected TCPObjectSocket(int nSocketType)
	{
		super(nSocketType);
	}

	protected TCPObjectSocket(int nSocketType, int nBufferStreamSize)
	{
		super(nSocketType, nBufferStreamSize);
	}

	protected TCPObjectSocket(int nSocketType,Socket socket) throws IOException
	{
		super(nSocketType, socket);
		init();
	}

	protected TCPObjectSocket(int nSocketType,Socket socket,int nBufferStreamSize) throws IOException
	{
		super(nSocketType, socket, nBufferStreamSize);
		init();
	}
	
	public void init() throws IOException
	{
		if(m_nSocketType == SSL_TCP_SOCKET) {
			((SSLSocket)m_socket).addHandshakeCompletedListener(new SimpleHandshakeListener(this));
			((SSLSocket)m_socket).startHandshake();
		}
		// The output stream is created and flushed before the input stream because the
		// ObjectInputStream constructor blocks until it reads the peer's stream header, so two
		// peers that both opened input first would wait on each other.
		m_oos = new ObjectOutputStream(new BufferedOutputStream(m_socket.getOutputStream(), m_nBufferStreamSize));
		m_oos.flush();
		// Only the classes that an MIContent and its JDOM body are made of are read from the peer.
		m_ois = new ObjectInputStream(new BufferedInputStream(m_socket.getInputStream(), m_nBufferStreamSize)) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.startsWith("org.jdom.") && !name.equals(MIContent.class.getName())
						&& !name.equals("java.util.ArrayList") && !name.equals("java.util.HashMap"))
					throw new InvalidClassException(name, "not part of an MIContent");
				return super.resolveClass(desc);
			}
		};
		// Disables Nagle batching so small tag writes such as pings go out at once.
		m_socket.setTcpNoDelay(true);
		m_bConnected = true;
		this.start();
	}
	
	public void send(MIContent content) throws IOException
	{
		synchronized(m_sndLock)
		{
			// Messages sent after disconnection or termination are dropped silently, with no
			// exception for the caller.
			if(!m_bConnected||m_bTermination) return;
			
			try {
					if(content!=null)
					{
						m_oos.writeInt(TCPSocketBase.OBJ_CONTENT);
						m_oos.writeObject(content);
						m_oos.flush();
						// reset clears the back-reference table, so resending the same modified
						// object writes its current state rather than a handle to the earlier
						// copy.
						m_oos.reset();
					}
					else
					{
						// A null content sends only the PING_CONTENT tag, as a keep-alive with no
						// body.
						m_oos.writeInt(TCPSocketBase.PING_CONTENT);
						m_oos.flush();
					}
			} catch (IOException e) {
				if(m_logger!=null) m_logger.debug(e);
				// A failed write stops the socket before the exception is rethrown to the caller.
				this.stopSocket();
				throw e;
			}
			// The send time is recorded only for plain TCP, the only mode whose loop checks it.
			if(m_nSocketType==TCPSocketBase.TCP_SOCKET)
				m_lLastSentTime = System.currentTimeMillis();	
		}
	}
	
	public abstract void close();
	public abstract MIContent receiveContent() throws IOException;
	public abstract void onReceive(MIContent content);
	public void run()
	{
		SSLPingThread ping = null;	
		if(m_nSocketType==SSL_TCP_SOCKET) {
			try {
				// With a 60 second read timeout, a silent SSL peer makes readInt throw an
				// IOException, which ends the loop below.
				m_socket.setSoTimeout(60*1000);
				ping = new SSLPingThread(this);
				ping.start();
			} catch (SocketException se) {
				se.printStackTrace();
				m_bTermination = true;
			}
		}
		
		while(!m_bTermination) {
			try {
				if(m_nSocketType==SSL_TCP_SOCKET) {
					int nTransType = 0;
					synchronized(m_rcvLock)
					{
						nTransType = m_ois.readInt();
						// Positive tags other than PING_CONTENT are followed by an object, and -1
						// ends the loop. Every other value, such as 0 or the ping tag, is read and
						// skipped.
						if(nTransType>0 && nTransType!=TCPSocketBase.PING_CONTENT) {
							try {
								MIContent content = (MIContent)m_ois.readObject();
								onReceive(content);
							} catch (ClassNotFoundException cnfe) {
								if(m_logger!=null) {
									m_logger.debug(cnfe);
								}
								break; //KeepAlive Disconnect
							}
						}
						else if(nTransType == -1) break; //KeepAlive Disconnect
					}
				}
				else {
					// For non SSL type
					int nAvaliablility = m_ois.available();
					if(nAvaliablility==-1) break;
					if(nAvaliablility>0) {
						synchronized(m_rcvLock)
						{
							m_lLastReceivedTime = System.currentTimeMillis();
							int nTransType = m_ois.readInt();
							if(nTransType!=TCPSocketBase.PING_CONTENT) {
								// In plain mode the body is decoded by the subclass's
								// receiveContent rather than by readObject.
								onReceive(receiveContent());
							}
						}
					}
					else { // Disconnect if no data more than four minutes 
						long lElasedTime = System.currentTimeMillis() - m_lLastReceivedTime;
						if(lElasedTime > (240*1000)) {
							break;
						}
					}
					try {
						Thread.sleep(100);
						if((System.currentTimeMillis()-m_lLastSentTime) > 10000) {    //check distance of last sent
							// A null argument makes send write a ping, which keeps the peer's four
							// minute idle check from expiring.
							this.send(null);
						}
					} catch (InterruptedException ie) {}
				}
			}
			catch(IOException e)
			{
				if(m_logger!=null) m_logger.debug(e);
				break;
			} //KeepAlive Disconnect 
		}
		m_bConnected = false;
		// Any IOException here skips the remaining closes, but close below still runs.
		try {
			if(ping!=null) ping.stopThread();
			if(m_nSocketType==TCPSocketBase.TCP_SOCKET) {
				m_socket.shutdownInput();
				m_socket.shutdownOutput();
			}
			m_ois.close(); m_ois = null;
			m_oos.flush();
			m_oos.close(); m_oos = null;
			m_socket.close(); m_socket = null;
		}
		catch (IOException e) {}
		
		close();		
	}
	
	/**
	 * Returns the value of m_logger of TCPObjectSocket.
	 * @return m_logger
	 */
	public Logger getLogger() {
		return m_logger;
	}
}
