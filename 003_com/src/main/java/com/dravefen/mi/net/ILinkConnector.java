package com.dravefen.mi.net;

import com.dravefen.util.StringBundle;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

import org.apache.log4j.Logger;

/**
 * <pre>
 * This class is the base class of implementing ILinkConnector.
 *
 * </pre>
 */
public abstract class ILinkConnector extends Thread
										implements MICummunication {

	/**
	 * Source queue name
	 */
	protected String m_strSourceQ = null;

	/**
	 * Target queue name
	 */
	protected String m_strTargetQ = null;

	/**
	 * Connection of JMS
	 */
	protected QueueConnection m_conn = null;

	/**
	 * Session of JMS
	 */
	protected QueueSession m_session = null;

	/**
	 * Sender of target queue
	 */
	protected QueueSender m_sender = null;

	/**
	 * Receiver of source queue
	 */
	protected QueueReceiver m_receiver = null;

	/**
	 * Source queue
	 */
	protected Queue m_sourceQ = null;

	/**
	 * Target queue
	 */
	protected Queue m_targetQ = null;

	/**
	 * Termination flag of receiver loop
	 */
	protected boolean m_bTermination = false;

	/**
	 * Connection status
	 */
	protected boolean m_bConnected = false;

	/**
	 * Login status of Agent, Broker and Server
	 */
	protected boolean m_bLogined = false;

	/**
	 * UUID of Agent, Broker and Server.
	 */
	protected String m_strUUID = null;

	/**
	 * System Name of Agent, Broker and Server.
	 */
	protected String m_strName = null;

	/**
	 * Role of connection peer
	 */
	protected int m_nRole = MIProtocol2.ROLE_NOT_DEFINED;

	/**
	 * Synchronization lock of sending
	 */
	protected Object m_sndLock = new Object();

	/**
	 * Synchronization lock of receiving
	 */
	protected Object m_rcvLock = new Object();
	
	/**
	 * Logger instance
	 */
	protected Logger m_logger = Logger.getLogger(getClass().getName());

	/**
	 * String bundle
	 */
	protected StringBundle m_bundle = StringBundle.getBundle(
				System.getProperty("bundle.pkz.name"));

	/**
	 * Peer content version used by negotiation of version
	 */
	protected String m_strPeerContentVersoin = null;

	/**
	 * Flag this connector is sending data or not
	 */
	protected boolean m_bSending = false;

	/**
	 * This method is abstract method of initialization.
	 */
	public abstract void init() throws IOException;

	/**
	 * Connect using JMS API.
	 */
	public void connect(String strAddress, int nPort)
			throws UnknownHostException, IOException {

		//Connect using ILink API
		try {
			m_conn = MIILinkConnectionFactory.getInstance().getConnection();
			// The session is transacted, so the acknowledge mode is ignored. Every send and
			// receive must end in commit or rollback.
			m_session = m_conn.createQueueSession(true, 0);

			// Both queues are optional, so a connector may be send-only or receive-only.
			if (m_strSourceQ != null) {
				m_sourceQ = m_session.createQueue(m_strSourceQ);
				m_receiver = m_session.createReceiver(m_sourceQ);
				if (m_receiver == null)
					m_logger.debug("Source Queue is null " + m_strSourceQ);
			}

			if (m_strTargetQ != null) {
				m_targetQ = m_session.createQueue(m_strTargetQ);
				m_sender = m_session.createSender(m_targetQ);
				m_sender.setDisableMessageID(true);
			}

			//Start session
			m_conn.start();
		}
		catch(JMSException e) {
			m_logger.error(e);

			//Release resources and throw IOException
			m_bConnected = false;
			// The flag is cleared before close, so isConnected reports false, and the JMS error is
			// rethrown as IOException.
			close();

			throw new IOException(e.toString());
		}

		// Set only after the connection has started without error.
		m_bConnected = true;
	}

	/**
	 * Connect to network address and port number.
	 */
	public void connect(InetAddress inet, int nPort) throws IOException {}

	/**
	 * Connect to network address and port number with local address.
	 */
	public void connect(InetAddress inet, int nPort,
			InetAddress inetLocal, int nLocalPort) throws IOException {}

	/**
	 * Connect to network address and port number with local address.
	 */
	public void connect(String strAddress, int nPort,
			String strLocalAddress, int nLocalPort) throws IOException {}

	/**
	 * Return type of socket
	 */
	public int getSocketType() {
		return 0;
	}

	/**
	 * Close and release resources on connector.
	 */
	public abstract void close();

	/**
	 * Release connection resources.
	 */
	public void releaseResource() {
		// The flag is cleared first, so isConnected turns false even if a close below fails.
		m_bConnected = false;

		//release resources
		if (m_sender != null) {
			try {
				m_sender.close();
				m_sender = null;
			}
			catch(JMSException e) {
				e.printStackTrace();
			}
		}

		if (m_receiver != null) {
			try {
				m_receiver.close();
				m_receiver = null;
			}
			catch(JMSException e) {
				e.printStackTrace();
			}
		}

		if (m_session != null) {
			try {
				m_session.close();
			}
			catch(JMSException e) {
				e.printStackTrace();
			}
			// Session and connection are dropped even if close throws. Sender and receiver keep
			// their reference when their close fails.
			m_session = null;
		}

		m_sourceQ = null;
		m_targetQ = null;

		if (m_conn != null) {
			try {
				m_conn.close();
			}
			catch(JMSException e) {
				e.printStackTrace();
			}
			m_conn = null;
		}
	}

	/**
	 * Check connection is alive(success) or not(fail).
	 */
	public boolean isConnected() {
		return m_bConnected;
	}

	/**
	 * Send MI-Content to connected client.
	 */
	public void send(MIContent content) throws IOException {

		synchronized (m_sndLock) {
			// Before connect or after release, sending is a silent no-op.
			if (m_sender == null) return;

			//Send sync with target queue
			try {
				BytesMessage msg = m_session.createBytesMessage();
				long lTimeToLive;

				//Check type
				//A: 1 = Keepalive
				if (content == null) {
					// Wire format is an int type followed by the payload. A keepalive carries only
					// the int 1 and expires after 15000 ms.
					msg.writeInt(1);
					lTimeToLive = 15000;
				}
				//B: 2 = MI-Content
				else {
					msg.setJMSMessageID(content.getContentUUID());
					msg.writeInt(2);

					// Until the peer's version is known, content is stamped "V5.1". The caller's
					// content object is modified.
					if (m_strPeerContentVersoin == null) {
						content.setContentVersion("V5.1");
					}
					else {
						content.setContentVersion(m_strPeerContentVersoin);
					}

					msg.writeBytes(content.writeToBytes());
					lTimeToLive = 30000;
				}

				// run reads this flag so the idle timeout does not close the connection during a
				// send.
				m_bSending = true;
				m_sender.send(msg, m_sender.getDeliveryMode(),
						m_sender.getPriority(), lTimeToLive);
				// The message is delivered only on commit of the transacted session.
				m_session.commit();
			}
			catch(JMSException e) {
				// On failure the transaction is rolled back and the connector closed before the
				// error is rethrown.
				try {
					m_session.rollback();
				}
				catch(JMSException e1) {
					e1.printStackTrace();
				}
				close();

				m_logger.error(e);
				throw new IOException(e.toString());
			}
            catch(IOException e) {
                try {
                    m_session.rollback();
                }
                catch(JMSException e1) {
                    e1.printStackTrace();
                }
                close();

                m_logger.error(e);
                throw e;
            } 
			finally {
				m_bSending = false;
			}
		}
	}

	/**
	 * Receive Content-Byte from connected client. (Rollback messages)
	 */
	public MIContent receiveContent() throws IOException {

		synchronized (m_sndLock) {
		synchronized (m_rcvLock) {
			//Receive sync with source queue
			MIContent content = null;
			BytesMessage rcvMessage = null;

			int nIndex = 0;
			byte[] buf = null;

			try {
				//Wait 10 seconds for receiving message data
				for (;;) {
					// Polls 200 ms up to 50 times, so 50 × 200 = 10000 ms, then returns null.
					rcvMessage = (BytesMessage)m_receiver.receive(200L);
					if (rcvMessage != null && rcvMessage.readInt() != 1) break;

					if (++nIndex == 50) return null;
				}

				//Get data from message
				long lSize = rcvMessage.getBodyLength();
				// The 4-byte message type that send writes was already read in the loop above.
				buf = new byte[(int)lSize - 4];
				rcvMessage.readBytes(buf);
				// The commit removes the message from the queue. A JMS failure rolls back, leaving
				// it for redelivery.
				m_session.commit();
			}
			catch(JMSException e) {
				try {
					m_session.rollback();
				}
				catch(JMSException e1) {
					e1.printStackTrace();
				}
				m_logger.error(e);

				throw new IOException(e.toString());
			}

			//Create content from byte data
			content = new MIContent();
			// Parsing happens after the commit, so a message that fails to parse is already gone
			// from the queue.
			content.readFromBytes(buf);

			return content;
		}
		}
	}

	/**
	 * Process received MI-Content.
	 */
	public abstract void onReceive(MIContent content);

	/**
	 * Return peer UUID
	 */
	public String getPeerUUID() {
		return m_strUUID;
	}

	/**
	 * Return peer name
	 */
	public String getPeerName() {
		return m_strName;
	}

	/**
	 * Return peer server type
	 */
	public int getPeerRole() {
		return m_nRole;
	}

	/**
	 * Method for checking connection
	 */
	public abstract boolean IsConnected();

	/**
	 * Received last time
	 */
	protected long m_lLastReceivedTime = 0;

	/**
	 * Thread method of connector.
	 */
	public void run() {

		if (m_lLastReceivedTime == 0)
			m_lLastReceivedTime = System.currentTimeMillis();

		//Start receiver loop
		for (;;) {
			// Checked once per cycle, so stopping can wait for one full receive of up to 10
			// seconds.
			if (m_bTermination == true) break;

			//Receive Content-Socket from connected client. (Commit message)
			try {
				// A keepalive goes out every cycle so the peer keeps seeing traffic.
				send(null);

				//Receive sync with source queue
				MIContent content = null;
				BytesMessage rcvMessage = null;

				synchronized (m_rcvLock) {
					int nIndex = 0;
					byte[] buf = null;

					try {
						// Same 50 × 200 ms = 10-second wait as receiveContent.
						for (nIndex=0; nIndex<50; nIndex++) {
							rcvMessage = (BytesMessage)m_receiver.receive(200L);
							if (rcvMessage != null) break;
						}

						if (rcvMessage != null) {
							//Get data from message
							long lSize = rcvMessage.getBodyLength();

							//Check message type: 1 = Keep-Alive, 2 = MI-Content
							int nType = rcvMessage.readInt();

							// The type int has already been read. A keepalive (1) leaves content
							// null but still counts as received below.
							if (nType != 1) {
								// The body length includes the 4-byte type, so a 104-byte body
								// gives 100 content bytes.
								buf = new byte[(int)lSize - 4];
								rcvMessage.readBytes(buf);

								//Create content from byte data
								content = new MIContent();

								//Set peer content version
								if (m_strPeerContentVersoin == null) {
									content.setContentVersion("V5.1");
								}
								else {
									content.setContentVersion(
											m_strPeerContentVersoin);
								}

								content.readFromBytes(buf);
							}
						}
					}
					catch(JMSException e) {
						m_logger.error(e);
						throw new IOException(e.toString());
					}
				}

				//Send received content to owner
				if (rcvMessage != null) {

					//Update last receiving time
					m_lLastReceivedTime = System.currentTimeMillis();

					//Receive process
					if (content != null) onReceive(content);
					// Any message, keepalive included, resets the idle timer and continues the
					// loop.
					continue;
				}

				// The idle limit is 240000 ms (4 minutes), counted from the start of run or the
				// last received message.
				long lTime = System.currentTimeMillis() - 
						m_lLastReceivedTime;
				
				//Keep waiting until receive timeout unless sending
				if (lTime <= 240000L || m_bSending) continue;

				// After logging, control falls through to the break and the connector closes.
				if (m_logger != null)
					m_logger.debug("Overtime. Connection will " +
							"be closed.");
				else
					System.out.println("Overtime");
			}
			catch(IOException e) {
				//Process exception
				m_logger.error(e);
				// Any IOException, including a failed keepalive send, ends the loop.
				m_bConnected = false;
			}

			//Exit termination
			break;
		}

		//Release connection resources
		m_bConnected = false;

		// Reached on every exit path of the loop.
		close();
	}

	/**
	 * Stop socket connection by other MI components.
	 * - Following MI instruction from other components. (Broker, Server)
	 */
	public void stopSocket() {
		// Clears the flag and sets m_bTermination, so run leaves its loop and releases resources.
		m_bConnected = false;
		m_bTermination = true;
	}

}
