package com.dravefen.ILinkAPI.jms;

import java.io.IOException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.Session;

/**
 * This is used to receive messages to a particular destination.
 */
public class ILMessageConsumer implements MessageConsumer, QueueReceiver {

	/**
	 * This is used to indicate that the client is readily willing to wait
	 * indefinitely until the data arrives.
	 */
	private static final int INFINITY_WAIT_TIME = -99;

	/**
	 * The destination from which messages are to be picked up.
	 */
	protected Destination mDestination = null;

	/**
	 * A reference to the parent session so that the connection can be obtained
	 * from this.
	 */
	private ILSession mParentSession = null;

	/**
	 * An optional MessageListener to listen for messages coming.
	 */
	private MessageListener mMessageListener = null;

	/**
	 * Used to indicate whether the consumer has started listening for messages.
	 */
	private boolean mStopped = true;

	/**
	 * The message selector expression to filter the received message.
	 */
	private String mMessageSelectorExpression = null;

	/**
	 * Creates a consumer without a session or destination.
	 */
	protected ILMessageConsumer() {

	}

	/**
	 * Constructs this ILMessageConsumer with the given session and destination.
	 * The consumer doesn't use a selector.
	 * @param session The session to be used to create the consumer.
	 * @param destination The destination from which the consumer should receive messages.
	 * @see ILDestination
	 * @see ILSession
	 */
	protected ILMessageConsumer(ILSession session, Destination destination) {
		mParentSession = session;
		mDestination = destination;
	}

	/**
	 * Constructs this ILMessageConsumer with the given session, destination and message selector
	 * expression.
	 * @param session The session to be used to create the consumer.
	 * @param destination The destination from which the consumer should receive messages.
	 * @param selector The message selector expression used to filter the messages from the destination.
	 * @see ILDestination
	 * @see ILSession
	 */
	protected ILMessageConsumer(ILSession session, Destination destination,
			String selector) {
		mParentSession = session;
		mDestination = destination;
		mMessageSelectorExpression = selector;
	}

	/**
	 * This is true whenever no receive call is in progress.
	 */
	protected boolean isStopped() {
		return mStopped;
	}

	private boolean isStarted() {
		return mParentSession.isStarted();
	}

	/* (non-Javadoc)
	 * @see javax.jms.MessageConsumer#getMessageSelector()
	 */
	public String getMessageSelector() throws JMSException {
		return mMessageSelectorExpression;
	}

	/* (non-Javadoc)
	 * @see javax.jms.MessageConsumer#getMessageListener()
	 */
	public MessageListener getMessageListener() throws JMSException {
		return mMessageListener;
	}

	/* (non-Javadoc)
	 * @see javax.jms.MessageConsumer#setMessageListener(javax.jms.MessageListener)
	 */
	public void setMessageListener(MessageListener messagelistener)
			throws JMSException {
		// The session is told only when the listener changes between null and non-null. Swapping
		// one listener for another does not register it again.
		if (mMessageListener == null) {
			if (messagelistener != null) {
				mParentSession.registerListener(this);
			}
		} else {
			if (messagelistener == null) {
				mParentSession.cleanListener(this);
			}
		}

		mMessageListener = messagelistener;
	}

	/* (non-Javadoc)
	 * @see javax.jms.MessageConsumer#receive()
	 */
	public Message receive() throws JMSException {
		return receiveHelper(INFINITY_WAIT_TIME);
	}

	/* (non-Javadoc)
	 * @see javax.jms.MessageConsumer#receive(long)
	 */
	public Message receive(long timeout) throws JMSException {
		// A zero or negative timeout is treated as an indefinite wait. The value -99 is sent to the
		// server as that marker.
		if (timeout <= 0) {
			return receive();
		}
		return receiveHelper(timeout);
	}

	/* (non-Javadoc)
	 * @see javax.jms.MessageConsumer#receiveNoWait()
	 */
	public Message receiveNoWait() throws JMSException {
		return receiveHelper(0);
	}

