package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one broker's settings and state, plus the loggers and common properties attached to it.
 * Every String field starts null and checked starts false, so any getter can return null until its
 * setter has run. Ports, intervals, counts and dates are all kept as text and are never parsed
 * here, so callers must parse them.
 */
public class BrokerObject {

	private boolean checked = false;
	private String checker_uuid = null;
	private String checker_name = null;
	private String uuid = null;
	private String name = null;

	private String agent_uuid = null;
	private String agent_name = null;
	private String host_uuid = null;
	private String host_name = null;
	private String crtdate = null;
	private String mdfdate = null;
	private String online = null;
	private String country = null;
	private String language = null;
	private String timezone = null;
	private String desc = null;
	
	/**
	 * These are numeric settings held as strings, with no range or unit enforced. A value like
	 * "abc" or "-5" is stored and returned as given.
	 */
	private String turnCount = null;
	private String shortInterval = null;
	private String longInterval = null;
	private String delay = null;
	private String stopwait = null;
	
	private String dtt_type = null;
	private String dtt_addr = null;
	private String dtt_port = null;
	private String dtt_qmgr = null;
	private String dtt_queue = null;
	
	/**
	 * ctrl_port, ctrl_timeout and ctrl_allow_ip are stored unchanged, with no format check on the
	 * port or address text.
	 */
	private String ctrl_port = null;
	private String ctrl_timeout = null;
	private String ctrl_allow_ip = null;
	
	private String run_mode = null;
	
	private String login_date = null;
	
	private String agent_port = null;
	
	/**
	 * Appends as given, with no null or duplicate check. Adding the same property twice lists it
	 * twice, and insertion order is kept.
	 */
	public void addCommonProperty(BrokerCommonProp p) {
		commpropList.add(p);
	}

	/**
	 * Returns the backing list itself, not a copy, so changes made through it change this object.
	 * The list is a raw List, so elements come back as Object and need a cast to BrokerCommonProp.
	 */
	public List getCommonProperties() {
		
		return commpropList;
	}
	
	/**
	 * deployResult is free text, and only isDeployedSuccessfully interprets it.
	 */
	private String deployResult = null;
	private String deployErrorMessage = null;
	
	/**
	 * Returns true unless the result is missing or exactly "false". The comparison is
	 * case-sensitive: null and "false" give false, while "FALSE", "", "N" or "0" all give true.
	 * deployErrorMessage plays no part in this check.
	 */
	public boolean isDeployedSuccessfully() {
		if (deployResult == null) return false;
		if (deployResult.equals("false")) return false;
		else return true;
	}

	/**
	 * Raw list. addLogger only takes LoggerObject, but the list returned by getLoggerList accepts
	 * any object.
	 */
	private ArrayList loggerList = new ArrayList();
	
	/**
	 * Returns the same list this object holds, so callers share it.
	 */
	public List getLoggerList() {
		return loggerList;
	}
	
	/**
	 * No null or duplicate check is made, and the order of addition is kept.
	 */
	public void addLogger(LoggerObject l) {
		loggerList.add(l);
	}
	
	/**
	 * Declared below the methods that use it, but Java runs this initialiser at construction, so
	 * addCommonProperty never sees a null list.
	 */
	private ArrayList commpropList = new ArrayList();
	
	/**
	 * @return Returns the agent_name.
	 */
	public String getAgent_name() {
		return agent_name;
	}

	/**
	 * @param agent_name The agent_name to set.
	 */
	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	/**
	 * @return Returns the agent_uuid.
	 */
	public String getAgent_uuid() {
		return agent_uuid;
	}

	/**
	 * @param agent_uuid The agent_uuid to set.
	 */
	public void setAgent_uuid(String agent_uuid) {
		this.agent_uuid = agent_uuid;
	}

	/**
	 * @return Returns the country.
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country The country to set.
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return Returns the crtdate.
	 */
	public String getCrtdate() {
		return crtdate;
	}

