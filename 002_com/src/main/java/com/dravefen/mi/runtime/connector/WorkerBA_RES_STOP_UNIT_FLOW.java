/*
 * Tells the peer that one unit flow has stopped, using metadata handed in by the caller rather
 * than a received message, which is why the superclass gets null content. run nests broker inside
 * biz_flow and unit_flow inside broker, always with status STOP and an empty message, then sends
 * without checking the result.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.flow.BizFlowMetaData;
import com.dravefen.mi.runtime.flow.UnitFlowMetaData;
import com.dravefen.util.StringBundle;

import org.jdom.Document;
import org.jdom.Element;

public class WorkerBA_RES_STOP_UNIT_FLOW extends Worker {
	BizFlowMetaData bizmd;
	UnitFlowMetaData unitmd;
	/**
	 * Log text is formatted from the bundle tied to the AgentConnector class.
	 */
	StringBundle sb = StringBundle.getBundle(AgentConnector.class);
	
	public WorkerBA_RES_STOP_UNIT_FLOW(Connection connection, 
		BizFlowMetaData bizmd, UnitFlowMetaData unitmd) {
			
		super(connection, null);
		this.bizmd = bizmd;
		this.unitmd = unitmd;
	}
	
	public void run() {
		MIContent sndContent = getBasicMIContent(BA_RES_STOP_UNIT_FLOW, "", "");
		Document sndDoc = sndContent.getBody();
  	
		// Here biz_flow is the outermost element and broker sits inside it, the reverse of the
		// broker-start reply.
		Element sndBizflowElem = new Element("biz_flow");
		sndBizflowElem.setAttribute("uid", bizmd.getUid());
		sndBizflowElem.setAttribute("name", bizmd.getName());
		sndBizflowElem.setAttribute("version", bizmd.getVersion());
		sndDoc.getRootElement().addContent(sndBizflowElem);

		Element sndRuntimeElem = new Element("broker");
		sndRuntimeElem.setAttribute("uid", Configurator.getUID());
		sndRuntimeElem.setAttribute("name", Configurator.getName());
		sndBizflowElem.addContent(sndRuntimeElem);

		Element sndUnitflowElem = new Element("unit_flow");
		sndUnitflowElem.setAttribute("uid", unitmd.getUid());
		sndUnitflowElem.setAttribute("name", unitmd.getName());
		sndUnitflowElem.setAttribute("status", "STOP");
		sndUnitflowElem.setAttribute("message", "");// stop success
		sndRuntimeElem.addContent(sndUnitflowElem);

		logger.debug(sb.getStringFormat("connector.BA_RES_STOP_UNIT_FLOW_MSG", bizmd.getName(), unitmd.getName()));
		
		sendMessage(sndContent);
	}
}
