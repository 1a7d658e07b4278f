/*
 * Starts one unit flow on request and replies with a newly built status document instead of the
 * request body. The reply's biz_flow, broker and unit_flow elements copy names, version and broker
 * identity from the request. Their uid, status and message attributes start empty and are filled
 * in by whichever path the start attempt takes. RUNNING is sent when the flow was already running
 * or started successfully. ESTOP is sent when startFlow returns another code or anything in the
 * start block throws.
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

public class WorkerAB_REQ_START_UNIT_FLOW extends Worker {

    public WorkerAB_REQ_START_UNIT_FLOW(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    public void run() {
        MIContent sndContent = getBasicMIContent(BA_RES_START_UNIT_FLOW, rcvContent.getContentUUID(),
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
        keySb.append(bizflowName).append("@").append(unitflowName);
        // The key has the form bizflowName@unitflowName, e.g. order@inbound. The flow manager uses
        // the same form in the other workers.
        String key = keySb.toString();

        // The reply elements are appended under the root of the body that getBasicMIContent
        // created for the response.
        Document sndDoc = sndContent.getBody();

        Element sndBizflowElem = new Element("biz_flow");
        // The uid stays empty until the flow manager's metadata supplies it. A reply sent from the
        // ESTOP paths keeps this empty value.
        sndBizflowElem.setAttribute("uid", "");
        sndBizflowElem.setAttribute("name", bizflowElem.getAttributeValue("name"));
        sndBizflowElem.setAttribute("version", bizflowElem.getAttributeValue("version"));
        sndDoc.getRootElement().addContent(sndBizflowElem);

        Element sndRuntimeElem = new Element("broker");
        sndRuntimeElem.setAttribute("uid", brokerElem.getAttributeValue("uid"));
        sndRuntimeElem.setAttribute("name", brokerElem.getAttributeValue("name"));
        sndBizflowElem.addContent(sndRuntimeElem);

        Element sndUnitflowElem = new Element("unit_flow");
        sndUnitflowElem.setAttribute("uid", "");
        sndUnitflowElem.setAttribute("name", unitflowElem.getAttributeValue("name"));
        sndUnitflowElem.setAttribute("status", "");
        sndUnitflowElem.setAttribute("message", "");
        sndRuntimeElem.addContent(sndUnitflowElem);

        FlowManager fm;
        try {
            Context ctx = getInitialContext();
            fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
        }
        catch (NamingException ne) {
            throw new RuntimeInternalException(ne);
        }

        // When the flow is already running, the reply reports RUNNING with the existing uids and
        // an explanatory message, and no start is attempted.
        if (fm.isStarted(key)) {
            String msg = new StringBuffer().append(key).append(" alreay is running.").toString();
            // 기시작된 경우 로그 LEVEL 을 INFO 로 바꿈
            logger.info(new StringBuffer().append("Failed to start UnitFlow: ").append(msg).toString());
            FlowInfo info = fm.displayFlow(key);
            sndBizflowElem.setAttribute("uid", info.getBizflowMetaData().getUid());
            sndUnitflowElem.setAttribute("uid", info.getUnitflowMetaData().getUid());
            sndUnitflowElem.setAttribute("status", "RUNNING");
            sndUnitflowElem.setAttribute("message", msg);
            sendMessage(sndContent);

            return;
        }

        try {
            int rc = fm.startFlow(key);
            String msg = new StringBuffer().append(key).append(" ").append(FlowConstant.rcToString(rc)).toString();

            // The outcome is logged at info level whatever the return code. Failure-specific
            // handling follows below.
            logger.info(msg);

            if (rc == FlowConstant.RC_SUCCESS) {
                // Metadata is read again after a successful start to obtain the uids of the
                // running flow. A null FlowInfo is turned into an exception so that the catch
                // below reports ESTOP.
                FlowInfo info = fm.displayFlow(key);
                if (info == null) {
                    throw new Exception(new StringBuffer().append("Cannot found bizflow of specified key : ").append(key).toString());
                }
                sndBizflowElem.setAttribute("uid", info.getBizflowMetaData().getUid());
                sndUnitflowElem.setAttribute("uid", info.getUnitflowMetaData().getUid());
                sndUnitflowElem.setAttribute("status", "RUNNING");
            }
            else {
                // For a non-success return code the uids stay empty, and the message is the key
                // followed by the code's text.
                sndUnitflowElem.setAttribute("status", "ESTOP");
            }

            sndUnitflowElem.setAttribute("message", msg);
            sendMessage(sndContent);
        }
        catch (Exception e) {
            // This path still sends a reply. Any uids already set are kept, the status becomes
            // ESTOP and the exception text becomes the message.
            String msg = e.toString();
            logger.error(new StringBuffer().append("Failed to start BizFlow: ").append(msg).toString(), e);

            sndUnitflowElem.setAttribute("status", "ESTOP");
            sndUnitflowElem.setAttribute("message", msg);
            sendMessage(sndContent);
        }
    }
}