	/**
	 * @param crtdate The crtdate to set.
	 */
	public void setCrtdate(String crtdate) {
		this.crtdate = crtdate;
	}

	/**
	 * @return Returns the ctrl_allow_ip.
	 */
	public String getCtrl_allow_ip() {
		return ctrl_allow_ip;
	}

	/**
	 * @param ctrl_allow_ip The ctrl_allow_ip to set.
	 */
	public void setCtrl_allow_ip(String ctrl_allow_ip) {
		this.ctrl_allow_ip = ctrl_allow_ip;
	}

	/**
	 * @return Returns the ctrl_port.
	 */
	public String getCtrl_port() {
		return ctrl_port;
	}

	/**
	 * @param ctrl_port The ctrl_port to set.
	 */
	public void setCtrl_port(String ctrl_port) {
		this.ctrl_port = ctrl_port;
	}

	/**
	 * @return Returns the ctrl_timeout.
	 */
	public String getCtrl_timeout() {
		return ctrl_timeout;
	}

	/**
	 * @param ctrl_timeout The ctrl_timeout to set.
	 */
	public void setCtrl_timeout(String ctrl_timeout) {
		this.ctrl_timeout = ctrl_timeout;
	}

	/**
	 * @return Returns the delay.
	 */
	public String getDelay() {
		return delay;
	}

	/**
	 * @param delay The delay to set.
	 */
	public void setDelay(String delay) {
		this.delay = delay;
	}

	/**
	 * @return Returns the desc.
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc The desc to set.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return Returns the dtt_addr.
	 */
	public String getDtt_addr() {
		return dtt_addr;
	}

	/**
	 * @param dtt_addr The dtt_addr to set.
	 */
	public void setDtt_addr(String dtt_addr) {
		this.dtt_addr = dtt_addr;
	}

	/**
	 * @return Returns the dtt_port.
	 */
	public String getDtt_port() {
		return dtt_port;
	}

	/**
	 * @param dtt_port The dtt_port to set.
	 */
	public void setDtt_port(String dtt_port) {
		this.dtt_port = dtt_port;
	}

	/**
	 * @return Returns the dtt_qmgr.
	 */
	public String getDtt_qmgr() {
		return dtt_qmgr;
	}

	/**
	 * @param dtt_qmgr The dtt_qmgr to set.
	 */
	public void setDtt_qmgr(String dtt_qmgr) {
		this.dtt_qmgr = dtt_qmgr;
	}

	/**
	 * @return Returns the dtt_queue.
	 */
	public String getDtt_queue() {
		return dtt_queue;
	}

	/**
	 * @param dtt_queue The dtt_queue to set.
	 */
	public void setDtt_queue(String dtt_queue) {
		this.dtt_queue = dtt_queue;
	}

	/**
	 * @return Returns the language.
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language The language to set.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @return Returns the login_date.
	 */
	public String getLogin_date() {
		return login_date;
	}

	/**
	 * @param login_date The login_date to set.
	 */
	public void setLogin_date(String login_date) {
		this.login_date = login_date;
	}

	/**
	 * @return Returns the longInterval.
	 */
	public String getLongInterval() {
		return longInterval;
	}

	/**
	 * @param longInterval The longInterval to set.
	 */
	public void setLongInterval(String longInterval) {
		this.longInterval = longInterval;
	}

	/**
	 * @return Returns the mdfdate.
	 */
	public String getMdfdate() {
		return mdfdate;
	}

