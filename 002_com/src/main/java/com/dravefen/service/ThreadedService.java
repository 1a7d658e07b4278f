package com.dravefen.service;

import com.dravefen.util.StringBundle;

/**
 * Supports the multi-thread processing of an application's service by runnable
 * objects. The ThreadService implementation is in control of the starting and
 * stopping of runnable threads.
 */
public abstract class ThreadedService extends BasicService {

	/**
	 * Stores the Thread object used by the Service class to run a service in a
	 * thread using start and stop.
	 */
	private Thread m_thread = null;

	/**
	 * Stores the Runnable object that is to be run within the Thread object
	 * when started and stopped.
	 */
	private Runnable m_runnable = null;
	/**
	 * Use to stash threadTimeout value to control
	 * the join time when stopping the Thread.
	 */
	private int m_threadTimeOutValue = 15000;
	/** Quick indicator to stop thread processing */
	protected boolean m_shouldStop = false;

	protected ThreadGroup tg = new ThreadGroup( "com.dravefen.service" );

	private StringBundle sb = StringBundle.getBundle( ThreadedService.class );
	
	/** Priority of the Thread*/
	private int priority = Thread.NORM_PRIORITY;
	/**
	 * Tells whether the service running in this thread has been asked to stop.
	 * 
	 * @return true  this service should stop running.
	 */
	 public boolean shouldStop(){
	    return m_shouldStop;
	 }//end shouldStop

	 /**
	  * Assigns the Runnable object being run by a thread.
	  * @param runnable Runnable object to be run by a thread.
	  */
	 public void setRunnable(Runnable runnable) throws IllegalThreadStateException{
	    // The runnable cannot be swapped while the thread is alive; once it has ended, a new one
	    // may be set.
	    if(m_thread != null && m_thread.isAlive()){
	       throw new IllegalThreadStateException(sb.getString("threaded.alreadyRunning") );
	    }else{
	       m_runnable = runnable;
	    }//end if/else
	 }//end setRunnable

	 /**
	  * @miroledoc Attempts to assign m_thread to the input parameter.
	  */
	 public void setThread(Thread thread) throws IllegalThreadStateException{
	     if(m_thread != null && m_thread.isAlive()){
	     	throw new IllegalThreadStateException(sb.getString("threaded.alreadyRunning") );
	     }else{
	     	m_thread = thread;
	     }//end if/else
	  }//end setThread
	 
	 /**
	  * Simple method to allow access to running Thread.
	  * 
	  * @return Thread that is running.
	  */
	  public Thread getThread(){
	     return m_thread;
	  }//end getThread
	 /**
	  * @miroledoc
	  * Set the priority of the Runnable Thread.
	  * @param priorityValue integer value priority level for Thread.
	  */
	 public void setPriority(int priorityValue){
		 priority = priorityValue;
	 }
	 /**
	  * @miroledoc
	  * Get the priority of the Runnable Thread.
	  * @return int numeric value of priority set for instantiated Thread.
	  */
	 public int getPriority(){
	 	return priority;
	 }
	
    /**
     * @miroledoc
	 * Start the original thread of operation, if there is one.
	 */
	public void start() throws Exception {
		if( getState().equals( "RUNNING" ) ) {
			return;
		}//end if
        if(!getState().equals("STARTING")) {
			setState("STARTING");
        }//end if
		// A thread is built only when none was given by setThread or left over; stop clears it, so
		// each restart gets a fresh Thread.
		if( m_thread == null ) {
	  	  // Threads join the tg group and take the service name.
	  	  m_thread = new Thread( tg, m_runnable ,getServiceName());
	      m_thread.setPriority( priority );
		}//end if
		m_shouldStop = false;
		m_thread.start();
		// RUNNING is set once the thread is started, not when the runnable begins its work.
		setState( "RUNNING" );
	}//end start
	
    /**
     * @miroledoc
     * Allows for a more involved shutdown process.
     *
     * @exception Exception Defensive against any base classes that may choose to report problems.
     */
    public void stop() throws Exception	{
		if( getState().equals( "STOPPED" ) ) {
			return;
		} // end if
        if( !getState().equals( "STOPPING" ) ) {
			setState( "STOPPING" );
        } // end if
		// With no thread, the method returns here and the state stays STOPPING.
		if( m_thread == null ) {
			return;
		} // end if
		m_shouldStop = true; // Stop any active running flag
		if( m_thread != null ) {
	    	if( logger.isDebugEnabled() ) {
	    	    logger.debug( sb.getStringFormat("threaded.threadStop" , m_thread ) );
	    	}//end if
			if( m_thread != null ) {
			    // The interrupt wakes a thread blocked in wait, sleep or join. The shouldStop flag
			    // set above is what ends its loop.
			    m_thread.interrupt();
			}//end if
			// Wait a limited time for the thread to finish
			try {
			    if( m_thread != null ) {
					// Waits at most m_threadTimeOutValue ms (15000 by default); the thread may
					// still be alive when the state becomes STOPPED.
					m_thread.join( m_threadTimeOutValue );
				}//end if
			} catch( InterruptedException e ) {
			} // end try/catch
			// The reference is dropped even when the join timed out.
			m_thread = null;
		} // end if
		setState( "STOPPED" );
    }//end stop

}// end ThreadedService