	/**
	 * This does the actual work of receiving a message from the port. If the
	 * timeout is INFINITY_WAIT_TIME then receiveHelper waits indefinitely till
	 * a message is available. If the timeout argument is 0 then this does not
	 * wait for a message to be available.
	 * 
	 * @param timeOut
	 *            Can be INFINITY_WAIT_TIME or 0 or greater.
	 * @return Message Returns an ILMessage object if the
	 *         transaction is successful, or null if no message was received.
	 * @throws JMSException
	 */
	private Message receiveHelper(long timeOut) throws JMSException {
		// close sets the session to null, so any receive after close ends here.
		if (mParentSession == null) {
			mStopped = true;
			throw new JMSException("This consumer is closed.");
		}

		if (!isStarted()) {
			throw new JMSException("The connection is not started.");
		}

		// This stays false only while a receive is running. Every exit below sets it back to true.
		mStopped = false;

		try {

			ILinkMessage getRequestMessage =null;
			
			ILinkMessage tempMessage = null;

			// 2001: get request message type
			 getRequestMessage = new ILinkMessage(2001);

			// 3000: get from the incoming queue
			ILinkRequestMessage requestMessage = new ILinkRequestMessage(
					3000, "",
					mDestination.toString(), Long.toString(timeOut));

	
			// ********Assigning the selector expression to the request message.
			// *************
			if ((mMessageSelectorExpression != null)
					&& (mMessageSelectorExpression.length() != 0)) {
				// The array is one byte longer than the selector, so the last byte stays zero and
				// ends the expression for the reader.
				byte[] expressionArray = mMessageSelectorExpression.getBytes();
				byte[] selectorByteArray = new byte[expressionArray.length + 1];
				System.arraycopy(expressionArray, 0, selectorByteArray, 0,
						expressionArray.length);
				requestMessage.setExtension(selectorByteArray);
			}

			getRequestMessage.setInnerMessage(requestMessage);
			byte[] header = getRequestMessage.getHeaderByteArray();
			byte[] body = requestMessage.toByteArray();
			// The request and its reply are paired by holding the session lock. Without it,
			// another thread on the same session could read this reply or interleave its own
			// request.
			synchronized (mParentSession) {
				mParentSession.sendILMessage(header, body);
				tempMessage = new ILinkMessage(0);
			
				mParentSession.readILMessage(tempMessage);
				
			}

			
			// 2000: a JMS data message
			if (tempMessage.getMessageType() == 2000) 
			{
				ILMessage dataMessage = (ILMessage) tempMessage
						.getContents();
				
			
				dataMessage.setMode(ILMessage.READ_ONLY);

				// In auto and dups-ok modes the receipt is committed at once. In
				// client-acknowledge mode the session is attached so that message.acknowledge()
				// commits later. A transacted session commits nothing here.
				if (mParentSession.getTransacted() == false) {
					if (mParentSession.getAcknowledgeMode() == Session.AUTO_ACKNOWLEDGE){
					
						mParentSession.commitHelper();
					}
					else if (mParentSession.getAcknowledgeMode() == Session.DUPS_OK_ACKNOWLEDGE){
					
						mParentSession.commitHelper();	
					}
					else if (mParentSession.getAcknowledgeMode() == Session.CLIENT_ACKNOWLEDGE){
					
						dataMessage.setParentSession(mParentSession);
					}
					
				}
				mStopped = true;
				return dataMessage;

			} 
			 // 2002: a server report
			 else if (tempMessage.getMessageType() == 2002) {
				

				ILinkReportMessage reportMessage = (ILinkReportMessage) tempMessage
						.getContents();
				// Argument 1 carries the provider error code and argument 2 carries the error
				// text.
				int code = reportMessage.getReportCode();
				String errorCode = reportMessage.getArgument1();
				String errorMessage = reportMessage.getArgument2();

				
				// 13: no data arrived before the timeout
				if (code == 13) {
					mStopped = true;
					return null;
				}
				else {
					mStopped = true;
					throw new JMSException(errorMessage, errorCode);
				}
			}

			else {
				// Any other reply type is also returned as null rather than raised as an error.
				mStopped = true;
				return null;
			}
		} catch (IOException e) {
			mStopped = true;
			// The IOException is linked to the JMSException so callers can reach the root cause.
			JMSException jmse = new JMSException("Cannot receive data:"
					+ e.getMessage());
			jmse.setLinkedException(e);
			throw jmse;
		}
	}

	/* (non-Javadoc)
	 * @see javax.jms.MessageConsumer#close()
	 */
	public void close() throws JMSException {
		// The consumer is removed from the session first. The listener is removed only if one was
		// set, matching how setMessageListener registered it.
		if (mParentSession == null)
			return;
		mParentSession.cleanConsumer(this);
		if (mMessageListener != null)
			mParentSession.cleanListener(this);
		mParentSession = null;
	}

	/* (non-Javadoc)
	 * @see javax.jms.QueueReceiver#getQueue()
	 */
	public Queue getQueue() throws JMSException {
		// This throws ClassCastException unless the destination is a Queue.
		return (Queue) mDestination;
	}
}
