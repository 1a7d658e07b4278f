/*
 * Base for a line-oriented socket session that runs on its own service thread. start installs
 * InnerRunner and notifies the listener of the connection. The runner greets the client, reads
 * lines until the quit flag is set, and hands each nonempty line to serve. However the loop ends,
 * the runner's finally calls stop, which closes the writer and socket and notifies the listener of
 * the disconnect.
 */
package com.dravefen.mi.runtime.console;

import com.dravefen.service.ThreadedService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.Socket;

public abstract class SocketHandler extends ThreadedService {
	
	public static interface ControlHandleListener {
		public void connect (ControlHandlerEvent event);
		public void disconnect (ControlHandlerEvent event);
	}

	public static class ControlHandlerEvent {
		private String name;
		private String address;
		
		public ControlHandlerEvent(String name, String address) {
			this.name = name;
			this.address = address;
		}
		
		public String getAddress() {
			return address;
		}
		
		public String getName() {
			return name;
		}
		
	}
	
	private boolean quit;
	
    protected Socket socket;
    protected ControlHandleListener listener;

    private String name;
    /**
     * Filled from the socket's local address, both here and in the runner.
     */
    private String address; // client
    
    protected PrintWriter out = null;

    public SocketHandler(Socket socket, String name, ControlHandleListener listener) {
        this.socket = socket;
        this.name = name;
        this.listener = listener;
        address = socket.getLocalAddress().toString();
    }
    
    public boolean isQuit() {
        return quit;
    }
    
    public void setQuit(boolean q) {
        quit = q;
    }

    public String getName() {
        return name;
    }
    
    /**
     * out is created only when the runner starts, so subclasses can write to it only from welcome,
     * serve and quit.
     */
    public void start() throws Exception {
    	if (getState().equals("RUNNING")) return;
    	setState("STARTING");
    	
        setRunnable(new InnerRunner());
        setPriority(Thread.MAX_PRIORITY-4);
        
    	super.start();
        listener.connect(new ControlHandlerEvent(name, address));
    }
    
    protected abstract void welcome();
    protected abstract void serve(String cmd);
    protected abstract void quit(String cmd);
    
    public void stop() throws Exception {
		logger.trace("SocketHandler enter stop().");
    	// The STOPPING check lets only the first caller go on, so the listener hears a single
    	// disconnect even when stop is called both from outside and from the runner's finally.
    	if (getState().equals("STOPPED")) return;
    	if (getState().equals("STOPPING")) return;
    	if (!getState().equals("STOPPING")) 
    		setState("STOPPING");    	

		m_shouldStop = true;
		
		this.quit = true;
        if (out!=null) out.close();
        // Closing the socket unblocks a readLine waiting in the runner, which then throws and
        // reaches its finally.
        if (socket!=null) socket.close();
        socket = null;
        
		logger.trace("socket closed.");
		
		logger.trace("invoke listener.");		
    	listener.disconnect(new ControlHandlerEvent(name, address));
    	
    	super.stop();
		logger.trace("exit stop().");	    	    	
    }    
    
    class InnerRunner implements Runnable {
    	public void run() {
    		String address = socket.getLocalAddress().toString();

    		try {
		        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		        out = new PrintWriter(socket.getOutputStream(), true);
		        
		        int nullCount = 0;//connection check
		        
		        String cmd = "";
		        welcome();
		        while (!isQuit()) {


					cmd = in.readLine(); // block - read 

					// Empty or null reads are counted and any real command resets the count; on
					// the eleventh empty read in a row, when the count already equals 10, quit is
					// called and the loop ends.
					if (cmd == null || cmd.length() == 0) {
						// 접속을 중지하는 시점로 보면 될듯.
						if(nullCount == 10){
							quit("");
							setQuit(true);
						}
						nullCount++;
					} else {
						nullCount = 0;
						logger.debug("Request: "+cmd);
						serve(cmd);
					}            					

		        }	
				out.close();			
	            in.close();	
            
            } catch(InterruptedIOException iex) {
				// Exceptions raised after the quit flag is set come from the socket being closed
				// on purpose, so they are not logged.
				if (!isQuit()) {
            		logger.trace("exception thrown : ", iex);				
				}
            }catch (IOException ioex) {
				if (!isQuit()) {
					logger.trace("exception thrown : ", ioex);
				}
            } catch (Throwable t) {
			    if (!isQuit()) {
            		logger.trace("exception thrown : ", t);				    	
			    }
		    } finally {
		    	try {
    	    	    stop();
    	    	} catch (Exception e) {
    	    		logger.debug("stop problem, ", e);
    	    	}
		    }
	    }
    }
}
