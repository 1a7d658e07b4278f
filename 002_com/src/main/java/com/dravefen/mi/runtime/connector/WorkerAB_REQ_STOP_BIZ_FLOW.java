/*
 * Stops a business flow on request and uses the request document as the reply body. It asks the
 * flow manager whether the bizflowName@unitflowName key is running. If it is, the worker asks for
 * a graceful stop and maps the return code to the reply's result and message code. Lookup failure
 * is rethrown and sends nothing; every other failure is logged and answered with result false.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.mi.runtime.flow.FlowManager;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;

public class WorkerAB_REQ_STOP_BIZ_FLOW extends Worker {

    public WorkerAB_REQ_STOP_BIZ_FLOW(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    public void run() {
        Document doc = rcvContent.getBody();
        Element rootElem = doc.getRootElement();
        Element bizflowElem = rootElem.getChild("biz_flow");
        String bizflowName = bizflowElem.getAttributeValue("name");
        Element brokerElem = bizflowElem.getChild("broker");
        String brokerUid = brokerElem.getAttributeValue("uid");
        Element unitflowElem = brokerElem.getChild("unit_flow");
        String unitflowName = unitflowElem.getAttributeValue("name");

        StringBuffer keySb = new StringBuffer();
        keySb.append(bizflowName).append("@").append(unitflowName);
        // This variable holds the name key, e.g. order@inbound, not any uid attribute from the
        // request. The broker uid read above is not compared with anything.
        String uid = keySb.toString();

        MIContent sndContent = getBasicMIContent(BA_RES_STOP_BIZ_FLOW, rcvContent.getContentUUID(),
                rcvContent.getReceiverUUID());
        sndContent.setBody(doc);

        FlowManager fm;
        try {
            Context ctx = getInitialContext();
            fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
        }
        catch (NamingException ne) {
            throw new RuntimeInternalException(ne);
        }
        // A stop request for a flow that is not running is answered with result true, but still
        // with the stop message code. It is logged only at info level.
        if (!fm.isStarted(uid)) {
            String msg = new StringBuffer().append(uid).append(" is not running BizFlow").toString();
            logger.info(new StringBuffer().append("Failed to stop BizFlow: ").append(msg).toString());
            sndContent.setResult(true);        // TODO 중지요청을 수신하였으나 BizFlow 가 이미 시작되지 않았을때 처리결과는 꼭 true 이어야 하는지 아니면 false 이어도 되는지?
            sndContent.setMsgCode("SBF0202E");
            sndContent.setMsgObject(Configurator.getUID(), uid, msg);
            sendMessage(sndContent);
            return;
        }
        try {
            // On RC_SUCCESS the reply goes out unchanged, keeping the result and message code that
            // getBasicMIContent set.
            int rc = fm.stopFlow(uid, FlowConstant.POLICY_GRACEFULL_INT);
            if (rc == FlowConstant.RC_SUCCESS) {
                logger.info(new StringBuffer().append("The BizFlow stopped : ").append(uid).toString());
                sendMessage(sndContent);
            }
            else if (rc == FlowConstant.RC_STOP_FAIL) {
                logger.error(new StringBuffer().append("Failed to stop BizFlow: ").append(uid).toString());
                sndContent.setResult(false);
                sndContent.setMsgCode("SBF0202E");
                // The failure message object carries the raw return code as text: "rc: " followed
                // by its integer value.
                sndContent.setMsgObject(Configurator.getUID(), uid, new StringBuffer().append("rc: ").append(rc).toString());
                sendMessage(sndContent);
            }
        }
        catch (Exception e) {
            // Exceptions from stopFlow are answered with result false, and the exception's
            // toString text is the message.
            String msg = e.toString();
            logger.error(new StringBuffer().append("Failed to stop BizFlow: ").append(msg).toString(), e);
            sndContent.setResult(false);
            sndContent.setMsgCode("SBF0202E");
            sndContent.setMsgObject(Configurator.getUID(), uid, msg);
            sendMessage(sndContent);
        }
    }
}
