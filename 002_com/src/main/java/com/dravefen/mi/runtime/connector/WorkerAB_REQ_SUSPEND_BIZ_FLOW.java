/*
 * Answers a request to suspend a business flow without changing any flow state. It reads the
 * biz_flow uid and the broker uid from the request body and compares the broker uid with this
 * runtime's configured UID. It then looks up the flow manager through JNDI and sends a response.
 * Every reply it sends carries result false.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.Product;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.FlowManager;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;

public class WorkerAB_REQ_SUSPEND_BIZ_FLOW extends Worker {

    public WorkerAB_REQ_SUSPEND_BIZ_FLOW(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    public void run() {
        Document doc = rcvContent.getBody();
        Element rootElem = doc.getRootElement();
        // JDOM getChild returns null for an absent element, so a request without biz_flow, broker
        // or unit_flow throws before any response is sent.
        Element bizflowElem = rootElem.getChild("biz_flow");
        String bizflowUid = bizflowElem.getAttributeValue("uid");
        Element brokerElem = bizflowElem.getChild("broker");
        String brokerUid = brokerElem.getAttributeValue("uid");
        Element unitflowElem = brokerElem.getChild("unit_flow");
        String unitflowUid = unitflowElem.getAttributeValue("uid");

        MIContent sndContent = getBasicMIContent(BA_RES_SUSPEND_BIZ_FLOW, rcvContent.getContentUUID(),
                rcvContent.getReceiverUUID());

        // 1. Check UID
        if (!brokerUid.equals(Configurator.getUID())) {
            // The mismatch reply carries this runtime's UID and the requested biz flow uid in its
            // message object.
            String msg = new StringBuffer().append(Product.getProductName()).append(" Not match UID.").toString();
            logger.info(new StringBuffer().append("Failed to stop BizFlow: ").append(msg).toString());
            sndContent.setResult(false);
            sndContent.setMsgCode("SBF0203E");
            sndContent.setMsgObject(Configurator.getUID(), bizflowUid, msg );
            sendMessage(sndContent);
            return;
        }

        // 2. Look up the flow manager
        FlowManager fm;
        try {
            Context ctx = getInitialContext();
            fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
        }
        catch (NamingException ne) {
            // A naming failure is rethrown unchecked, and no response reaches the sender.
            throw new RuntimeInternalException(ne);
        }

        // 3. response

        // TODO No implementation
        String msg = "AB_REQ_SUSPEND_BIZ_FLOW Not impl";
        // The matched-UID reply differs from the mismatch reply only in message code and message
        // object; both report result false.
        sndContent.setResult(false);
        sndContent.setMsgCode("SBF0207E");
        sndContent.setMsgObject(bizflowUid, msg );
        sendMessage(sndContent);
        
        logger.info(msg);
    }
}
