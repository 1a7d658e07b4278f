/*
 * Replies to a high-availability stop request with a BA_RES_BROKER_STOP message naming this
 * broker. It then sets the system property mi.runtime.stop.ha to true, looks up the engine in the
 * initial context and calls exit(3000).
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.Engine;
import com.dravefen.mi.runtime.config.Configurator;

import javax.naming.Context;

import org.jdom.Document;
import org.jdom.Element;

public class WorkerAB_REQ_BROKER_HA_STOP extends Worker {
    /**
     * Constructor for WorkerAB_REQ_BROKER_HA_STOP
     */
    public WorkerAB_REQ_BROKER_HA_STOP(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {    	  
    	MIContent sndContent = getBasicMIContent(BA_RES_BROKER_STOP, rcvContent.getContentUUID(), rcvContent.getReceiverUUID());
    	Document doc = sndContent.getBody();
    	Element rootElem = doc.getRootElement(); 
		
    	Element brokerElem = new Element("broker");
    	rootElem.addContent(brokerElem);    	
    	brokerElem.setAttribute("uid", Configurator.getUID());
    	brokerElem.setAttribute("name", Configurator.getName());
    	sendMessage(sndContent);
        
        // Set after the reply and before exit is requested, so it is already in place when exit
        // runs.
        System.setProperty("mi.runtime.stop.ha", "true");
        
        // An interrupted pause is ignored, so exit is still requested.
        try {
            Thread.sleep(10);
        } catch (InterruptedException e1) {
        }
        
        try {
        	Context ctx = getInitialContext();
        	Engine engine = (Engine)ctx.lookup("mi/env/etc/engine");
			engine.exit(3000);        		
		} catch (Exception e) {
			// Lookup or exit failures are only printed; the reply has already been sent.
			e.printStackTrace();
		}
    }
}
