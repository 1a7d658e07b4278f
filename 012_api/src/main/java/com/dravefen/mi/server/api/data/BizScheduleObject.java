/*
 * Holds a mutable schedule entry for one bizflow version on a given broker and unit. It keeps the
 * run hour and minute, a period, and the last, next and next-iteration run values. Every field is
 * a String that starts as null, and each getter or setter reads or writes one field directly. The
 * class does no conversion or validation, so any meaning of these values comes from the code that
 * fills and reads them.
 */
package com.dravefen.mi.server.api.data;

/**
 * Bizschedule information object
 */
public class BizScheduleObject
{
	private String bizUUID = null;
	private String bizName = null;
	private String version = null;
	private String brokerUUID = null;
	private String brokerName = null;
	private String unitUUID = null;
	private String unitName = null;
	/**
	 * The hour and minute are stored as text with no range check. For example, "25" or "" is
	 * accepted as it stands.
	 */
	private String runHour = null;
	private String runMinute = null;
	private String period = null;
	/**
	 * The three run values are whatever strings the setters receive. No ordering between last,
	 * next and next-iteration is enforced here.
	 */
	private String runLast = null;
	private String runNext = null;
	private String runIterNext = null;
	/**
	 * The accessors follow the field names in alphabetical order. Each one touches exactly one
	 * field.
	 */
	public String getBizName()
	{
		return bizName;
	}
	public void setBizName(String bizName)
	{
		this.bizName = bizName;
	}
	public String getBizUUID()
	{
		return bizUUID;
	}
	public void setBizUUID(String bizUUID)
	{
		this.bizUUID = bizUUID;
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
	public String getPeriod()
	{
		return period;
	}
	public void setPeriod(String period)
	{
		this.period = period;
	}
	public String getRunHour()
	{
		return runHour;
	}
	public void setRunHour(String runHour)
	{
		this.runHour = runHour;
	}
	public String getRunIterNext()
	{
		return runIterNext;
	}
	public void setRunIterNext(String runIterNext)
	{
		this.runIterNext = runIterNext;
	}
	public String getRunLast()
	{
		return runLast;
	}
	public void setRunLast(String runLast)
	{
		this.runLast = runLast;
	}
	public String getRunMinute()
	{
		return runMinute;
	}
	public void setRunMinute(String runMinute)
	{
		this.runMinute = runMinute;
	}
	public String getRunNext()
	{
		return runNext;
	}
	public void setRunNext(String runNext)
	{
		this.runNext = runNext;
	}
	public String getUnitName()
	{
		return unitName;
	}
	public void setUnitName(String unitName)
	{
		this.unitName = unitName;
	}
	public String getUnitUUID()
	{
		return unitUUID;
	}
	public void setUnitUUID(String unitUUID)
	{
		this.unitUUID = unitUUID;
	}
	public String getVersion()
	{
		return version;
	}
	public void setVersion(String version)
	{
		this.version = version;
	}
}
