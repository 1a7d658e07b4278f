/*
 * Holds one mutable monitoring row for a bizflow. It stores the bizflow's UUID, name and version,
 * the unit and broker it relates to, and the status, message, type, run type and process mode
 * strings. Every field starts as null and each accessor reads or writes one field with no checks.
 * Nothing ties the fields to each other, so a row can name a broker with no unit or a status with
 * no message.
 */
package com.dravefen.mi.server.api.data;

/**
 * Bizflow monitoring object
 */
public class BizFlowMonitorObject
{
	private String bizUUID = null;
	private String bizName = null;
	private String version = null;
	private String unitUUID = null;
	private String unitName = null;
	private String brokerUUID = null;
	private String brokerName = null;
	/**
	 * Status, message and type are free text here. This class defines no codes, so any string the
	 * setter receives, including null, is kept.
	 */
	private String status = null;
	private String message = null;
	private String type = null;
	/**
	 * The run type and process mode accessors come first in the class but behave like the others,
	 * storing and returning the value unchanged.
	 */
	private String runType = null;
	private String processMode = null;
	
	public String getProcessMode() {
		return processMode;
	}
	public void setProcessMode(String processMode) {
		this.processMode = processMode;
	}
	public String getRunType() {
		return runType;
	}
	public void setRunType(String runType) {
		this.runType = runType;
	}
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
	public String getMessage()
	{
		return message;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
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
