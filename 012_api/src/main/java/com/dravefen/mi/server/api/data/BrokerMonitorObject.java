/*
 * Pairs a broker's UUID and name with an online flag. All three values are mutable, with no
 * checks.
 */
package com.dravefen.mi.server.api.data;

/**
 * Broker monitoring object
 */
public class BrokerMonitorObject
{
	public String brokerUUID = null;
	public String brokerName = null;
	/**
	 * The flag is package-private and starts false, while the UUID and name are public fields that
	 * can also be read directly.
	 */
	boolean bOnline = false;

	public boolean isBOnline()
	{
		return bOnline;
	}

	public void setBOnline(boolean online)
	{
		bOnline = online;
	}

	public String getBrokerName()
	{
		return brokerName;
	}

	public void setBrokerName(String brokerName)
	{
		this.brokerName = brokerName;
	}

	public String getBrokerUUID()
	{
		return brokerUUID;
	}

	public void setBrokerUUID(String brokerUUID)
	{
		this.brokerUUID = brokerUUID;
	}
}
