/*
 * Polls the parent session's listener consumers on a daemon thread and hands each received message
 * to that consumer's MessageListener. run loops until stopThread sets mStop or the session stops
 * being started. stopThread also interrupts the thread through self, so a pending sleep ends at
 * once.
 */
package com.dravefen.ILinkAPI.jms;

import java.util.LinkedList;

import javax.jms.JMSException;

/***************************<ILListenerHandlerThread>************************
*
* Description
*   The thread is spawned by a session for handling incoming messages.
*
*
******************************************************************************/

class ILListenerHandlerThread extends Thread
{
	private static final String mILListenerHandlerThreadName = "ILListenerHandler-";
	private static int mNextSequenceNo = 0;

	ILSession mParentSession = null;
	private boolean mStop = false;
	private boolean mStopped = true;
	private Thread self = null;

	protected ILListenerHandlerThread(ILSession parentSession){
		mParentSession = parentSession;
		// Threads are numbered in the order they are created: the first is named
		// ILListenerHandler-0.
		setName(new StringBuffer(mILListenerHandlerThreadName).append(mNextSequenceNo++).toString());
		setDaemon(true);
	}

	/**
	 * Main loop.
	 */
	public void run(){
		synchronized (this)
		{
			self = Thread.currentThread();
		}
		mStopped = false;
		LinkedList	list = mParentSession.getListenerConsumerList();
		boolean		allEmpty = true;
		ILMessage	message;
		ILMessageConsumer consumer;

		try	{
			while ( !mStop && mParentSession.isStarted() ){	
				allEmpty = true;
				
				// The list stays locked through each onMessage call, so code that synchronizes on
				// the same list waits for the whole pass.
				synchronized (list)
				{
					for (int i = 0; i < list.size(); i++)
					{
						consumer = (ILMessageConsumer)list.get(i);
						message = (ILMessage)consumer.receiveNoWait();
						if (message != null)
						{
							consumer.getMessageListener().onMessage(message);
							allEmpty = false;
						}
					}
				}
				
				if (allEmpty)
				{
					// Sleeps only after a pass in which no consumer had a message, so a busy
					// consumer is polled again without delay.
					Thread.sleep(100);
				}
			}
		}

		catch (JMSException jmse){}
		catch (InterruptedException ie){}
		finally {
		synchronized (this)
		{
			if (self != null)
			{
				self = null;
			}
		}
		mStopped = true;
		}
	}

	/**
	 *	This method tells the thread to stop.
	 */
	protected void stopThread()
	{
		mStop = true;
		synchronized (this)
		{
			if (self != null)
			{
				self.interrupt();
			}
		}
	}

	/**
	 * tells whether its execution has stopped.
	 */
	protected boolean isStopped(){
		return mStopped;
	}
}
