/*
 * Describes one unit flow through seven text fields and an ordered list of BrokerObject entries,
 * one per broker the flow is deployed on. Callers add entries through addDeployInfo and read them
 * back through getDeployList. The class does no lookup or removal, so keeping one entry per broker
 * is up to the caller.
 */
package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * UnitFlow information object.<br>
 * Have list of the brokers that the unit flow is deployed on.<br>
 */
public class UnitFlowObject {

	private String uuid = null;
	private String name = null;
	/**
	 * version is text, so as strings "10" sorts before "9"; comparing versions needs parsing.
	 */
	private String version = null;
	/**
	 * runType and processMode are free text, and no set of allowed values is enforced.
	 */
	private String runType = null;
	private String processMode = null;
	/**
	 * status and message are independent text, and nothing checks that one matches the other.
	 */
	private String status = null;
	private String message = null;

	/**
	 * Brokers keep insertion order, with no null or duplicate check.
	 */
	private ArrayList deployList = new ArrayList();

	/**
	 * Adding the same BrokerObject twice leaves two entries. A flow deployed nowhere keeps an
	 * empty list rather than null.
	 */
	public void addDeployInfo(BrokerObject object) {
		deployList.add(object);
	}

	/**
	 * Returns the live list of BrokerObject.
	 */
	public List getDeployList() {
		return deployList;
	}


	/**
	 * @return Returns the uuid.
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid The uuid to set.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version The version to set.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return Returns the runType.
	 */
	public String getRunType() {
		return runType;
	}

	/**
	 * @param runType The runType to set.
	 */
	public void setRunType(String runType) {
		this.runType = runType;
	}

	/**
	 * @return Returns the processMode.
	 */
	public String getProcessMode() {
		return processMode;
	}

	/**
	 * @param processMode The processMode to set.
	 */
	public void setProcessMode(String processMode) {
		this.processMode = processMode;
	}

	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status The status to set.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

}
