/*
 * Sends JMS messages through a parent ILSession. Every send overload ends in the five-argument
 * send(Destination, ...). That method stamps the destination, delivery mode, priority, an optional
 * session-built message ID, an optional timestamp and the expiration onto the message. It then
 * wraps the message in a type-2000 ILinkMessage and writes the header and body through the session
 * while holding the session's monitor. The shorter overloads read the producer defaults (delivery
 * mode, priority, time to live, destination) from plain fields at call time. close() asks the
 * session to drop its record of the producer and nulls the session reference, after which every
 * send fails with a JMSException.
 */
package com.dravefen.ILinkAPI.jms;

import java.io.IOException;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.Session;

/**  
 * This class implement the JMS message producer object. <br>
 * The message producer is created by its parent session. <br>
 * If one of the send() operations returned, the original message will have its message id set from the session (unless message ids are disabled). <br>
 * The message producer wraps the JMS message in a new I-Messenger header message before sending it through the parent session. <br>
 */


public class ILMessageProducer implements MessageProducer, QueueSender 
{
	/**
	 * When true, send() leaves any message ID already on the message untouched instead of asking
	 * the session for a new one.
	 */
	private boolean mDisableMessageID= false;
	/**
	 * When true, send() skips setJMSTimestamp, but the internal timestamp is still set on every
	 * send.
	 */
	private boolean mDisableMessageTimestamp= false;
	/**
	 * Delivery mode used by the overloads that take no explicit mode.
	 */
	private int mDeliveryMode= DeliveryMode.PERSISTENT;
	/**
	 * Priority used by the overloads that take no explicit priority; setPriority stores any int
	 * without a range check.
	 */
	private int mPriority= 4;
	/**
	 * Default lifetime, initially 0, passed unchanged to both expiration setters by the overloads
	 * that take no explicit value.
	 */
	private long mTimeToLive= 0;
	/**
	 * Default destination for the overloads without a destination argument; stays null when the
	 * no-argument constructor is used.
	 */
	private Destination mDestination= null;
	/**
	 * Parent session, cast to ILSession wherever it is used; null after close or with the
	 * no-argument constructor, and send checks for that null.
	 */
	private Session mParentSession= null;

	/*****************************************************************************
    *	<NAME>			: protected constructor 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: The default constructor will not set the parent. Since this creates an illegal object, this method should 
	*				  	  not be used by anyone other than ILSession (which created the producer). <br>
	*****************************************************************************/
	protected ILMessageProducer()
	{
	}


	/*****************************************************************************
	*	<NAME>			: protected constructor 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: Session session - the parent session
	*					  Destination destination - the default destination of this producer
	*	<DESCRIPTION> 	: The constructor that sets the parent session and the default destination. <br>
	*****************************************************************************/
	protected ILMessageProducer(Session session, Destination destination)
	{
	    // The session must be an ILSession at runtime, because send and close cast it.
	    mParentSession= session;
		mDestination= destination;
	}



//	---------------------------------------------------------------------
//	Properties getters and setters
//	---------------------------------------------------------------------
	public void setDisableMessageID(boolean value)throws JMSException
	{    mDisableMessageID= value;
	}


	public boolean getDisableMessageID()throws JMSException
	{    return mDisableMessageID;
	}


	public void setDisableMessageTimestamp(boolean value)throws JMSException
	{    mDisableMessageTimestamp= value;
	}


	public boolean getDisableMessageTimestamp()throws JMSException
	{    return mDisableMessageTimestamp;
	}


	/**
	 * Stored without validation; the value reaches setJMSDeliveryMode on the next send that uses
	 * the defaults.
	 */
	public void setDeliveryMode(int deliveryMode)throws JMSException
	{    mDeliveryMode= deliveryMode;
	}


	public int getDeliveryMode()throws JMSException
	{    return mDeliveryMode;
	}


	/**
	 * Stored without a range check; any int becomes the priority of later default sends.
	 */
	public void setPriority(int defaultPriority)throws JMSException
	{    mPriority= defaultPriority;
	}


	public int getPriority() throws JMSException
	{    return mPriority;
	}


