/*
 * Adapts ILQueueBrowser to java.util.Enumeration: each call goes straight to the browser, which
 * makes one server round trip per call.
 */
package com.dravefen.ILinkAPI.jms;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**				
 * This class implements this enumeration class for the JMS queue browser. 
 */


class ILQueueEnumeration implements Enumeration
{
	ILQueueBrowser mParentBrowser= null;

	protected ILQueueEnumeration(ILQueueBrowser browser)
	{
	    mParentBrowser= browser;
	}

	public boolean hasMoreElements()
	{
	    return mParentBrowser.hasMoreElements();
	}


	public Object nextElement()
	{
		// A null from the browser, whether for the end of the queue or for any error, becomes
		// NoSuchElementException.
		Object returnObject= mParentBrowser.nextElement();

		if (returnObject == null)
		{
			throw new NoSuchElementException("There is no more element in the queue.");
		}

		else
		{
			return returnObject;
		}
	}
}
