/*
 * Requests the status of system objects and turns the reply into a tree of monitor objects: hosts,
 * each with its agents, and each agent with its brokers. The request carries only the header and a
 * fresh UUID.next() id, with no body elements. A false reply result becomes an
 * MIManagerAPIException with the reply's message.
 */
package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.AgentMonitorObject;
import com.dravefen.mi.server.api.data.BrokerMonitorObject;
import com.dravefen.mi.server.api.data.HostMonitorObject;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SystemMonitorHandler extends HandlerImpl {
	
	public SystemMonitorHandler (String strSenderUUID, String strSenderName) {
		super(strSenderUUID, strSenderName);
	}
	
	/**
	 * Returns a list of HostMonitorObject in reply order; a reply with no host elements yields an
	 * empty list.
	 */
	public List getSystemMonitorInfo() throws UnknownHostException, IOException, MIManagerAPIException {
		
		ArrayList retHostList = new ArrayList();
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_SYSTEM_OBJECT_STATUS, UUID.next(), "", true);
		
		MIContent rcvContent = sendreceive(sndContent);
		
		if (!rcvContent.getResult()) {
			throw new MIManagerAPIException(rcvContent.getMessage());
		}
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		
		// system_info must be present, because getChild returns null for a missing element and the
		// next line would then throw.
		Element system_infoEl = rcvRootEl.getChild("system_info");
		List rcvHostList = system_infoEl.getChildren("host");
		
		for (int x = 0; x < rcvHostList.size(); x++) {
			Element hostEl = (Element) rcvHostList.get(x);
			HostMonitorObject hmo = new HostMonitorObject();
			
			hmo.setHostUUID(hostEl.getAttributeValue("uid"));
			hmo.setHostName(hostEl.getAttributeValue("name"));

			// The host is added to the result before its agents are attached; they are added to
			// the same object, so the returned list still sees them.
			retHostList.add(hmo);
			
			List rcvAgentList = hostEl.getChildren("agent");
			
			for(int i = 0; i < rcvAgentList.size(); i++) {
				Element agentEl = (Element) rcvAgentList.get(i);
				AgentMonitorObject amo = new AgentMonitorObject();
				amo.setAgentName(agentEl.getAttributeValue("name"));
				amo.setAgentUUID(agentEl.getAttributeValue("uid"));
				
				
				// Only the exact string "Y" counts as online: "N", "y" or any other value gives
				// false, and a missing on_line attribute makes equals throw NullPointerException.
				String strAgentOnline = agentEl.getAttributeValue("on_line");
				boolean bAgentOnline = false;
				
				if (strAgentOnline.equals("Y")) {
					bAgentOnline = true;
				}
				
				amo.setBOnline(bAgentOnline);
				
				hmo.addAgentObject(amo);
				
				List rcvBrokerList = agentEl.getChildren("broker");
				for(int j = 0; j < rcvBrokerList.size(); j++) {
					Element brokerEl = (Element)rcvBrokerList.get(j);
					BrokerMonitorObject bmo = new BrokerMonitorObject();
					
					bmo.setBrokerName(brokerEl.getAttributeValue("name"));
					bmo.setBrokerUUID(brokerEl.getAttributeValue("uid"));

					String strBrokerOnline = brokerEl.getAttributeValue("on_line");
					boolean bBrokerOnline = false;
					
					// Brokers follow the same "Y" rule as agents.
					if (strBrokerOnline.equals("Y")) {
						bBrokerOnline = true;
					}
					
					bmo.setBOnline(bBrokerOnline);
					
					amo.addBrokerObject(bmo);
				}
				
			}
			
		}
		
		return retHostList;
	}

}
