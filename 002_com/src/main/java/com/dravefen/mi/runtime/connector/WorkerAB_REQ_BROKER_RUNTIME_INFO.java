/*
 * Answers a runtime-info request with the state of the flows known to the flow manager. It looks
 * up FlowManager in the initial context and walks listFlow(). For each uid that displayFlow()
 * resolves, it adds a biz_flow element with its metadata and a nested unit_flow carrying the
 * current state. The result is sent as MI/broker/biz_flow_info under a BA_RES_BROKER_RUNTIME_INFO
 * header.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.BizFlowMetaData;
import com.dravefen.mi.runtime.flow.FlowInfo;
import com.dravefen.mi.runtime.flow.FlowManager;
import com.dravefen.mi.runtime.flow.UnitFlowMetaData;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Element;

public class WorkerAB_REQ_BROKER_RUNTIME_INFO extends Worker {
    /**
     * Constructor for WorkerAB_REQ_BROKER_RUNTIME_INFO
     */
    public WorkerAB_REQ_BROKER_RUNTIME_INFO(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
    	MIContent sndContent = getBasicMIContent(BA_RES_BROKER_RUNTIME_INFO, rcvContent.getContentUUID(), rcvContent.getReceiverUUID());
		Element rootElem = sndContent.getBody().getRootElement();
		
		Element brokerElem = new Element("broker");
		brokerElem.setAttribute("uid", Configurator.getUID());
		brokerElem.setAttribute("name", Configurator.getName());

		String[] list;
		FlowManager fm;
		Element bizflowInfo = new Element("biz_flow_info");

		try {
			Context ctx = getInitialContext();
			fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
		} catch (NamingException e) {
			// A naming failure is rethrown unchecked, so no reply is sent.
			throw new RuntimeInternalException(e);
		}
		
		// An empty list still sends a reply, with an empty biz_flow_info element.
		list = fm.listFlow();
		for (int i = 0; i < list.length; i++) {
			String bizflowUid = list[i];

			FlowInfo info = fm.displayFlow(bizflowUid);
			// Uids that displayFlow does not resolve are left out of the reply.
			if (info != null) {
				BizFlowMetaData bmd = info.getBizflowMetaData();

				Element bizflow = new Element("biz_flow");

				bizflow.setAttribute("uid", bmd.getUid());
				bizflow.setAttribute("name", bmd.getName());
				bizflow.setAttribute("version", bmd.getVersion());
				bizflow.setAttribute("orig_broker_uid", bmd.getBrokerUid());
				bizflow.setAttribute("orig_broker_name", bmd.getBrokerName());

				UnitFlowMetaData umd = info.getUnitflowMetaData();

				Element unitflow = new Element("unit_flow");
				bizflow.addContent(unitflow);
				unitflow.setAttribute("uid", umd.getUid());
				unitflow.setAttribute("name", umd.getName());
				// Status is the toString() of the flow's state at the moment of the request.
				unitflow.setAttribute("status", info.getState().toString());
				bizflowInfo.addContent(bizflow);
			}
			
			}

		brokerElem.addContent(bizflowInfo);
		rootElem.addContent(brokerElem);

		sendMessage(sndContent);
    }
}
