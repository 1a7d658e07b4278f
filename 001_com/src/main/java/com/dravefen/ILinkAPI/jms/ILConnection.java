/*
 * Implements a JMS connection that holds a target host, port and credentials and hands out
 * ILSession objects, each connected as soon as it is created. Created sessions are kept in
 * sessionList, and the shared mIsStarted flag drives them. start starts each listed session,
 * createSession starts a new one if the connection is already started, stop waits until each
 * session reports stopped, and close closes each one. Every public method synchronizes on the
 * connection, so these list walks never interleave with session creation.
 */
package com.dravefen.ILinkAPI.jms;

import java.util.LinkedList;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

public class ILConnection implements Connection, QueueConnection {
	protected static final int CLOSED = 0;

	protected static final int STARTED = 1;

	protected static final int STOPEED = 2;

	protected String ipAddress = "";
	protected int port = 0;
	protected String userName = "";
	protected String passwd = "";
	/**
	 * True between start and stop. createSession reads it to decide whether a new session starts
	 * at once.
	 */
	protected boolean mIsStarted = false;

	protected ExceptionListener mExceptionListener = null;
	protected String clientID = "";
	/**
	 * Raw list of ILSession objects in creation order; start, stop and close walk it.
	 */
	protected LinkedList sessionList = new LinkedList();

	protected ILConnection(String ip, int port) {
		this(ip, port, "", "");
	}

	protected ILConnection(String ip, int port, String userName, String passwd) {
		this.ipAddress = ip;
		this.port = port;
		this.userName = userName;
		this.passwd = passwd;
	}

	protected boolean isStarted() {
		return mIsStarted;
	}

	/**
	 * Without a listener the exception is dropped. This method shares the connection's monitor, so
	 * a caller waits while stop is polling.
	 */
	protected synchronized void giveExceptionToHandler(JMSException e) {
		if (null != mExceptionListener)
			mExceptionListener.onException(e);
	}

	protected void removeSessionFromList(Object session) {
		// Removes the first equal entry and does nothing if the session is absent.
		sessionList.remove(session);
	}

	/**
	 * Create a Session.
	 * <p>
	 * Unless transacted, acknowledgeMode must be one of
	 * AUTO_ACKNOWLEDGE, CLIENT_ACKNOWLEDGE or DUPS_OK_ACKNOWLEDGE.
	 *
	 * @param transacted
	 * @param acknowledgeMode
	 * @return
	 * @throws JMSException
	 */
	public synchronized Session createSession(boolean transacted,
											  int acknowledgeMode) throws JMSException {
		// The mode is checked only when the session is not transacted. For example,
		// createSession(false, 0) throws, while createSession(true, 0) proceeds.
		if ((transacted == false) && (acknowledgeMode != 1)
				&& (acknowledgeMode != 2) && (acknowledgeMode != 3)) {
			throw new JMSException(
					"Please check the acknowledgeMode field value.");
		}

		ILSession newILSession = new ILSession(
				this, ipAddress, port, transacted, acknowledgeMode);

		try {
			// A failed connect is wrapped with its cause linked, and the session is never added to
			// the list.
			newILSession.connect();
		} catch (Exception e) {
			JMSException jmse = new JMSException( "Cannot create the session: " + e.getMessage() );
			jmse.setLinkedException(e);
			throw jmse;
		}

		// The session is listed before it starts, so a later stop or close sees it. Starting it
		// here keeps a new session in step with an already started connection.
		sessionList.add(newILSession);
		if (mIsStarted) newILSession.start();

		return newILSession;
	}

	public synchronized String getClientID() throws JMSException {
		return clientID;
	}

	public synchronized void setClientID(String clientID) throws JMSException {
		// No format check is made; any value replaces the old one.
		this.clientID = clientID;
	}

	public synchronized ConnectionMetaData getMetaData() throws JMSException {
		// Returns a new metadata object on each call, with fixed values.
		return new ILConnectionMetaData();
	}

