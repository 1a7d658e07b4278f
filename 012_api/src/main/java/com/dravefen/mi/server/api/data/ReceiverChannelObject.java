package com.dravefen.mi.server.api.data;

/**
 * Holds one receiver channel's settings and status. All fields are strings that start null, and
 * nothing is parsed or validated.
 */
public class ReceiverChannelObject {
	
	private String name = null;
	private String req_ip = null;
	/**
	 * req_port, retry_cnt and long_retry_cnt are numbers kept as text. For example, a retry_cnt of
	 * "3" stays the string "3" until a caller parses it.
	 */
	private String req_port = null;
	private String req_mgr_nm = null;
	private String exe_mode = null;
	private String retry_cnt = null;
	private String long_retry_cnt = null;
	private String conn_mode = null;
	/**
	 * crypt_key is stored in a plain String field, and getCrypt_key returns that same String.
	 */
	private String crypt_key = null;
	private String type = null;
	/**
	 * status is set apart from the settings, so changing a setting does not update it.
	 */
	private String status = null;
	
	/**
	 * @return Returns the conn_mode.
	 */
	public String getConn_mode() {
		return conn_mode;
	}

	/**
	 * @param conn_mode The conn_mode to set.
	 */
	public void setConn_mode(String conn_mode) {
		this.conn_mode = conn_mode;
	}

	/**
	 * @return Returns the crypt_key.
	 */
	public String getCrypt_key() {
		return crypt_key;
	}

	/**
	 * @param crypt_key The crypt_key to set.
	 */
	public void setCrypt_key(String crypt_key) {
		this.crypt_key = crypt_key;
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
	 * @return Returns the long_retry_cnt.
	 */
	public String getLong_retry_cnt() {
		return long_retry_cnt;
	}

	/**
	 * @param long_retry_cnt The long_retry_cnt to set.
	 */
	public void setLong_retry_cnt(String long_retry_cnt) {
		this.long_retry_cnt = long_retry_cnt;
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
	 * @return Returns the req_ip.
	 */
	public String getReq_ip() {
		return req_ip;
	}

	/**
	 * @param req_ip The req_ip to set.
	 */
	public void setReq_ip(String req_ip) {
		this.req_ip = req_ip;
	}

	/**
	 * @return Returns the req_mgr_nm.
	 */
	public String getReq_mgr_nm() {
		return req_mgr_nm;
	}

	/**
	 * @param req_mgr_nm The req_mgr_nm to set.
	 */
	public void setReq_mgr_nm(String req_mgr_nm) {
		this.req_mgr_nm = req_mgr_nm;
	}

	/**
	 * @return Returns the req_port.
	 */
	public String getReq_port() {
		return req_port;
	}

	/**
	 * @param req_port The req_port to set.
	 */
	public void setReq_port(String req_port) {
		this.req_port = req_port;
	}

	/**
	 * @return Returns the retry_cnt.
	 */
	public String getRetry_cnt() {
		return retry_cnt;
	}

	/**
	 * @param retry_cnt The retry_cnt to set.
	 */
	public void setRetry_cnt(String retry_cnt) {
		this.retry_cnt = retry_cnt;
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
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}

}
