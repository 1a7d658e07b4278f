/*
 * Calls ping() on the parent ILSession every 5 seconds from a daemon thread. The first non-zero
 * result that does not come from a stop request is reported through event(1000) and ends the loop.
 */
package com.dravefen.ILinkAPI.jms;

/**				
 * This thread regularly pings the parent session to check its connection. <br>
 * If a ping fails, the session is notified of the disconnection and the thread stops. <br>
 */


public class ILSessionConnectionCheckerThread extends Thread
{
	private static final String mILSessionConnectionCheckerThreadName= "ILSessionConnectionChecker-";
	/**
	 * Shared counter that gives each checker thread its own name suffix.
	 */
	private static int mNextSequenceNo= 0;
	
 	ILSession	mParentSession= null;
	private boolean mStop= false;
	/**
	 * Set while run() executes, so that stopThread can interrupt a ping or sleep in progress.
	 */
	private Thread self = null;
    protected ILSessionConnectionCheckerThread(ILSession session)
    {
        this.mParentSession= session;
	    this.setName(mILSessionConnectionCheckerThreadName + mNextSequenceNo++);
    	this.setDaemon(true);
	}


	public void run()
	{
		synchronized (this) { self = Thread.currentThread(); }

		int ret = 0;
	    while (!mStop)
		{
		    ret = mParentSession.ping();
	    	// A ping cut short by the session's own close is no broken connection.
	    	if (ret != 0 && !mStop) {
				mParentSession.event(1000);
		    	// Setting the flag after reporting means the session is notified of one failure at
		    	// most.
		    	mStop = true;
			}
			// wait before the next ping
			try { Thread.sleep(5000); } catch (InterruptedException ie) {}
		}

		synchronized (this) { self = null; }
	}


    public void stopThread ()
	{
		mStop = true;
		// The interrupt wakes the 5 second sleep, so the thread exits without waiting it out.
		synchronized (this) { if (self != null) self.interrupt(); }
	}
}
