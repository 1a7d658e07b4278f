/*
 * Sends deployment requests for business flows and maps the replies back to data objects.
 * deployFlow turns a BizFlowObject into a biz_flow element holding one unit_flow per unit and one
 * broker per deploy target, then rebuilds the same tree from the reply, adding each broker's
 * result and, on failure, a formatted error message. redeployFlow and undeployFlow instead return
 * a BizGroupObject listing the group's flows with their deployed flag, read from deploy_info. Each
 * call follows the same order: build the request, call sendreceive, throw MIManagerAPIException on
 * a false result, then parse.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.BizFlowObject;
import com.dravefen.mi.server.api.data.BizGroupObject;
import com.dravefen.mi.server.api.data.BrokerObject;
import com.dravefen.mi.server.api.data.UnitFlowObject;
import com.dravefen.util.StringBundle;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import org.jdom.Element;

public class DeployHandler extends HandlerImpl {

	public DeployHandler(String strSenderUUID, String strSenderName) {
		super(strSenderUUID, strSenderName);
	}

	/* --------------------------------------------------------------------------------------------
	 * deploy/undeploy biz
	 * -------------------------------------------------------------------------------------------- */
	@SuppressWarnings("unchecked")
	public BizFlowObject deployFlow(BizFlowObject sndBizObj) 
    throws UnknownHostException, IOException, MIManagerAPIException {

		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_DEPLOY_UNIT_FLOW, UUID.next(), "", true);

		Element sndRootEl = sndContent.getBody().getRootElement();

		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);

		// The uid, name and version attributes are taken straight from the caller's object, so it
		// must have them set before the call.
		sndBizEl.setAttribute("uid", sndBizObj.getUuid());
		sndBizEl.setAttribute("name", sndBizObj.getName());
		sndBizEl.setAttribute("version", sndBizObj.getVersion());

		// The nested loops mirror the object tree: for a flow with 2 units deployed to 3 and 1
		// brokers, the request gets 2 unit_flow elements holding 3 and 1 broker elements.
		List unit_list = sndBizObj.getUnitList();
		for(int x=0; x<unit_list.size(); x++) {
			UnitFlowObject sndUnitObj = (UnitFlowObject)unit_list.get(x);

			Element sndUnitEl = new Element("unit_flow");
			sndBizEl.addContent(sndUnitEl);

			sndUnitEl.setAttribute("uid", sndUnitObj.getUuid());
			sndUnitEl.setAttribute("name", sndUnitObj.getName());

			List broker_list = sndUnitObj.getDeployList();
			for(int y=0; y<broker_list.size(); y++) {
				BrokerObject sndBrokerObj = (BrokerObject)broker_list.get(y);

				Element sndBrokerEl = new Element("broker");
				sndUnitEl.addContent(sndBrokerEl);

				sndBrokerEl.setAttribute("uid", sndBrokerObj.getUuid());
				sndBrokerEl.setAttribute("name", sndBrokerObj.getName());
				// Each broker carries its own identity plus the host and agent it belongs to, all
				// as uid/name pairs.
				sndBrokerEl.setAttribute("host_uid", sndBrokerObj.getHost_uuid());
				sndBrokerEl.setAttribute("host_name", sndBrokerObj.getHost_name());
				sndBrokerEl.setAttribute("agent_uid", sndBrokerObj.getAgent_uuid());
				sndBrokerEl.setAttribute("agent_name", sndBrokerObj.getAgent_name());
			}
		}

		/* Try to send/receive */
		MIContent rcvContent = sendreceive(sndContent);

		if(rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		/* Create the rcv-content */
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvBizEl = rcvRootEl.getChild("biz_flow");
		
		// The returned flow is a new object built only from the reply; sndBizObj is only read
		// here.
		BizFlowObject rcvBizObj = new BizFlowObject();
		
		rcvBizObj.setUuid(rcvBizEl.getAttributeValue("uid"));
		rcvBizObj.setName(rcvBizEl.getAttributeValue("name"));
		rcvBizObj.setVersion(rcvBizEl.getAttributeValue("version"));
		
		List rcvUnitList = rcvBizEl.getChildren("unit_flow");
		for(int i=0; i<rcvUnitList.size(); i++) {
			Element rcvUnitEl = (Element)rcvUnitList.get(i);
			
			UnitFlowObject rcvUnitObj = new UnitFlowObject();
			
			rcvUnitObj.setUuid(rcvUnitEl.getAttributeValue("uid"));
			rcvUnitObj.setName(rcvUnitEl.getAttributeValue("name"));
			
			rcvBizObj.addUnitInfo(rcvUnitObj);
			
			List rcvBrokerList = rcvUnitEl.getChildren("broker");
			for(int j=0; j<rcvBrokerList.size(); j++) {
				Element rcvBrokerEl = (Element)rcvBrokerList.get(j);
				
				BrokerObject rcvBrokerObj = new BrokerObject();
				rcvUnitObj.addDeployInfo(rcvBrokerObj);
				
				rcvBrokerObj.setUuid(rcvBrokerEl.getAttributeValue("uid"));
				rcvBrokerObj.setName(rcvBrokerEl.getAttributeValue("name"));
				rcvBrokerObj.setHost_uuid(rcvBrokerEl.getAttributeValue("host_uid"));
				rcvBrokerObj.setHost_name(rcvBrokerEl.getAttributeValue("host_name"));
				rcvBrokerObj.setAgent_uuid(rcvBrokerEl.getAttributeValue("agent_uid"));
				rcvBrokerObj.setAgent_name(rcvBrokerEl.getAttributeValue("agent_name"));
				
				// Every broker in the reply must have a result child; its text is stored, and
				// isDeployedSuccessfully then decides whether error details are read.
				String strResult = rcvBrokerEl.getChild("result").getText();
				rcvBrokerObj.setDeployResult(strResult);
				
				if(!rcvBrokerObj.isDeployedSuccessfully()) {
					// msg_code and msg_objs are required only for brokers that failed, since this
					// branch is the only place they are read.
					String strMessageCode = rcvBrokerEl.getChild("msg_code").getText();					
					Element msgObjEl = rcvBrokerEl.getChild("msg_objs");
					List obj_list = msgObjEl.getChildren("obj");					
					String[] objs = new String[obj_list.size()];
					// The obj texts become the format arguments in document order; two obj
					// elements with texts A and B give {"A", "B"}.
					for(int k=0; k<obj_list.size(); k++) objs[k] = ((Element)obj_list.get(k)).getText();
				
					// The bundle is named by the bundle.pkz.name system property, so the message
					// text depends on which bundle that property names; the formatted string, not
					// the raw code, is what the broker object keeps.
					StringBundle bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
					String strMessage = bundle.getStringFormat(strMessageCode, objs);
					
					rcvBrokerObj.setDeployErrorMessage(strMessage);
				}
			}
		}
		
		return rcvBizObj;
	}

	@SuppressWarnings("unchecked")
	public BizGroupObject redeployFlow(String strBizFlowUUID, String strBizFlowName, String strVersion) 
	throws UnknownHostException, IOException, MIManagerAPIException {
		
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_REDEPLOY_BIZ_FLOW, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();

		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);
		
		sndBizEl.setAttribute("uid", strBizFlowUUID);
		sndBizEl.setAttribute("name", strBizFlowName);
		sndBizEl.setAttribute("version", strVersion);
		// The type attribute is fixed to deploy, and the reply is read from deploy_info.
		sndBizEl.setAttribute("type", "deploy");
		
		/* Try to send/receive */
		MIContent rcvContent = sendreceive(sndContent);
		
		if(rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		/* Create the rcv-content */
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvDeployInfoEl = rcvRootEl.getChild("deploy_info");
		// The reply nests flows under deploy_info and then biz_group, and both must be present for
		// parsing to proceed.
		Element rcvBizGroupEl = rcvDeployInfoEl.getChild("biz_group");
		
		BizGroupObject bizGroupObj = new BizGroupObject();
		
		bizGroupObj.setUuid(rcvBizGroupEl.getAttributeValue("uid"));
		bizGroupObj.setName(rcvBizGroupEl.getAttributeValue("name"));
		
		List rcvBizList = rcvBizGroupEl.getChildren("biz_flow");
		for(int x=0; x<rcvBizList.size(); x++) {
			Element rcvBizEl = (Element)rcvBizList.get(x);
			
			BizFlowObject rcvBizObj = new BizFlowObject();
			
			bizGroupObj.addBizFlowInfo(rcvBizObj);
			
			rcvBizObj.setUuid(rcvBizEl.getAttributeValue("uid"));
			rcvBizObj.setName(rcvBizEl.getAttributeValue("name"));
			rcvBizObj.setVersion(rcvBizEl.getAttributeValue("version"));
			
			String strDeployed = rcvBizEl.getAttributeValue("deployed");
			// Only an exact "Y" sets deployed; for any other value setDeployed is not called, so
			// the flag keeps whatever value BizFlowObject starts with.
			if(strDeployed.equals("Y")) rcvBizObj.setDeployed(true);
		}
		
		return bizGroupObj;
	}
	
	/**
	 * Unlike deployFlow, units are sent without broker children, and the reply is parsed the same
	 * way as in redeployFlow.
	 */
	@SuppressWarnings("unchecked")
	public BizGroupObject undeployFlow(BizFlowObject sndBizObjc) throws UnknownHostException, IOException, MIManagerAPIException {
		/* Create the send-content */
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_UNDEPLOY_BIZ_FLOW, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();

		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);
		
		sndBizEl.setAttribute("uid", sndBizObjc.getUuid());
		sndBizEl.setAttribute("name", sndBizObjc.getName());
		sndBizEl.setAttribute("version", sndBizObjc.getVersion());
		
		List sndUnitList = sndBizObjc.getUnitList();
		for(int x=0; x<sndUnitList.size(); x++) {
			UnitFlowObject sndUnitObj = (UnitFlowObject)sndUnitList.get(x);
			
			Element sndUnitEl = new Element("unit_flow");
			sndBizEl.addContent(sndUnitEl);
			
			sndUnitEl.setAttribute("uid", sndUnitObj.getUuid());
			sndUnitEl.setAttribute("name", sndUnitObj.getName());
		}
		
		/* Try to send/receive */
		MIContent rcvContent = sendreceive(sndContent);
		
		if(rcvContent.getResult() == false) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		/* Create the rcv-content */
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		Element rcvDeployInfoEl = rcvRootEl.getChild("deploy_info");
		Element rcvBizGroupEl = rcvDeployInfoEl.getChild("biz_group");
		
		BizGroupObject bizGroupObj = new BizGroupObject();
		
		bizGroupObj.setUuid(rcvBizGroupEl.getAttributeValue("uid"));
		bizGroupObj.setName(rcvBizGroupEl.getAttributeValue("name"));
		
		List rcvBizList = rcvBizGroupEl.getChildren("biz_flow");
		for(int x=0; x<rcvBizList.size(); x++) {
			Element rcvBizEl = (Element)rcvBizList.get(x);
			
			BizFlowObject rcvBizObj = new BizFlowObject();
			
			bizGroupObj.addBizFlowInfo(rcvBizObj);
			
			rcvBizObj.setUuid(rcvBizEl.getAttributeValue("uid"));
			rcvBizObj.setName(rcvBizEl.getAttributeValue("name"));
			rcvBizObj.setVersion(rcvBizEl.getAttributeValue("version"));
			
			String strDeployed = rcvBizEl.getAttributeValue("deployed");
			if(strDeployed.equals("Y")) rcvBizObj.setDeployed(true);
		}
		
		return bizGroupObj;		
	}
}
