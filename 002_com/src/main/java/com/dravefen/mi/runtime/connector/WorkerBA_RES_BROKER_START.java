/*
 * Answers a broker-start request by reporting this broker's identity and every flow known to the
 * flow manager in one XML reply. run builds the body under the root of a basic content, looks up
 * the flow manager through JNDI, and adds one biz_flow element per listed flow uid with its
 * unit_flow nested inside. It then sends the message and only logs whether sending succeeded.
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

public class WorkerBA_RES_BROKER_START extends Worker {

	public WorkerBA_RES_BROKER_START(Connection connection, MIContent rcvContent) {
		super(connection, rcvContent);
	}

	public void run() {
		MIContent sndContent = getBasicMIContent(BA_RES_BROKER_START, "Null", "Null");
		Element rootElem = sndContent.getBody().getRootElement();
		
		Element brokerElem = new Element("broker");
		brokerElem.setAttribute("uid", Configurator.getUID());
		brokerElem.setAttribute("name", Configurator.getName());
		
		Element bizflowInfo = new Element("biz_flow_info");
		
		FlowManager fm;
		try {
			Context ctx = getInitialContext();
			// A failed lookup is rethrown unchecked, so run ends before anything is built further
			// or sent.
			fm = (FlowManager)ctx.lookup("mi/env/etc/flowManager");
		} catch (NamingException e) {
			throw new RuntimeInternalException(e);
		}
		String[] list = fm.listFlow();

		for (int i = 0; i < list.length; i++) {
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
			// The status comes from the flow's runtime state, not from the unit-flow metadata.
			unitflow.setAttribute("status", info.getState().toString());
			
			bizflow.addContent(unitflow);
			bizflowInfo.addContent(bizflow);
		}
		
		// The broker subtree is attached only after the loop, so an empty flow list still yields a
		// broker element holding an empty biz_flow_info.
		brokerElem.addContent(bizflowInfo);
		rootElem.addContent(brokerElem);
		
		boolean sendRet = sendMessage(sndContent);
		logger.debug(getClassName(this.getClass())+" send protocol result="+(sendRet?"SUCCESS":"FAILED"));
	}
}
