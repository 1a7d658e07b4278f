/*
 * Holds the descriptive strings of a business flow: its identity, group, version, owner, creation
 * stamp, access group, description, and the agent and broker it is tied to. Instances are filled
 * through the setters, and any field left unset stays null. toString renders the record through
 * appendTo, which writes every field in a fixed labelled order. clone gives a field-by-field copy.
 */
package com.dravefen.mi.runtime.flow;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BizFlowMetaData implements Cloneable {
	private String uid;

	private String name;

	private String groupUid;

	private String groupName;

	private String version;

	private String owner;

	private String created;

	private String access_group;
	
	private String description;
	
	private String agentUid;

	private String agentName;
	
	private String brokerUid;

	private String brokerName;

	/**
	 * Package-private, so only code in this package can create a record; code elsewhere can only
	 * read or change one it is given.
	 */
	BizFlowMetaData() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupUid() {
		return groupUid;
	}

	public void setGroupUid(String groupUid) {
		this.groupUid = groupUid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getAccess_group() {
		return access_group;
	}

	public void setAccess_group(String access_group) {
		this.access_group = access_group;
	}

	public String getAgentName() {
	    return agentName;
	}

	public String getAgentUid() {
	    return agentUid;
	}

	public void setAgentName(String agentName) {
	    this.agentName = agentName;
	}

	public void setAgentUid(String agentUid) {
	    this.agentUid = agentUid;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBrokerUid() {
		return brokerUid;
	}

	public void setBrokerUid(String brokerUid) {
		this.brokerUid = brokerUid;
	}

	public String getBrokerName() {
		return brokerName;
	}

	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	/**
	 * Buffers appendTo's output in a StringWriter. The PrintWriter auto-flushes and appendTo also
	 * flushes, so the buffer is complete before it is read.
	 */
	public String toString() {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer, true);
		appendTo(pw);
		return writer.getBuffer().toString();
	}

	/**
	 * Writes each field as label(value) plus a space, inside {BizFlowMetaData: ... }. A null field
	 * prints as the text null, so an unset owner gives owner(null). The writer is flushed before
	 * return.
	 */
	public void appendTo(PrintWriter writer) {
		writer.print("{BizFlowMetaData:");
		writer.print(" uid(");	writer.print(uid);	writer.print(") ");
		writer.print("name(");	writer.print(name);	writer.print(") ");
		writer.print("group_uid(");	writer.print(groupUid);	writer.print(") ");
		writer.print("group_name(");	writer.print(groupName);	writer.print(") ");
		writer.print("version(");	writer.print(version);	writer.print(") ");
		writer.print("owner(");	writer.print(owner);	writer.print(") ");
		writer.print("created(");	writer.print(created);	writer.print(") ");
		writer.print("access_group(");	writer.print(access_group);	writer.print(") ");
		writer.print("description(");	writer.print(description);	writer.print(") ");
		writer.print("agentName(");	writer.print(agentName);	writer.print(") ");
		writer.print("agentUID(");	writer.print(agentUid);	writer.print(") ");
		writer.print("brokerName(");	writer.print(brokerName);	writer.print(") ");
		writer.print("brokerUID(");	writer.print(brokerUid);	writer.print(") ");
		writer.print("}");
		writer.flush();
	}

	/**
	 * Object.clone copies each field reference, so the copy and the original point at the same
	 * String objects. Because it is protected, only this package and subclasses can call it.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