	/**
	 * Passed unchanged to setJMSExpiration and setInternalExpiration on later default sends.
	 */
	public void setTimeToLive(long timeToLive) throws JMSException
	{    mTimeToLive= timeToLive;
	}


	public long getTimeToLive() throws JMSException
	{    return mTimeToLive;
	}


	/**
	 * Returns the constructor's destination, which the destination-less send overloads use.
	 */
	public Destination getDestination()throws JMSException
	{    return mDestination;
	}



	/*****************************************************************************
	*	<NAME>			: close() 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: This method sends the cleaning request to its parent session so that the session can clean its internal record, 
	*					  and then releases its reference to the session. <br>
	*****************************************************************************/
	public void close() throws JMSException
	{
	    // The null check makes a second close a no-op toward the session, because the first close
	    // nulls the reference below.
	    if (mParentSession != null)
		{
		    ((ILSession)mParentSession).cleanProducer(this);
		}

		// Once this is null, the five-argument send throws "This producer is closed." for every
		// overload.
		mParentSession= null;
	}
    

	/*****************************************************************************
    *	<NAME>			: send(Message message) 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: Message message - the JMS message being sent.
	*	<DESCRIPTION> 	:	The method simply calls the overloaded send(destination, message, delivery mode, priority, timeToLive) operation with the default destination 
	*					and the default settings assigned to this producer. <br>
	*	<EXCEPTION>
	*		JMSException - if the send failed due to some JMS-related error.
	*****************************************************************************/
	public void send(Message message)throws JMSException
	{
        // The defaults are read at call time, so a setter called between two sends affects the
        // next one.
        send(mDestination, message, mDeliveryMode, mPriority, mTimeToLive);
		return;
	}

    /*****************************************************************************
    *	<NAME>			: send(Message message, int delivery mode, int priority, long timeToLive) 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: Message message - the JMS message being sent
	*					  int deliveryMode - new delivery mode for this message.
	*					  int priority - new priority level for this message.
	*					  long timeToLive - new message expiration for this one.
	*	<DESCRIPTION> 	: The method simply calls the overloaded send(destination, message, delivery mode, priority, timeToLive) operation with the default destination 
	*					assigned to this producer when it is created. <br>
	*	<EXCEPTION>
	*		JMSException - if the send failed due to some JMS-related error.
	*****************************************************************************/
    public void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
    {
        // Only the destination comes from the producer; the mode, priority and lifetime come from
        // the arguments.
        send(mDestination, message, deliveryMode, priority, timeToLive);
		return;
	}

    /*****************************************************************************
    *	<NAME>			: send(Destination destination, Message message) 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: Destination destination - The destination of this message.
	*					  Message message - the JMS message being sent.
	*	<DESCRIPTION> 	: The method simply calls the overloaded send(destination, message, delivery mode, priority, timeToLive) operation with the given destination 
	*					and the default settings assigned to this producer. <br>
	*	<EXCEPTION>
	*		JMSException - if the send failed due to some JMS-related error.
	*****************************************************************************/
    public void send(Destination destination, Message message)throws JMSException
    {
        send(destination, message, mDeliveryMode, mPriority, mTimeToLive);
		return;
	}

