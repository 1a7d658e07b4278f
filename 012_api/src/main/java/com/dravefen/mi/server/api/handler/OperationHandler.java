/*
 * Wraps the server's flow-operation requests: starting and stopping business flows and their unit
 * flows, and reading which flows are in operation for a business group or on a broker. Every
 * method follows the same sequence: build a basic MIContent with a fresh UUID.next() id, attach a
 * small JDOM element tree to its body root, pass it to the inherited sendreceive, and throw
 * MIManagerAPIException with the reply message when the reply's result is false. The start and
 * stop methods only ever return true, so failure reaches the caller as an exception. The query
 * methods walk the reply tree and copy its attributes into data objects.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.BizFlowMonitorObject;
import com.dravefen.mi.server.api.data.BizFlowObject;
import com.dravefen.mi.server.api.data.BrokerObject;
import com.dravefen.mi.server.api.data.UnitFlowObject;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class OperationHandler extends HandlerImpl {
	/**
	 * Both values go straight to HandlerImpl; this class declares no fields of its own.
	 */
	public OperationHandler (String strSenderUUID, String strSenderName) {
		super(strSenderUUID, strSenderName);
	}
	
	/**
	 * Sends one biz_flow element carrying uid, name and version under the body root; only the
	 * reply's result flag is read, never its body.
	 */
	public boolean startBizFlow(String strBizFlowUUID, String strBizFlowName, String strVersion) throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_START_BIZ_FLOW, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();
		
		// The element is attached to the root before its attributes are set; JDOM keeps the
		// element itself, so the later setAttribute calls still reach the tree that is sent.
		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);
		sndBizEl.setAttribute("uid", strBizFlowUUID);
		sndBizEl.setAttribute("name", strBizFlowName);
		sndBizEl.setAttribute("version", strVersion);
		
		
		MIContent rcvContent = sendreceive(sndContent);
		
		// A false result becomes an exception carrying the server's message, so the true below is
		// the only value this method can return.
		if (!rcvContent.getResult()) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		return true;
	}
	
	/**
	 * Nests the request three levels deep, biz_flow then broker then unit_flow, so the unit and
	 * the broker it runs on are named inside the flow version; the reply is checked only for its
	 * result.
	 */
	public boolean startUnitFlow(String strBizFlowUUID, String strBizFlowName, String strVersion, String strUnitUUID, String strUnitName, String strBrokerUUID, String strBrokerName) throws UnknownHostException, IOException, MIManagerAPIException  {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_START_UNIT_FLOW, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();
		
		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);
		sndBizEl.setAttribute("uid", strBizFlowUUID);
		sndBizEl.setAttribute("name", strBizFlowName);
		sndBizEl.setAttribute("version", strVersion);
		
		Element sndBrokerEl = new Element("broker");
		sndBizEl.addContent(sndBrokerEl);
		sndBrokerEl.setAttribute("uid", strBrokerUUID);
		sndBrokerEl.setAttribute("name", strBrokerName);
		
		Element sndUnitEl = new Element("unit_flow");
		sndBrokerEl.addContent(sndUnitEl);
		sndUnitEl.setAttribute("uid", strUnitUUID);
		sndUnitEl.setAttribute("name", strUnitName);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		return true;	
	}
	
	/**
	 * Uses the same request shape as startBizFlow and differs only in the header constant.
	 */
	public boolean stopBizFlow(String strBizFlowUUID, String strBizFlowName, String strVersion) throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_STOP_BIZ_FLOW, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();
		
		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);
		sndBizEl.setAttribute("uid", strBizFlowUUID);
		sndBizEl.setAttribute("name", strBizFlowName);
		sndBizEl.setAttribute("version", strVersion);
		
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		return true;
	}
	
	/**
	 * Builds the same biz_flow, broker, unit_flow tree as startUnitFlow; bForceStop only chooses
	 * the header.
	 */
	public boolean stopUnitFlow(String strBizFlowUUID, String strBizFlowName, String strVersion, 
			String strUnitUUID, String strUnitName, String strBrokerUUID, 
			String strBrokerName, boolean bForceStop) throws UnknownHostException, IOException, MIManagerAPIException {
		// HEADER_NOT_DEFINED is always replaced by one of the two branches; for example,
		// bForceStop false sends CS_REQ_STOP_UNIT_FLOW.
		int nSndHeader = MIProtocol2.HEADER_NOT_DEFINED;
		if (bForceStop) {
			nSndHeader = MIProtocol2.CS_REQ_FORCE_STOP_UNIT_FLOW;
		} else {
			nSndHeader = MIProtocol2.CS_REQ_STOP_UNIT_FLOW;
		}
		MIContent sndContent = MIContent.getBasicContent(nSndHeader, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();
		
		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);
		sndBizEl.setAttribute("uid", strBizFlowUUID);
		sndBizEl.setAttribute("name", strBizFlowName);
		sndBizEl.setAttribute("version", strVersion);
		
		Element sndBrokerEl = new Element("broker");
		sndBizEl.addContent(sndBrokerEl);
		sndBrokerEl.setAttribute("uid", strBrokerUUID);
		sndBrokerEl.setAttribute("name", strBrokerName);
		
		Element sndUnitEl = new Element("unit_flow");
		sndBrokerEl.addContent(sndUnitEl);
		sndUnitEl.setAttribute("uid", strUnitUUID);
		sndUnitEl.setAttribute("name", strUnitName);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		return true;		
	}
	
	/**
	 * Asks for the flows of one business group and returns a raw List of BizFlowObject, one per
	 * biz_flow element in the reply, in reply order; a group with no flows yields an empty list.
	 */
	public List getOperationBizFlowList(String strBizGroupUUID, String strBizGroupName) throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_BIZ_FLOW_LIST, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();
		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);
		// This request's biz_flow carries group attributes instead of a flow uid, and the type is
		// always sent as the fixed value "operation".
		sndBizEl.setAttribute("biz_group_uid", strBizGroupUUID);
		sndBizEl.setAttribute("biz_group_name", strBizGroupName);
		sndBizEl.setAttribute("type", "operation");
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		List retList = new ArrayList();
		// The reply must contain operation_info with a biz_group child; JDOM getChild returns null
		// for a missing element, so the next call would throw NullPointerException.
		Element rcvOpEl = rcvRootEl.getChild("operation_info");
		Element rcvBizGroupEl = rcvOpEl.getChild("biz_group");
		List rcv_biz_list = rcvBizGroupEl.getChildren("biz_flow");
		for(int x = 0; x < rcv_biz_list.size(); x++) {
			Element rcvBizEl = (Element)rcv_biz_list.get(x);
			String strUUID = rcvBizEl.getAttributeValue("uid");
			String strName = rcvBizEl.getAttributeValue("name");
			String strVersion = rcvBizEl.getAttributeValue("version");
			// Any attribute missing from an element comes back null from getAttributeValue and is
			// stored as null.
			String strType = rcvBizEl.getAttributeValue("type");
			BizFlowObject obj =new BizFlowObject();
			obj.setUuid(strUUID);
			obj.setName(strName);
			obj.setVersion(strVersion);
			obj.setType(strType);
			retList.add(obj);
		}
		
		return retList;
	}
	
	/**
	 * Fetches one flow version and builds a BizFlowObject that holds its unit flows, with each
	 * unit holding the brokers it is deployed on.
	 */
	public BizFlowObject getOperationBizFlowInfo(String strBizUUID, String strBizName, String strVersion) throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_BIZ_FLOW_INFO, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();
		
		Element sndBizEl = new Element("biz_flow");
		sndRootEl.addContent(sndBizEl);
		sndBizEl.setAttribute("uid", strBizUUID);
		sndBizEl.setAttribute("name", strBizName);
		sndBizEl.setAttribute("version", strVersion);
		sndBizEl.setAttribute("type", "operation");
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		
		BizFlowObject bizObj = new BizFlowObject();
		
		
		// The reply nests in the opposite order to the unit requests: broker elements sit under
		// each unit_flow, which sits under biz_flow.
		Element rcvBizEl = rcvRootEl.getChild("biz_flow");
		String strRcvBizUUID = rcvBizEl.getAttributeValue("uid");
		String strRcvBizName = rcvBizEl.getAttributeValue("name");
		String strRcvBizGroupUUID = rcvBizEl.getAttributeValue("biz_group_uid");
		String strRcvVersion = rcvBizEl.getAttributeValue("version");
		
		bizObj.setUuid(strRcvBizUUID);
		bizObj.setName(strRcvBizName);
		bizObj.setBizGroupUUID(strRcvBizGroupUUID);
		bizObj.setVersion(strRcvVersion);
		
		List rcv_unit_list = rcvBizEl.getChildren("unit_flow");
		for(int x = 0; x < rcv_unit_list.size(); x++) {
			UnitFlowObject unitObj = new UnitFlowObject();
			Element rcvUnitEl = (Element)rcv_unit_list.get(x);
			String strRcvUnitUUID = rcvUnitEl.getAttributeValue("uid");
			String strRcvUnitName = rcvUnitEl.getAttributeValue("name");
			String strRcvUnitRunType = rcvUnitEl.getAttributeValue("run_type");
			String strRcvUnitProcessMode = rcvUnitEl.getAttributeValue("process_mode");
			String strRcvStatus = rcvUnitEl.getAttributeValue("status");
			String strRcvMessage = rcvUnitEl.getAttributeValue("message");
			unitObj.setUuid(strRcvUnitUUID);
			unitObj.setName(strRcvUnitName);
			unitObj.setRunType(strRcvUnitRunType);
			unitObj.setProcessMode(strRcvUnitProcessMode);
			unitObj.setStatus(strRcvStatus);
			unitObj.setMessage(strRcvMessage);
			// No version attribute is read from the unit element; each unit takes the flow's
			// version from the biz_flow element.
			unitObj.setVersion(strRcvVersion);
			// The unit is added to bizObj before its brokers are filled in; the loop below adds
			// them to the same object, so they still appear in the result.
			bizObj.addUnitInfo(unitObj);
			
			List rcv_broker_list = rcvUnitEl.getChildren("broker");
			for(int y = 0; y < rcv_broker_list.size(); y++) {
				Element rcvBrokerEl = (Element)rcv_broker_list.get(y);
				String strRcvBrokerUUID = rcvBrokerEl.getAttributeValue("uid");
				String strRcvBrokerName = rcvBrokerEl.getAttributeValue("name");
				BrokerObject brokerObj = new BrokerObject();
				brokerObj.setUuid(strRcvBrokerUUID);
				brokerObj.setName(strRcvBrokerName);
				unitObj.addDeployInfo(brokerObj);
			}
		}
		
		return bizObj;
	}
	
	/**
	 * Lists what runs on one broker as flat rows: each biz_flow element under the reply's broker
	 * element becomes one BizFlowMonitorObject that carries the flow, unit and broker names
	 * together.
	 */
	public List getOperationUnitListOnBroker(String strBrokerUUID, String strBrokerName) throws UnknownHostException, IOException, MIManagerAPIException {
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_OPERATION_LIST_ON_BROKER, UUID.next(), "", true);
		Element sndRootEl = sndContent.getBody().getRootElement();
		
		Element sndBrokerEl = new Element("broker");
		sndRootEl.addContent(sndBrokerEl);
		
		sndBrokerEl.setAttribute("uid", strBrokerUUID);
		sndBrokerEl.setAttribute("name", strBrokerName);
		
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		List retList = new ArrayList();
		
		// A reply without a broker child gives null here and a NullPointerException on the next
		// line.
		Element rcvBrokerEl = rcvRootEl.getChild("broker");
		List rcv_biz_list = rcvBrokerEl.getChildren("biz_flow");
		for(int x = 0; x < rcv_biz_list.size(); x++) {
			Element rcvBizEl = (Element)rcv_biz_list.get(x);
			BizFlowMonitorObject obj =new BizFlowMonitorObject();
			obj.setBizUUID(rcvBizEl.getAttributeValue("biz_uid"));
			obj.setBizName(rcvBizEl.getAttributeValue("biz_name"));
			obj.setVersion(rcvBizEl.getAttributeValue("version"));
			obj.setUnitUUID(rcvBizEl.getAttributeValue("unit_uid"));
			obj.setUnitName(rcvBizEl.getAttributeValue("unit_name"));
			obj.setStatus(rcvBizEl.getAttributeValue("status"));
			obj.setMessage(rcvBizEl.getAttributeValue("message"));
			obj.setType(rcvBizEl.getAttributeValue("type"));
			obj.setProcessMode(rcvBizEl.getAttributeValue("process_mode"));
			obj.setRunType(rcvBizEl.getAttributeValue("run_type"));
			obj.setBrokerUUID(rcvBizEl.getAttributeValue("broker_uid"));
			obj.setBrokerName(rcvBizEl.getAttributeValue("broker_name"));
			
			retList.add(obj);
		}
		
		return retList;
	}
	
}