	public synchronized ExceptionListener getExceptionListener()
			throws JMSException {
		return mExceptionListener;
	}

	public synchronized void setExceptionListener(ExceptionListener listener)
			throws JMSException {
		mExceptionListener = listener;
	}

	public synchronized void start() throws JMSException {
		// A second start is a no-op.
		if (!mIsStarted) {
			mIsStarted = true;

			int sessionCount = sessionList.size();
			for (int i = 0; i < sessionCount; i++) {
				ILSession currentSession = (ILSession) sessionList.get(i);
				currentSession.start();
			}
		} else {
			return;
		}
	}

	/**
	 * Holds the connection's monitor while polling, so no other synchronized method runs until
	 * each session reports stopped.
	 */
	public synchronized void stop() throws JMSException {
		if (mIsStarted) {
			// The flag drops first. After that the method only waits; it calls nothing on the
			// sessions except isStopped.
			mIsStarted = false;
			boolean success = true;

			// poll until every session reports that it has stopped
			do {
				success = true;
				int sessionCount = sessionList.size();
				for (int i = 0; i < sessionCount; i++) {
					ILSession currentSession = (ILSession) sessionList.get(i);

					if (currentSession.isStopped() == false) {
						success = false;
						break;
					}
				}

				// The method sleeps 300 ms after every pass, including the pass that finds all
				// sessions stopped, so even with no sessions stop takes at least 300 ms. An
				// interrupt is swallowed and polling continues.
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			} while (success == false);
		} else {
			return;
		}
	}

	public synchronized void close() throws JMSException {
		// Each session removes itself from sessionList as it closes, so a copy is walked.
		LinkedList sessions = new LinkedList(sessionList);
		int sessionCount = sessions.size();
		for (int i = 0; i < sessionCount; i++) {
			// A JMSException from one session is ignored so the rest still close; the started flag
			// is left unchanged.
			try {
				ILSession currentSession = (ILSession) sessions.get(i);

				currentSession.close();
			} catch (JMSException e) {
			}
		}
	}

	public synchronized ConnectionConsumer createConnectionConsumer(
			Destination destination, String messageSelector,
			ServerSessionPool sessionPool, int maxMessages) throws JMSException {
		// Signals with an unchecked UnsupportedOperationException rather than a JMSException.
		throw new UnsupportedOperationException();
	}

	public synchronized ConnectionConsumer createDurableConnectionConsumer(
			Topic topic, String subscriptionName, String messageSelector,
			ServerSessionPool sessionPool, int maxMessages) throws JMSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Create a QueueSession.
	 * <p>
	 * Validate acknowledgeMode
	 *
	 * @param transacted
	 * @param acknowledgeMode
	 * @return
	 * @throws JMSException
	 */
	public synchronized QueueSession createQueueSession(boolean transacted,
														int acknowledgeMode) throws JMSException {
		// Same checks and steps as createSession; the same ILSession class serves both plain and
		// queue sessions.
		if ((transacted == false) && (acknowledgeMode != 1)
				&& (acknowledgeMode != 2) && (acknowledgeMode != 3)) {
			throw new JMSException(
					"Please check the acknowledgeMode field value.");
		}

		ILSession newILQueueSession = new ILSession(
				this, ipAddress, port, transacted, acknowledgeMode);

		try {
			newILQueueSession.connect();
		} catch (Exception e) {
			JMSException jmse = new JMSException( "Cannot create the session. cause:" + e.getMessage() );
			jmse.setLinkedException(e);
			throw jmse;
		}

		sessionList.add(newILQueueSession);
		if (mIsStarted) newILQueueSession.start();

		return newILQueueSession;
	}

	public synchronized ConnectionConsumer createConnectionConsumer(
			Queue queue, String messageSelector, ServerSessionPool sessionPool,
			int maxMessages) throws JMSException {
		throw new UnsupportedOperationException();
	}
}
