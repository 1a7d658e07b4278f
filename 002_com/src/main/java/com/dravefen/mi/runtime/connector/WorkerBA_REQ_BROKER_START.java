/*
 * Builds and sends an announcement of this broker together with every flow the flow manager
 * currently lists. The message is a new request, with a fresh UUID and this runtime's UID, and it
 * is not built from the received content. Under a broker element it nests biz_flow_info. That
 * holds one biz_flow per listed flow, with its uid, name and version, and a unit_flow child with
 * its uid, name and current state.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.BizFlowMetaData;
import com.dravefen.mi.runtime.flow.FlowInfo;
import com.dravefen.mi.runtime.flow.FlowManager;
import com.dravefen.mi.runtime.flow.UnitFlowMetaData;
import com.dravefen.util.UUID;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Element;

public class WorkerBA_REQ_BROKER_START extends Worker {

    public WorkerBA_REQ_BROKER_START(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    public void run() {
        // UUID.next supplies a new content id because this message starts an exchange rather than
        // answering one.
        MIContent sndContent = getBasicMIContent(BA_REQ_BROKER_START, UUID.next(), Configurator.getUID());
        Element rootElem = sndContent.getBody().getRootElement();

        Element brokerElem = new Element("broker");
        brokerElem.setAttribute("uid", Configurator.getUID());
        brokerElem.setAttribute("name", Configurator.getName());

        Element bizflowInfo = new Element("biz_flow_info");

        FlowManager fm;
        try {
            Context ctx = getInitialContext();
            fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
        }
        catch (NamingException ne) {
            throw new RuntimeInternalException(ne);
        }

        // Each listed entry is passed straight to displayFlow. An empty list still sends a broker
        // element with an empty biz_flow_info.
        String[] list = fm.listFlow();
        for (int i = 0; i < list.length; i ++) {
            String bizflowUid = list[i];

            FlowInfo info = fm.displayFlow(bizflowUid);
            BizFlowMetaData bmd = info.getBizflowMetaData();

            Element bizflow = new Element("biz_flow");
            bizflow.setAttribute("uid", bmd.getUid());
            bizflow.setAttribute("name", bmd.getName());
            bizflow.setAttribute("version", bmd.getVersion());

            UnitFlowMetaData umd = info.getUnitflowMetaData();
            Element unitflow = new Element("unit_flow");
            unitflow.setAttribute("uid", umd.getUid());
            unitflow.setAttribute("name", umd.getName());
            // The status is the state object's toString text, so its wording follows that type's
            // string form.
            unitflow.setAttribute("status", info.getState().toString());
            bizflow.addContent(unitflow);

            bizflowInfo.addContent(bizflow);
        }

        brokerElem.addContent(bizflowInfo);
        rootElem.addContent(brokerElem);

        // The send result is only logged at debug level as SUCCESS or FAILED; nothing here
        // retries.
        boolean sendRet = sendMessage(sndContent);
        logger.debug(new StringBuffer().append(getClassName(this.getClass())).append(" send protocol result=").append(sendRet ? "SUCCESS" : "FAILED").toString());
    }
}
