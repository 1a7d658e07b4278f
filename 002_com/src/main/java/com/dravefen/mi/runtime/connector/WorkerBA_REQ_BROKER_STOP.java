/*
 * Announces this broker's stop by sending a new request with a fresh UUID and this runtime's UID.
 * Its body holds one broker element with the configured uid and name. The received content is
 * never read.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.util.UUID;

import org.jdom.Element;

public class WorkerBA_REQ_BROKER_STOP extends Worker {

    public WorkerBA_REQ_BROKER_STOP(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    public void run() {
        MIContent sndContent = getBasicMIContent(BA_REQ_BROKER_STOP, UUID.next(), Configurator.getUID());
        Element rootElem = sndContent.getBody().getRootElement();

        Element brokerElem = new Element("broker");
        brokerElem.setAttribute("uid", Configurator.getUID());
        brokerElem.setAttribute("name", Configurator.getName());
        rootElem.addContent(brokerElem);
        sendMessage(sndContent);
    }
}
