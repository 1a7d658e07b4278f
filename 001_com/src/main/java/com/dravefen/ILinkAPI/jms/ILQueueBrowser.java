/*
 * Browses a queue through a browser object kept on the server. The constructor asks the server to
 * create one and keeps the ID from the reply. hasMoreElements and nextElement each send one
 * request carrying that ID and the optional selector, and close asks the server to delete the
 * browser. Every exchange builds a type-2001 ILinkMessage wrapping an ILinkRequestMessage, then
 * sends the request and reads the reply inside one block synchronized on the parent session, so no
 * other thread's traffic falls between request and reply. ILQueueEnumeration drives the two
 * protected query methods, which turn errors into false or null instead of throwing.
 */
package com.dravefen.ILinkAPI.jms;

import java.io.IOException;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;

/**				
 * This class implements an I-Messenger JMS queue browser. 
 * A queue browser can be created (and closed) only by a parent session.
 * The browsing itself is done by a server-side browser object, which is driven by a set of browser request messages sent to the I-Messenger server. 
 */


public class ILQueueBrowser implements QueueBrowser
{
	private Queue mQueue= null;		// the Queue which this browser is checking
	private Session mParentSession= null;	//the parent session
	private String mBrowserID= null;	// identification of the browser
	private String mSelectorExpression= null;	// Message selector used when sending browsing requests to the server.


	/*****************************************************************************
	*	<NAME>			: protected constructor 
	*	<PARAMETERS>	: Session parentSession - the parent session
	*					  Queue queue - the queue to be browsed
	*					  String selectorExpression - the message selector, or null
	*	<DESCRIPTION> 	: Creates a ILQueueBrowser object to enable message browing for a Queue by asking the server to create a browser. 
	*	<EXCEPTION>
	*		JMSException - if it fails to create the browser for some reason.
	*		IOException - if the communication with the server fails.
	*****************************************************************************/
	protected ILQueueBrowser(Session parentSession, Queue queue, String selectorExpression)throws JMSException, IOException
	{
		this.mParentSession= parentSession;
		this.mQueue= queue;
		this.mSelectorExpression= selectorExpression;
						         
		//	First, create a message that will talk to server
		ILinkMessage browserCreationMessage= new ILinkMessage(2001);
		// Request 3010 carries the queue name and empty arguments; no selector is attached at
		// creation.
		ILinkRequestMessage requestMessage= new ILinkRequestMessage(3010, mQueue.getQueueName(), "", "");
		
		browserCreationMessage.setInnerMessage(requestMessage);
		byte [] header= browserCreationMessage.getHeaderByteArray();
		byte [] body= requestMessage.toByteArray();

		//	send the header and the body
		//	Synchronization required here since we'll have to maintain sanity of the connection when we try to send data out from multiple threads
		synchronized (mParentSession)
		{
		    ((ILSession)mParentSession).sendILMessage(header, body);
			((ILSession)mParentSession).readILMessage(browserCreationMessage);
		}
		
		// The reply is cast to a report, so a reply of any other type raises ClassCastException.
		ILinkReportMessage reportMessage= (ILinkReportMessage)(browserCreationMessage.getContents());
		if (reportMessage.getReportCode() == 4007)		// successfully done!
		{
		    // Argument1 of the report becomes the ID sent with every later request.
		    mBrowserID= reportMessage.getArgument1();
		}
		else
		{
		    throw new JMSException("Unable to create the browser.");
		}

		return;
	}



	/*****************************************************************************
	*	<NAME>			: hasMoreElements 
	*	<RETURN VALUE> 	: boolean - true if the server reports more elements, false otherwise or on error
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: Checks if there are more elements in the browser.
	*****************************************************************************/
	protected boolean hasMoreElements()
	{
		// Any IOException or JMSException reads as "no more elements", so a broken connection ends
		// an enumeration without an exception.
		try
		{
			ILinkMessage browserMessage= new ILinkMessage(2001);
			// Request 3011 names the queue and this browser's ID.
			ILinkRequestMessage requestMessage= new ILinkRequestMessage(3011, mQueue.getQueueName(), mBrowserID, "");
            // The selector is sent as bytes in the request extension on every query; with no
            // selector, no extension is set.
            if (mSelectorExpression != null)
                requestMessage.setExtension(mSelectorExpression.getBytes());

			browserMessage.setInnerMessage(requestMessage);
			byte [] header= browserMessage.getHeaderByteArray();
			byte [] body= requestMessage.toByteArray();

			//	send the header and the body
			//	Synchronization required here since we'll have to maintain sanity of the connection when we try to send data out from multiple threads
			synchronized (mParentSession)
			{
				((ILSession)mParentSession).sendILMessage(header, body);
			((ILSession)mParentSession).readILMessage(browserMessage);
			}
			
			ILinkReportMessage reportMessage= (ILinkReportMessage)(browserMessage.getContents());
			// Only report code 3011 means more elements; any other code returns false.
			if (reportMessage.getReportCode() == 3011)		
			{
				return true;
			}
			else
			{
				return false;
			}
        }
	    catch (IOException e)
	    {
		    return false;
		}
		catch (JMSException e)
		{
			return false;
		}
	}

