package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the AgentMonitorObject entries of one host.
 */
public class HostMonitorObject {
	
	private String hostName = null;
	
	private String hostUUID = null;
	private ArrayList agentList = new ArrayList();
	/**
	 * No null or duplicate check is made, and order is kept. getAgentList returns this same list,
	 * not a copy.
	 */
	public void addAgentObject(AgentMonitorObject obj) {
		agentList.add(obj);
	}
	
	/**
	 * @return Returns the agentList.
	 */
	public List getAgentList() {
		return agentList;
	}

	
	/**
	 * @return Returns the hostName.
	 */
	public String getHostName() {
		return hostName;
	}
	/**
	 * @param hostName The hostName to set.
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * @return Returns the hostUUID.
	 */
	public String getHostUUID() {
		return hostUUID;
	}

	/**
	 * @param hostUUID The hostUUID to set.
	 */
	public void setHostUUID(String hostUUID) {
		this.hostUUID = hostUUID;
	}
	
	

}
