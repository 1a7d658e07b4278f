/*
 * Starts one business flow on request and replies to the sender with the outcome. The flow is
 * addressed by a key built from the biz_flow name and the nested unit_flow name. The flow manager,
 * found through JNDI, first reports whether that key is already running; only when it is not does
 * the worker call startFlow. The request document is set as the response body. On the
 * already-running path the uid attributes of its biz_flow and unit_flow elements are filled in
 * from the flow manager's metadata before sending.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.mi.runtime.flow.FlowInfo;
import com.dravefen.mi.runtime.flow.FlowManager;
import com.dravefen.util.StringBundle;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;

public class WorkerAB_REQ_START_BIZ_FLOW extends Worker {

    /**
     * Resolved once for each worker instance, when the field initializer runs during construction.
     */
    StringBundle sb = StringBundle.getBundle("com.dravefen.mi.msg.ko");

    public WorkerAB_REQ_START_BIZ_FLOW(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    public void run() {
        MIContent sndContent = getBasicMIContent(BA_RES_START_BIZ_FLOW, rcvContent.getContentUUID(),
                rcvContent.getReceiverUUID());
        
        Document doc = rcvContent.getBody();
        Element rootElem = doc.getRootElement();
        Element bizflowElem = rootElem.getChild("biz_flow");
        String bizflowName = bizflowElem.getAttributeValue("name");
        Element brokerElem = bizflowElem.getChild("broker");
        String brokerUid = brokerElem.getAttributeValue("uid");
        Element unitflowElem = brokerElem.getChild("unit_flow");
        String unitflowName = unitflowElem.getAttributeValue("name");
        StringBuffer keySb = new StringBuffer();
        // The key has the form bizflowName@unitflowName, so biz flow order with unit flow inbound
        // gives order@inbound. A missing name attribute is appended as the text null.
        keySb.append(bizflowName).append("@").append(unitflowName);
        String invokeName = keySb.toString();
        
        sndContent.setBody(doc);    // protocol 의 body 구조가 수신과 송신의 것이 동일하기 때문에 그대로 agent 측에 보냄

        FlowManager fm;
        try {
            Context ctx = getInitialContext();
            fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
        }
        catch (NamingException ne) {
            throw new RuntimeInternalException(ne);
        }

        // An already-running flow is answered with result true but still carries the start message
        // code. It is logged at info rather than error level.
        if (fm.isStarted(invokeName)) {
            String msg = new StringBuffer().append(invokeName).append(" alreay is running.").toString();
            FlowInfo info = fm.displayFlow(invokeName);
            bizflowElem.setAttribute("uid", info.getBizflowMetaData().getUid());
            unitflowElem.setAttribute("uid", info.getUnitflowMetaData().getUid());
            
            // 기시작된 경우 로그 LEVEL 을 INFO로 바꿈
            logger.info(new StringBuffer().append("Failed to start BizFlow: ").append(msg).toString());
            
            sndContent.setResult(true);
            sndContent.setMsgCode("SBF0201E");
            sndContent.setMsgObject(Configurator.getUID(), invokeName, msg);
            sendMessage(sndContent);
            return;
        }

        try {
            int rc = fm.startFlow(invokeName);
            String msg = invokeName;
            boolean result = false;

            // rcToString turns the return code into text, so the log line and the reply both read
            // as the key followed by the outcome, e.g. order@inbound and then the code's text.
            msg = new StringBuffer().append(msg).append(" ").append(FlowConstant.rcToString(rc)).toString();
            logger.debug(msg);
            
            // On success the reply keeps the result and message code that getBasicMIContent gave
            // it. Only a non-success code overwrites them with false and the start failure code.
            if (rc == FlowConstant.RC_SUCCESS) {
                logger.info(msg);
            }
            else {
                logger.info(new StringBuffer().append("Failed to start BizFlow: ").append(msg).toString());
                sndContent.setResult(false);
                sndContent.setMsgCode("SBF0201E");
                sndContent.setMsgObject(Configurator.getUID(), invokeName, msg);
            }
            sendMessage(sndContent);
        }
        catch (Exception e) {
            // Any exception from startFlow or rcToString is reported as a failure. Unlike the
            // other paths, the message object here names only the biz flow, not the full key.
            String msg = e.toString();
            logger.error(new StringBuffer().append("Failed to start BizFlow: ").append(msg).toString(), e);
            sndContent.setResult(false);
            sndContent.setMsgCode("SBF0201E");
            sndContent.setMsgObject(Configurator.getUID(), bizflowName, msg);
            sendMessage(sndContent);
        }
    }
}
