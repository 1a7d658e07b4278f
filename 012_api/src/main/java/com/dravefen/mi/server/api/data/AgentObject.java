/*
 * Holds a mutable record for one agent. It covers a check marker (checked flag, checker UUID and
 * name), identity and host, locale, login and manager endpoint details, interval and turn
 * settings, and a list of LoggerObject entries. Every field except checked is a String that starts
 * as null, so ports, intervals and counts stay as text the caller must parse. The class does no
 * validation and keeps no link between fields. The only logic is isOnline, which reads the online
 * string as a yes/no value.
 */
package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Information object about Agent.
 */
public class AgentObject {

	/**
	 * Information object about checking process occured by Broker.<br> 0.
	 * checked : checked Broker? 1. checker_uuid : checker's UUID 2. checker_name : checker's
	 * name
	 */
	private boolean checked = false;

	/**
	 * The checker fields are set separately from checked. Clearing checked leaves the checker UUID
	 * and name unchanged, because nothing here keeps the three fields in step.
	 */
	private String checker_uuid = null;

	private String checker_name = null;

	/**
	 * Information object about only Agent.<br> 0. uuid : uuid<br> 1. name :
	 * name<br> 2. password : password<br> 4. host_uuid : machine uuid<br> 3.
	 * host_name : machine name<br> 5. crtdate : created date.<br> 6. port :
	 * port<br> 7. country : country code.<br> 8. language : language code.<br>
	 * 9. timezone : timezone.<br> 10. run_mode : run mode.<br> 11 login_date :
	 * last login time.<br> 12. desc: description.<br> 13. manager_address :
	 * manager address running.<br> 14. manager_port : manager port running.<br>
	 * 15. shortinterval : short period.<br> 16. longinterval : long period.<br>
	 * 17. turncount : turn count.<br>
	 */
	private String uuid = null;

	private String name = null;

	private String host_uuid = null;

	private String password = null;
	
	private String host_name = null;

	private String crtdate = null;

	/**
	 * The port is kept as text, like manager_port, turncount, shortinterval and longinterval. A
	 * value such as "abc" is stored as it is, and parsing is left to the caller.
	 */
	private String port = null;

	private String country = null;

	private String language = null;

	private String timezone = null;

	private String run_mode = null;

	private String login_date = null;

	private String desc = null;

	/**
	 * The raw flag is returned unchanged by getOnline and turned into a boolean by isOnline.
	 */
	private String online = null;

	private String manager_address = null;

	private String manager_port = null;

	private String turncount = null;

	private String shortinterval = null;

	private String longinterval = null;

	/**
	 * The list is public and is also the object getLoggerList returns. A change made through the
	 * field, through the returned reference, or through addLoggerInfo shows up in all three.
	 */
	public ArrayList loggerList = new ArrayList();


	/**
	 * Appends in call order and does not check for duplicates. The same LoggerObject added twice
	 * appears twice.
	 */
	public void addLoggerInfo(LoggerObject loggerObject) {
		loggerList.add(loggerObject);
	}

	public List getLoggerList() {
		return loggerList;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getChecker_name() {
		return checker_name;
	}

	public void setChecker_name(String checker_name) {
		this.checker_name = checker_name;
	}

	public String getChecker_uuid() {
		return checker_uuid;
	}

	public void setChecker_uuid(String checker_uuid) {
		this.checker_uuid = checker_uuid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCrtdate() {
		return crtdate;
	}

	public void setCrtdate(String crtdate) {
		this.crtdate = crtdate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getHost_name() {
		return host_name;
	}

	public void setHost_name(String host_name) {
		this.host_name = host_name;
	}

	public String getHost_uuid() {
		return host_uuid;
	}

	public void setHost_uuid(String host_uuid) {
		this.host_uuid = host_uuid;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLogin_date() {
		return login_date;
	}

	public void setLogin_date(String login_date) {
		this.login_date = login_date;
	}

	public String getLonginterval() {
		return longinterval;
	}

	public void setLonginterval(String longinterval) {
		this.longinterval = longinterval;
	}

	public String getManager_address() {
		return manager_address;
	}

	public void setManager_address(String manager_address) {
		this.manager_address = manager_address;
	}

	public String getManager_port() {
		return manager_port;
	}

	public void setManager_port(String manager_port) {
		this.manager_port = manager_port;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getRun_mode() {
		return run_mode;
	}

	public void setRun_mode(String run_mode) {
		this.run_mode = run_mode;
	}

	public String getShortinterval() {
		return shortinterval;
	}

	public void setShortinterval(String shortinterval) {
		this.shortinterval = shortinterval;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getTurncount() {
		return turncount;
	}

	public void setTurncount(String turncount) {
		this.turncount = turncount;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	/**
	 * Only null and "N" in either case count as offline. For example, "n" gives false, while "Y",
	 * "0" and "" all give true.
	 */
	public boolean isOnline() {
		if (online == null || online.equalsIgnoreCase("N"))
			return false;
		return true;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}


}
