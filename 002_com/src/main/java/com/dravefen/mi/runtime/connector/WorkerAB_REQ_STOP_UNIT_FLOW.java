/*
 * Stops a unit flow on request and replies with a status document built from scratch. Before
 * stopping, it asks the flow manager whether the bizflowName@unitflowName key is running. If so,
 * it takes the biz and unit flow uids from that flow's metadata; otherwise both uids are sent
 * empty. It then requests a graceful stop. The reply reports STOP when the stop succeeds or the
 * flow is not found, and ESTOP when the stop fails or throws.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.mi.runtime.flow.FlowInfo;
import com.dravefen.mi.runtime.flow.FlowManager;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;

public class WorkerAB_REQ_STOP_UNIT_FLOW extends Worker {
    public WorkerAB_REQ_STOP_UNIT_FLOW(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    public void run() {
        Document doc = rcvContent.getBody();
        Element rootElem = doc.getRootElement();

        Element bizflowElem = rootElem.getChild("biz_flow");
        String bizflowName = bizflowElem.getAttributeValue("name");
        // Both uid values read from the request are replaced in the branch below, so the reply
        // never echoes the request's uids.
        String bizflowUid = bizflowElem.getAttributeValue("uid");
        Element brokerElem = bizflowElem.getChild("broker");
        String brokerUid = brokerElem.getAttributeValue("uid");
        Element unitflowElem = brokerElem.getChild("unit_flow");
        String unitflowName = unitflowElem.getAttributeValue("name");
        String unitflowUid = unitflowElem.getAttributeValue("uid");

        StringBuffer keySb = new StringBuffer();
        keySb.append(bizflowName).append("@").append(unitflowName);
        String key = keySb.toString();

        FlowManager fm;
        try {
            Context ctx = getInitialContext();
            fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
        }
        catch (NamingException ne) {
            throw new RuntimeInternalException(ne);
        }

        FlowInfo flowInfo = fm.displayFlow(key);
        // The uids are read before stopFlow is called, so the reply identifies the flow as it was
        // registered while running.
        if (fm.isStarted(key)) {
            flowInfo = fm.displayFlow(key);
            bizflowUid = flowInfo.getBizflowMetaData().getUid();
            unitflowUid = flowInfo.getUnitflowMetaData().getUid();
        }
        else {
            // A flow that is not running still goes on to stopFlow. The empty uids are what mark
            // that case in the reply.
            bizflowUid = "";
            unitflowUid = "";
        }

        MIContent sndContent = getBasicMIContent(BA_RES_STOP_UNIT_FLOW, rcvContent.getContentUUID(),
                rcvContent.getReceiverUUID());
        Document sndDoc = sndContent.getBody();

        Element sndUnitflowElem = null;

        // If building the reply elements throws, the error is logged and run returns without
        // sending any response.
        try {
            Element sndBizflowElem = new Element("biz_flow");
            sndBizflowElem.setAttribute("uid", bizflowUid);
            sndBizflowElem.setAttribute("name", bizflowElem.getAttributeValue("name"));
            sndBizflowElem.setAttribute("version", bizflowElem.getAttributeValue("version"));
            sndDoc.getRootElement().addContent(sndBizflowElem);

            Element sndRuntimeElem = new Element("broker");
            sndRuntimeElem.setAttribute("uid", brokerElem.getAttributeValue("uid"));
            sndRuntimeElem.setAttribute("name", brokerElem.getAttributeValue("name"));
            sndBizflowElem.addContent(sndRuntimeElem);

            sndUnitflowElem = new Element("unit_flow");
            sndUnitflowElem.setAttribute("uid", unitflowUid);
            sndUnitflowElem.setAttribute("name", unitflowElem.getAttributeValue("name"));
            sndUnitflowElem.setAttribute("status", "");
            sndUnitflowElem.setAttribute("message", "");
            sndRuntimeElem.addContent(sndUnitflowElem);
        }
        catch (Exception e) {
            String msg = e.toString();
            logger.error(new StringBuffer().append("Failed to stop UnitFlow: ").append(msg).toString(), e);
            return;
        }

        try {
            // The graceful policy constant is passed as the stop policy. Each recognised return
            // code sets status and message on the same unit_flow element before sending.
            int rc = fm.stopFlow(key, FlowConstant.POLICY_GRACEFULL_INT);
            if (rc == FlowConstant.RC_SUCCESS) {
                String msg = " UnitFlow stopped.";
                logger.info(new StringBuffer().append(key).append(msg).toString());
                sndUnitflowElem.setAttribute("status", "STOP");
                sndUnitflowElem.setAttribute("message", msg);
                sendMessage(sndContent);
            }
            else if (rc == FlowConstant.RC_STOP_FAIL) {
                String msg = " Failed to UnitFlow.";
                logger.error(new StringBuffer().append(key).append(msg).toString());
                sndUnitflowElem.setAttribute("status", "ESTOP");
                sndUnitflowElem.setAttribute("message", msg);
                sendMessage(sndContent);
            }
            else if (rc == FlowConstant.RC_NOT_FOUND_FLOW) {
                // A flow the manager cannot find is answered as STOP and logged at info level, so
                // stopping an absent flow reads as already stopped.
                String msg = new StringBuffer().append(key).append(" is not running UnitFlow").toString();
                logger.info(new StringBuffer().append("Failed to stop UnitFlow: ").append(msg).toString());
                sndUnitflowElem.setAttribute("status", "STOP");
                sndUnitflowElem.setAttribute("message", msg);
                sendMessage(sndContent);
            }
        }
        catch (Exception e) {
            // An exception from stopFlow is answered with ESTOP, and the exception text is the
            // message.
            String msg = e.toString();
            logger.error(new StringBuffer().append("Failed to stop UnitFlow: ").append(msg).toString(), e);
            sndUnitflowElem.setAttribute("status", "ESTOP");
            sndUnitflowElem.setAttribute("message", msg);
            sendMessage(sndContent);
        }
    }
}
