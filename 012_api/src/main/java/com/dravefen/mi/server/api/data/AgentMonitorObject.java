/*
 * Holds one agent's UUID, name and online flag, plus the BrokerMonitorObject entries added through
 * addBrokerObject, in the order they were added.
 */
package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent monitoring object
 */
public class AgentMonitorObject
{
	public String agentUUID = null;
	public String agentName = null;
	/**
	 * Starts false, so an agent reads as offline until setBOnline(true) is called.
	 */
	boolean bOnline = false;
	private ArrayList brokerList = new ArrayList();

	public void addBrokerObject(BrokerMonitorObject obj)
	{
		brokerList.add(obj);
	}

	/**
	 * Returns the same list that the adds go into, so callers see later additions and can change
	 * the list directly.
	 */
	public List getBrokerList()
	{
		return brokerList;
	}

	public boolean isBOnline()
	{
		return bOnline;
	}

	public void setBOnline(boolean online)
	{
		bOnline = online;
	}

	public String getAgentName()
	{
		return agentName;
	}

	public void setAgentName(String agentName)
	{
		this.agentName = agentName;
	}

	public String getAgentUUID()
	{
		return agentUUID;
	}

	public void setAgentUUID(String agentUUID)
	{
		this.agentUUID = agentUUID;
	}
}
