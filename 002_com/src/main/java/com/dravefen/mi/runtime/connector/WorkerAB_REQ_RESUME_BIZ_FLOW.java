/*
 * Answers a request to resume a business flow without changing any flow state. It reads the
 * biz_flow uid and the broker uid from the request body and compares the broker uid with this
 * runtime's configured UID. It then looks up the flow manager under mi/env/etc/flowManager and
 * sends a response. Every reply it sends carries result false.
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

public class WorkerAB_REQ_RESUME_BIZ_FLOW extends Worker {

    public WorkerAB_REQ_RESUME_BIZ_FLOW(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    public void run() {
        Document doc = rcvContent.getBody();
        Element rootElem = doc.getRootElement();
        // JDOM getChild returns null for an absent element, so a body without biz_flow, broker or
        // unit_flow throws a NullPointerException before any reply is sent. A missing broker uid
        // attribute does the same at the equals check below.
        Element bizflowElem = rootElem.getChild("biz_flow");
        String bizflowUid = bizflowElem.getAttributeValue("uid");
        Element brokerElem = bizflowElem.getChild("broker");
        String brokerUid = brokerElem.getAttributeValue("uid");
        Element unitflowElem = brokerElem.getChild("unit_flow");
        String unitflowUid = unitflowElem.getAttributeValue("uid");
        
        MIContent sndContent = getBasicMIContent(BA_RES_RESUME_BIZ_FLOW, rcvContent.getContentUUID(),
                rcvContent.getReceiverUUID());
        
        // 1. Check UID
        if (!brokerUid.equals(Configurator.getUID())) {
            String msg = new StringBuffer().append(Product.getProductName()).append(" Not match UID").toString();
            logger.info(new StringBuffer().append(bizflowUid).append(" Failed to resume Biz Flow: ").append( msg).toString());
            sndContent.setResult(false);
            sndContent.setMsgCode("SBF0204E");
            // The mismatch reply names both this runtime's UID and the requested biz flow uid, so
            // the receiver can see which runtime refused.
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
            // A failed naming lookup is rethrown unchecked, so run ends without sending any
            // response.
            throw new RuntimeInternalException(ne);
        }
        
        // 3. response (resume is not implemented)
        String msg = "AB_REQ_RESUME_BIZ_FLOW Not Impl";
        // This reply is reached only when the UIDs match and the lookup succeeded. It still
        // reports failure, and it differs from the mismatch reply only in message code and message
        // object.
        sndContent.setResult(false);
        sndContent.setMsgCode("SBF0208E");
        sndContent.setMsgObject(bizflowUid, msg );
        sendMessage(sndContent);
        
        logger.info(msg);
    }
}