	/**
	 * @param mdfdate The mdfdate to set.
	 */
	public void setMdfdate(String mdfdate) {
		this.mdfdate = mdfdate;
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
	 * @return Returns the online.
	 */
	public String getOnline() {
		return online;
	}

	/**
	 * @param online The online to set.
	 */
	public void setOnline(String online) {
		this.online = online;
	}
	
	/**
	 * Only "Y" counts as online, in either case; "N", "", "yes" and "1" all give false. online
	 * must be set to a non-null value first, because equalsIgnoreCase is called on it and a null
	 * value throws NullPointerException.
	 */
	public boolean isOnline() {
		if (online.equalsIgnoreCase("Y")) return true;
		else return false;
	}

	/**
	 * @return Returns the run_mode.
	 */
	public String getRun_mode() {
		return run_mode;
	}

	/**
	 * @param run_mode The run_mode to set.
	 */
	public void setRun_mode(String run_mode) {
		this.run_mode = run_mode;
	}

	/**
	 * @return Returns the shortInterval.
	 */
	public String getShortInterval() {
		return shortInterval;
	}

	/**
	 * @param shortInterval The shortInterval to set.
	 */
	public void setShortInterval(String shortInterval) {
		this.shortInterval = shortInterval;
	}

	/**
	 * @return Returns the stopwait.
	 */
	public String getStopwait() {
		return stopwait;
	}

	/**
	 * @param stopwait The stopwait to set.
	 */
	public void setStopwait(String stopwait) {
		this.stopwait = stopwait;
	}

	/**
	 * @return Returns the timezone.
	 */
	public String getTimezone() {
		return timezone;
	}

	/**
	 * @param timezone The timezone to set.
	 */
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	/**
	 * @return Returns the turnCount.
	 */
	public String getTurnCount() {
		return turnCount;
	}

	/**
	 * @param turnCount The turnCount to set.
	 */
	public void setTurnCount(String turnCount) {
		this.turnCount = turnCount;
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
	 * @return Returns the checked.
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked The checked to set.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return Returns the checker_name.
	 */
	public String getChecker_name() {
		return checker_name;
	}

	/**
	 * @param checker_name The checker_name to set.
	 */
	public void setChecker_name(String checker_name) {
		this.checker_name = checker_name;
	}

	/**
	 * @return Returns the checker_uuid.
	 */
	public String getChecker_uuid() {
		return checker_uuid;
	}

	/**
	 * @param checker_uuid The checker_uuid to set.
	 */
	public void setChecker_uuid(String checker_uuid) {
		this.checker_uuid = checker_uuid;
	}

	/**
	 * @return Returns the agent_port.
	 */
	public String getAgent_port() {
		return agent_port;
	}

	/**
	 * @param agent_port The agent_port to set.
	 */
	public void setAgent_port(String agent_port) {
		this.agent_port = agent_port;
	}

	/**
	 * @return Returns the host_name.
	 */
	public String getHost_name() {
		return host_name;
	}

	/**
	 * @param host_name The host_name to set.
	 */
	public void setHost_name(String host_name) {
		this.host_name = host_name;
	}

	/**
	 * @return Returns the host_uuid.
	 */
	public String getHost_uuid() {
		return host_uuid;
	}

	/**
	 * @param host_uuid The host_uuid to set.
	 */
	public void setHost_uuid(String host_uuid) {
		this.host_uuid = host_uuid;
	}

	/**
	 * @return Returns the deployResult.
	 */
	public String getDeployResult() {
		return deployResult;
	}

	/**
	 * @param deployResult The deployResult to set.
	 */
	public void setDeployResult(String deployResult) {
		this.deployResult = deployResult;
	}

	/**
	 * @return Returns the deployErrorMessage.
	 */
	public String getDeployErrorMessage() {
		return deployErrorMessage;
	}

	/**
	 * @param deployErrorMessage The deployErrorMessage to set.
	 */
	public void setDeployErrorMessage(String deployErrorMessage) {
		this.deployErrorMessage = deployErrorMessage;
	}

	/**
	 * @return Returns the dtt_type.
	 */
	public String getDtt_type() {
		return dtt_type;
	}

	/**
	 * @param dtt_type The dtt_type to set.
	 */
	public void setDtt_type(String dtt_type) {
		this.dtt_type = dtt_type;
	}
	

}