    /*****************************************************************************
	*	<NAME>			: send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive) 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: Destination destination - The new destination of this message.
	*					  Message message - the JMS message being sent
	*					  int deliveryMode - delivery mode for this message.
	*					  int priority - priority for this message.
	*					  long timeToLive - The message's lifetime (in milliseconds).
	*	<DESCRIPTION> 	: This method implements the real send operation. <br>
	*					  The JMS message is filled in and wrapped in an ILinkMessage, which provides the header.
	*					  Finally, the header and the message body are sent through the parent session.
	*	<EXCEPTION>
	*		JMSException - if the send fails due to some JMS-related error.
	*****************************************************************************/
	public void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
	{
	    // Only IOException is translated here; JMSExceptions from the closed check or the message
	    // setters propagate unchanged.
	    try
		{
			// This check comes before any setter, so a send on a closed producer leaves the
			// message unmodified.
			if (mParentSession == null)
			{
			    throw new JMSException("This producer is closed.");
			}
	
			//	Create the header message wrapping the JMS message
			ILinkMessage tempMessage = new ILinkMessage(2000);
	
			// These header fields are written onto the caller's own message object, so the caller
			// can still see them after send returns.
			message.setJMSDestination(destination);
			message.setJMSDeliveryMode(deliveryMode);
			message.setJMSPriority(priority);

			//	Ask session to create a new message ID for the message to be sent.
		    if (mDisableMessageID == false)
		    {   String messageID= ((ILSession)(mParentSession)).constructMessageID();
    			// The session builds the ID; with IDs disabled, any ID already on the message
    			// stays as it was.
    			message.setJMSMessageID(messageID);
    		}
    		
    		// One clock reading feeds both timestamps, so the JMS and internal timestamps are
    		// equal when both are set.
    		long time= System.currentTimeMillis();
    		if (mDisableMessageTimestamp == false)
    			message.setJMSTimestamp(time);

    		((ILMessage) message).setInternalTimeStamp(time);
    			
			// The lifetime is stored as given, with no current time added; a timeToLive of 60000
			// gives an expiration value of 60000. The ILMessage casts mean a Message from another
			// implementation fails with ClassCastException.
			message.setJMSExpiration(timeToLive);
            
            ((ILMessage) message).setInternalExpiration(timeToLive);

			// Wrapping happens after every field is stamped, so the header and body below are
			// built from the final message state.
			tempMessage.setInnerMessage((ILMessage)message);

			byte [] header= tempMessage.getHeaderByteArray();
			byte [] body= ((ILMessage)message).toByteArray();

			//	send the header and the body
			//	Synchronization is required here since we will have to maintain the sanity of the connection when we try to send data out from multiple threads.
			synchronized (mParentSession)
			{
			    ((ILSession)mParentSession).sendILMessage(header, body);
			}
		}

		catch (java.io.IOException e)
		{
		    // The IOException text goes into the message and the exception is linked, so callers
		    // can reach the cause through getLinkedException.
		    JMSException jmse= new JMSException("Cannot send the message:"+e.getMessage());
			jmse.setLinkedException(e);
			throw jmse;
		}
		
		return;
	}
    

    /*****************************************************************************
	*	<NAME>			: public void send(Queue queue, Message message) 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: Queue queue - The queue of this message.
	*					  Message message - the JMS message being sent
	*	<DESCRIPTION> 	: The method simply calls the overloaded send(destination, message) operation 
	*					  since the send operation for a queue is the same.
	*	<EXCEPTION>
	*		JMSException - if the send fails due to some JMS-related error.
	*****************************************************************************/
    public void send(Queue queue, Message message) throws JMSException
    {
        // The cast picks the Destination overload; without it the call would resolve back to this
        // Queue overload and recurse.
        send((Destination)queue, message);
		return;
	}

    /*****************************************************************************
	*	<NAME>			: public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive) 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: Queue queue - The queue of this message.
	*					  Message message - the JMS message being sent
	*					  int deliveryMode - delivery mode for this message.
	*					  int priority - priority for this message.
	*					  long timeToLive - The message's lifetime (in milliseconds).
	*	<DESCRIPTION> 	: The method simply calls the overloaded send(destination, message, delivery mode, priority, timeToLive) operation 
	*					  since the send operation for a queue is the same.
	*	<EXCEPTION>
	*		JMSException - if the send fails due to some JMS-related error.
	*****************************************************************************/
    public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
    {
        // The cast picks the Destination overload rather than recursing into this one.
        send((Destination)queue, message, deliveryMode, priority, timeToLive);
		return;
	}


    /*****************************************************************************
	*	<NAME>			: public Queue getQueue() 
	*	<RETURN VALUE> 	: Queue
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: This method returns the destination of the producer, which is the same destination to other Queue operation.
	*	<EXCEPTION>
	*		JMSException - if the queue cannot be retrieved due to some JMS-related error.
	*****************************************************************************/
    public Queue getQueue() throws JMSException
    {
        // The default destination is cast, so a non-Queue destination throws ClassCastException,
        // while a null destination returns null.
        return (Queue)this.mDestination;
	}
}