	/*****************************************************************************
	*	<NAME>			: nextElement 
	*	<RETURN VALUE> 	: Object - the next message in the browser, or null if there is none or on error
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: Gets the next message in the browser.
	*****************************************************************************/
	protected Object nextElement()
	{
		try
		{
			ILinkMessage browserMessage= new ILinkMessage(2001);
			// Request 3012 asks for the next message of this browser.
			ILinkRequestMessage requestMessage= new ILinkRequestMessage(3012, mQueue.getQueueName(), mBrowserID, "");
            if (mSelectorExpression != null)
                requestMessage.setExtension(mSelectorExpression.getBytes());

			browserMessage.setInnerMessage(requestMessage);
			byte [] header= browserMessage.getHeaderByteArray();
			byte [] body= requestMessage.toByteArray();

			//	send the header and the body
			//	Synchronization required here since we'll have to maintain sanity of the connection when we try to send data out from multiple threads
			synchronized (mParentSession)
			{
				((ILSession)mParentSession).sendILMessage(header, body);
				((ILSession)mParentSession).readILMessage(browserMessage);
			}

			// The reply's message type decides the result: type 2000 carries a message that is
			// returned as is, while 2002 and any other type give null.
			if (browserMessage.getMessageType() == 2002)
			{
				return null;
			}
			else if (browserMessage.getMessageType() == 2000)
			{
				return browserMessage.getContents();
			}
			else
			{
			    return null;
			}
        }
	    catch (IOException e)
	    {
		    return null;
		}
		catch (JMSException je)
			{ return null; }
	}


	/*****************************************************************************
	*	<NAME>			: public Queue getQueue()
	*	<RETURN VALUE> 	: Queue
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: Gets the Queue associated with this queue browser.
	*****************************************************************************/
	public Queue getQueue() throws JMSException
	{
	    return mQueue;
	}

	/*****************************************************************************
	*	<NAME>			: getMessageSelector 
	*	<RETURN VALUE> 	: String
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: Gets the message selector expression of this queue browser.
	*****************************************************************************/
	public String getMessageSelector() throws JMSException
	{
	    return mSelectorExpression;
	}

	/*****************************************************************************
	*	<NAME>			: getEnumeration 
	*	<RETURN VALUE> 	: Enumeration
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: Gets an enumeration for browsing the current queue messages.
	*****************************************************************************/
	public Enumeration getEnumeration() throws JMSException
	{
	    // Each call returns a new enumeration over this same browser, and all of them send the
	    // same browser ID to the server.
	    return (Enumeration)(new ILQueueEnumeration(this));
	}
	

	/*****************************************************************************
	*	<NAME>			: close 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: This method asks the server to delete the browser, tells its parent session to delete any record of this browser 
	*					  and then releases its reference to the session. <br>
	*	<EXCEPTION>
	*		JMSException - if the close fails due to some JMS-related error.
	*****************************************************************************/
	public void close()throws JMSException
	{
		// A null session marks a browser that is already closed, so repeated closes do nothing.
		if (mParentSession == null)
			return;
		try
		{
			//First, inform the server we no longer need this particular browser
			ILinkMessage browserDeletionMessage= new ILinkMessage(2001);
			// Request 3013 carries the ID of the browser to be deleted.
			ILinkRequestMessage requestMessage= new ILinkRequestMessage(3013, mQueue.getQueueName(), mBrowserID, "");
			
			browserDeletionMessage.setInnerMessage(requestMessage);
			byte [] header= browserDeletionMessage.getHeaderByteArray();
			byte [] body= requestMessage.toByteArray();

			//	send the header and the body
			//	Synchronization required here since we'll have to maintain sanity of the connection when we try to send data out from multiple threads
			synchronized (mParentSession)
			{
				((ILSession)mParentSession).sendILMessage(header, body);
				((ILSession)mParentSession).readILMessage(browserDeletionMessage);
			}

		    //Then ask parent session to clear its record of the browser.

			((ILSession)mParentSession).cleanBrowser(this);
			
			// The session record is cleared before the reply is checked, so it is gone even when
			// the server reports a failure.
			ILinkReportMessage reportMessage= (ILinkReportMessage)(browserDeletionMessage.getContents());
			// The session reference is dropped only after code 4045; on any other code it stays
			// set, so a later close sends the deletion request again.
			if (reportMessage.getReportCode() == 4045)		// successfully done!
			{
				mParentSession= null;
			}

			else
			    throw new JMSException("Unable to close the queue browser.");
			
			return;
		}

		catch (IOException e)
		{
		    // When the IOException comes from the exchange, cleanBrowser has not run yet, so the
		    // session still holds its record of the browser.
		    throw new JMSException("Unable to close the queue browser: " + e.toString());
		}
	}
}
