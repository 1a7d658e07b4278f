package com.dravefen.service;

import com.dravefen.util.StringBundle;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * The SocketConnectionService class is ultimately derived from the BasicService
 * class and is responsible for starting and stopping a ServerSocket on a
 * configured port. The SocketConnectionService class is abstract and requires
 * subclasses to implement the following method:
 * 
 * SocketConnectionService's methods: 
 *     serve
 *       This method must implement incoming handshake and protocol 
 *       negotiations and must handle all setup and tear down of the socket 
 *       connection by itself.  All input and output should be handled within 
 *       the SocketConnectionService itself to ensure the integrity of the 
 *       socket/stream connection.  In addition, the serve method is invoked 
 *       each time a new socket connection is made to the serverSocket.
 * 
 *
 * The following property definitions are read from the service settings 
 * file for this service class:
 * <blockquote><pre>
 * # Canonical name of the SocketConnectionService
 * class=com.dravefen.service.SocketConnectionService
 * 
 * # The address reported when the server socket is opened
 * address=192.168.254.1
 * 
 * # The port to listen on (required)
 * port=2345
 * 
 * # Socket timeout in seconds, default 120. 0 for infinity 
 * timeout=300 
 * </pre></blockquote>
 * 
 * @see com.dravefen.service.ServerService
 */

public abstract class SocketConnectionService extends ThreadedService {

    protected  ServerSocket m_serverSocket;

    protected StringBundle sb = StringBundle.getBundle(SocketConnectionService.class);
        
    /**
     * Basic constructor of the ServerSocket service.  BasicService must be
     * configured prior to starting the socket.
     *
     */
    public SocketConnectionService()  {
        super();
    }

  /**
   * @miroledoc
   * Process a new Socket connection that has been made to the ServerSocket.
   * This method is invoked each time a new Socket connection is made to the
   * ServerSocket and passes the Socket on to serve.
   * 
   * @param s Client socket connection to use for serving loop
   * @exception Exception
   */
    protected void preServe(Socket s) throws Exception {
		serve( s);
	}

	public abstract void serve( Socket s) throws Exception;
    
  /**
   * @miroledoc
   * Start the SocketConnectionService process
   * <p>
   * @exception Exception Bubbled exception from other classes.
   */
    public void start() throws Exception {
		// A second start while RUNNING does nothing, so the server socket is never opened twice.
		if( getState().equals( "RUNNING" ) ) {
			return;
		}//end if
		setState( "STARTING" );
		// Opened before the runner is installed, so a missing port fails start before any thread
		// exists and leaves the state STARTING.
		m_serverSocket = openServerSocket();
		setRunnable(new SocketServerRunner());
		super.start();
    }

    /**
     * 
     * @return an opened ServerSocket, configured according to the property settings
     * @throws IOException upon a configuration problem with the port
     */
    private ServerSocket openServerSocket() throws IOException {
    	// Port 0 is the default and is rejected below, so the port property is required.
    	int port = config.getIntProperty("port", 0);
    	// The address is only logged; the socket below is bound by port alone.
    	String address = config.getProperty("address", "127.0.0.1");    	
    	// Seconds to milliseconds: the default 120 gives 120000 ms, and 0 means accept waits
    	// without limit.
    	int timeout = config.getIntProperty("timeout", 120 ) * 1000;
		if( port == 0 ) {
			throw new ConnectException( sb.getString( "socket.port" ) );
		} // end if
		logger.info( sb.getStringFormat( "socket.open",String.valueOf( port ) , address ));
		ServerSocket res = new ServerSocket( port );
		// With a timeout, accept returns with an InterruptedIOException each period, so the runner
		// can recheck shouldStop.
		res.setSoTimeout( timeout );
		return res;
    }
    
    /**
     * Stops the service from accepting new incoming socket connections by
     * closing the server socket, then stops the thread.
     * 
     */
	public void stop() throws Exception {
		if( getState().equals( "STOPPED" ) ) {
			return;
		} // end if
		if( !getState().equals( "STOPPING" ) ) {
			setState( "STOPPING" );
		} // end if
		// Set before the socket is closed, so the SocketException from a blocked accept is taken
		// as shutdown and not as a reason to reopen.
		m_shouldStop = true;
		if( m_serverSocket != null ) {
	    	m_serverSocket.close();
		}//end if
		m_serverSocket = null;
		super.stop();
	}

    /**
	 * SocketServerRunner waits for a client socket connection, configures any
	 * given resources and passes the socket to the serve method for processing.
	 */
    class SocketServerRunner implements Runnable {
	public void run(){
	    Socket socket = null;
	    while(!shouldStop()){
		try{
                    socket = m_serverSocket.accept();
                    // Each client socket gets the same timeout as the server socket, read again
                    // from the property.
                    socket.setSoTimeout( config.getIntProperty("timeout", 120 ) * 1000 );
                    // serve runs on this thread, so no other connection is accepted until it
                    // returns.
                    preServe(socket);
                    continue;
		}catch(InterruptedIOException ex){
		    // A timeout while running just retries; after a stop it falls through to the break.
		    if(!shouldStop()){
			continue;
		    }
		}catch(SocketException socketEx){
		    // During shutdown, continue leads back to the loop test, which then ends the loop.
		    if(shouldStop()){
			continue;
		    }
                    logger.debug(
                        "SocketException thrown from serve on socket " +
                        socket + ":" + socketEx.toString(), socketEx);
                    //try to regain control of the socket
                    try{
                        // Any other socket error replaces the server socket and accepting goes on;
                        // if reopening fails, the loop ends.
                        if( m_serverSocket != null ) {
                            m_serverSocket.close();
                        }//end if
                        m_serverSocket = openServerSocket();
                        continue;
                    }catch(IOException e){
                        logger.debug("Socket reopen problem: ", e);
                    }
                }catch(Throwable t){
                    // Errors thrown out of serve are logged only while running, and the loop keeps
                    // accepting.
                    if(!shouldStop()){
		                logger.debug("Exception thrown from serve on socket "
                        		     + socket + ":" + t.toString(), t);
		    }
		    continue;
		}
		// Reached only after a timeout that comes after a stop, or after a failed reopen.
		break;
	    }
	}
    }

}
