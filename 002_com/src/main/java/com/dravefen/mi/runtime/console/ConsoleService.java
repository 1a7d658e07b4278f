/*
 * Accepts console connections and keeps one running server per session. serve gives each socket a
 * unique handler name, wraps the ConsoleHandler in a BasicServer, starts it and stores it under
 * that name. The handler calls connect and disconnect on this listener, and disconnect removes the
 * entry under the same name. stop stops every stored server, killing any whose stop returns false,
 * before stopping the listening service itself.
 */
package com.dravefen.mi.runtime.console;

import com.dravefen.mi.runtime.Product;
import com.dravefen.service.BasicServer;
import com.dravefen.service.SocketConnectionService;
import com.dravefen.util.StringBundle;

import java.net.BindException;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConsoleService extends SocketConnectionService implements SocketHandler.ControlHandleListener {

	private Map conns = Collections.synchronizedMap(new HashMap());
	private StringBundle sb = StringBundle.getBundle("com.dravefen.mi.runtime");
	private int handleCount = 0;
	/**
	 * Only ever incremented, so handler names stay unique after sessions end, while handleCount
	 * follows the sessions that are still live.
	 */
	private int nextHandleId = 0;
	
	public void connect(SocketHandler.ControlHandlerEvent event) {
		logger.info(sb.getStringFormat("console.connected", event.getAddress()));
	}
	
	
	public void disconnect(SocketHandler.ControlHandlerEvent event) {
		logger.info(sb.getStringFormat("console.disconnected", event.getAddress()));
		conns.remove(event.getName());
		handleCount--;
	}
	
	
    public void serve(Socket socket) throws Exception {
    	handleCount++;
    	String name = "controlHandler"+(nextHandleId++);
    	logger.debug(name);
		SocketHandler client = new ConsoleHandler(logger,
				socket, name, this);

		BasicServer server = new BasicServer(client);
		server.start();
		
		conns.put(name, server);
    }
    
    
    
    public void start() throws Exception {
        try {
            super.start();
        } catch(BindException e) {
			// A port already in use is logged together with the configured port and rethrown, so
			// startup still fails.
			logger.error(sb.getStringFormat("bind.error", getConfig().getProperty("port"), Product.getProductName()));
            throw e;
		}
    }
    
    
    
    public void stop() throws Exception {
		// A repeated stop does nothing once the state is STOPPED.
		if (getState().equals("STOPPED"))
			return;
	
		if (!getState().equals("STOPPING"))
			setState("STOPPING");		
		
		logger.trace(sb.getString("console.cleanup"));
		
		for (Iterator iter = conns.values().iterator(); iter.hasNext(); ) {
			BasicServer server = (BasicServer) iter.next();
			boolean res = server.stop();
			if (res == false) server.kill();
		}
    	
		super.stop();
    }	
    
    
	public String getServiceName() {
		return "ConsoleController";
	}	
}
