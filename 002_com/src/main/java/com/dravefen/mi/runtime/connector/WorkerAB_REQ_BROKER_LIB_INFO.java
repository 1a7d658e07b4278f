/*
 * Answers a library-info request with a BA_RES_BROKER_LIB_INFO reply. Its broker element carries
 * this broker's uid and name, plus the product version as lib_version.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.Product;
import com.dravefen.mi.runtime.config.Configurator;

import org.jdom.Element;

public class WorkerAB_REQ_BROKER_LIB_INFO extends Worker {
    /**
     * Constructor for WorkerAB_REQ_BROKER_LIB_INFO
     */
    public WorkerAB_REQ_BROKER_LIB_INFO(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
    	MIContent sndContent = getBasicMIContent(BA_RES_BROKER_LIB_INFO, rcvContent.getContentUUID(), rcvContent.getReceiverUUID());
		Element rootElem = sndContent.getBody().getRootElement();
		
		Element brokerElem = new Element("broker");
		brokerElem.setAttribute("uid", Configurator.getUID());
		brokerElem.setAttribute("name", Configurator.getName());
		// The version comes from Product, not from the request.
		brokerElem.setAttribute("lib_version", Product.getVersion());
		rootElem.addContent(brokerElem);

		sendMessage(sndContent);
    }
}
