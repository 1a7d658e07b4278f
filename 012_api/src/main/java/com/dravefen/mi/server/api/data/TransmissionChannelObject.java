package com.dravefen.mi.server.api.data;

/**
 * Holds one transmission channel's settings and status. Fields start null, and the setters store
 * whatever they receive, with no parsing or checks.
 */
public class TransmissionChannelObject {

	private String name = null;
	/**
	 * origin_cnl_trans_q_nm is a name only; nothing here checks that it refers to an existing
	 * queue.
	 */
	private String origin_cnl_trans_q_nm = null;
	private String dest_ip = null;
	/**
	 * dest_port, batch_size, retry_cnt and long_retry_cnt are numbers held as strings. A
	 * batch_size of "50" stays the string "50" and must be parsed before use.
	 */
	private String dest_port = null;
	private String dest_mgr_nm = null;
	private String exe_mode = null;
	private String batch_size = null;
	private String retry_cnt = null;
	private String long_retry_cnt = null;
	private String conn_mode = null;
	/**
	 * crypt_key is stored in a plain String field, and getCrypt_key returns that same String.
	 */
	private String crypt_key = null;
	/**
	 * status is independent of the other fields, so setting them leaves it unchanged.
	 */
	private String status = null;
	
	/**
	 * @return Returns the batch_size.
	 */
	public String getBatch_size() {
		return batch_size;
	}

	/**
	 * @param batch_size
	 *            The batch_size to set.
	 */
	public void setBatch_size(String batch_size) {
		this.batch_size = batch_size;
	}

	/**
	 * @return Returns the conn_mode.
	 */
	public String getConn_mode() {
		return conn_mode;
	}

	/**
	 * @param conn_mode
	 *            The conn_mode to set.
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
	 * @param crypt_key
	 *            The crypt_key to set.
	 */
	public void setCrypt_key(String crypt_key) {
		this.crypt_key = crypt_key;
	}

	/**
	 * @return Returns the dest_ip.
	 */
	public String getDest_ip() {
		return dest_ip;
	}

	/**
	 * @param dest_ip
	 *            The dest_ip to set.
	 */
	public void setDest_ip(String dest_ip) {
		this.dest_ip = dest_ip;
	}

	/**
	 * @return Returns the dest_mgr_nm.
	 */
	public String getDest_mgr_nm() {
		return dest_mgr_nm;
	}

	/**
	 * @param dest_mgr_nm
	 *            The dest_mgr_nm to set.
	 */
	public void setDest_mgr_nm(String dest_mgr_nm) {
		this.dest_mgr_nm = dest_mgr_nm;
	}

	/**
	 * @return Returns the dest_port.
	 */
	public String getDest_port() {
		return dest_port;
	}

	/**
	 * @param dest_port
	 *            The dest_port to set.
	 */
	public void setDest_port(String dest_port) {
		this.dest_port = dest_port;
	}

	/**
	 * @return Returns the exe_mode.
	 */
	public String getExe_mode() {
		return exe_mode;
	}

	/**
	 * @param exe_mode
	 *            The exe_mode to set.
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
	 * @param long_retry_cnt
	 *            The long_retry_cnt to set.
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
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the origin_cnl_trans_q_nm.
	 */
	public String getOrigin_cnl_trans_q_nm() {
		return origin_cnl_trans_q_nm;
	}

	/**
	 * @param origin_cnl_trans_q_nm
	 *            The origin_cnl_trans_q_nm to set.
	 */
	public void setOrigin_cnl_trans_q_nm(String origin_cnl_trans_q_nm) {
		this.origin_cnl_trans_q_nm = origin_cnl_trans_q_nm;
	}

	/**
	 * @return Returns the retry_cnt.
	 */
	public String getRetry_cnt() {
		return retry_cnt;
	}

	/**
	 * @param retry_cnt
	 *            The retry_cnt to set.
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
}
