package com.dravefen.mi.server.api.data;

/**
 * Holds the settings and state named by its fields. Every field is a String that starts null, and
 * the setters store values unchanged.
 */
public class QManagerObject {
	
	private String name = null;
	/**
	 * ip, port, ssl_port, log_file_size and the count fields are kept as text with no parsing or
	 * range check. A port of "70000" or "abc" is stored as given, so callers must parse and
	 * validate before use.
	 */
	private String ip = null;
	private String port = null;
	private String home_dir = null;
	/**
	 * log_level, exe_mode, the two *_del_mode fields and recovery_mode hold codes whose allowed
	 * values are not checked here. Any string is accepted, including "".
	 */
	private String log_level = null;
	private String exe_mode = null;
	private String log_file_size = null;
	private String log_num_backup_cnt = null;
	private String trans_log_file_del_mode = null;
	private String trans_log_file_cnt = null;
	private String data_file_del_mode = null;
	private String recovery_mode = null;
	private String ssl_port = null;
	
	/**
	 * state is set separately from the settings above, and nothing here keeps it in step with
	 * them.
	 */
	private String state = null;
	
	/**
	 * @return Returns the data_file_del_mode.
	 */
	public String getData_file_del_mode() {
		return data_file_del_mode;
	}


	/**
	 * @param data_file_del_mode The data_file_del_mode to set.
	 */
	public void setData_file_del_mode(String data_file_del_mode) {
		this.data_file_del_mode = data_file_del_mode;
	}


	/**
	 * @return Returns the exe_mode.
	 */
	public String getExe_mode() {
		return exe_mode;
	}


	/**
	 * @param exe_mode The exe_mode to set.
	 */
	public void setExe_mode(String exe_mode) {
		this.exe_mode = exe_mode;
	}


	/**
	 * @return Returns the home_dir.
	 */
	public String getHome_dir() {
		return home_dir;
	}


	/**
	 * @param home_dir The home_dir to set.
	 */
	public void setHome_dir(String home_dir) {
		this.home_dir = home_dir;
	}


	/**
	 * @return Returns the ip.
	 */
	public String getIp() {
		return ip;
	}


	/**
	 * @param ip The ip to set.
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}


	/**
	 * @return Returns the log_file_size.
	 */
	public String getLog_file_size() {
		return log_file_size;
	}


	/**
	 * @param log_file_size The log_file_size to set.
	 */
	public void setLog_file_size(String log_file_size) {
		this.log_file_size = log_file_size;
	}


	/**
	 * @return Returns the log_level.
	 */
	public String getLog_level() {
		return log_level;
	}


	/**
	 * @param log_level The log_level to set.
	 */
	public void setLog_level(String log_level) {
		this.log_level = log_level;
	}


	/**
	 * @return Returns the log_num_backup_cnt.
	 */
	public String getLog_num_backup_cnt() {
		return log_num_backup_cnt;
	}


	/**
	 * @param log_num_backup_cnt The log_num_backup_cnt to set.
	 */
	public void setLog_num_backup_cnt(String log_num_backup_cnt) {
		this.log_num_backup_cnt = log_num_backup_cnt;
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
	 * @return Returns the port.
	 */
	public String getPort() {
		return port;
	}


	/**
	 * @param port The port to set.
	 */
	public void setPort(String port) {
		this.port = port;
	}


	/**
	 * @return Returns the recovery_mode.
	 */
	public String getRecovery_mode() {
		return recovery_mode;
	}


	/**
	 * @param recovery_mode The recovery_mode to set.
	 */
	public void setRecovery_mode(String recovery_mode) {
		this.recovery_mode = recovery_mode;
	}


	/**
	 * @return Returns the ssl_port.
	 */
	public String getSsl_port() {
		return ssl_port;
	}


	/**
	 * @param ssl_port The ssl_port to set.
	 */
	public void setSsl_port(String ssl_port) {
		this.ssl_port = ssl_port;
	}


	/**
	 * @return Returns the state.
	 */
	public String getState() {
		return state;
	}


	/**
	 * @param state The state to set.
	 */
	public void setState(String state) {
		this.state = state;
	}


	/**
	 * @return Returns the trans_log_file_cnt.
	 */
	public String getTrans_log_file_cnt() {
		return trans_log_file_cnt;
	}


	/**
	 * @param trans_log_file_cnt The trans_log_file_cnt to set.
	 */
	public void setTrans_log_file_cnt(String trans_log_file_cnt) {
		this.trans_log_file_cnt = trans_log_file_cnt;
	}


	/**
	 * @return Returns the trans_log_file_del_mode.
	 */
	public String getTrans_log_file_del_mode() {
		return trans_log_file_del_mode;
	}


	/**
	 * @param trans_log_file_del_mode The trans_log_file_del_mode to set.
	 */
	public void setTrans_log_file_del_mode(String trans_log_file_del_mode) {
		this.trans_log_file_del_mode = trans_log_file_del_mode;
	}

}
