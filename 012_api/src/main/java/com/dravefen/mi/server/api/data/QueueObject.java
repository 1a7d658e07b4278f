package com.dravefen.mi.server.api.data;

/**
 * Holds one queue's settings as text. Every field starts null, and the setters store values
 * unchanged, with no parsing or validation.
 */
public class QueueObject {

	private String name = null;
	/**
	 * exe_path and user_data are kept verbatim, with no path or length check.
	 */
	private String exe_path = null;
	private String user_data = null;
	/**
	 * The channel and remote name fields are independent of type. Any combination can be set, and
	 * fields left unset stay null.
	 */
	private String channel_nm = null;
	private String channel_trans_q_nm = null;
	private String remote_qmgr_nm = null;
	private String remote_q_nm = null;
	/**
	 * data_file_size, data_file_cnt, file_msg_cnt, file_cnt and depth are numbers held as strings.
	 * "", "-1" or "x" is stored and returned as given, so callers parse before any arithmetic.
	 */
	private String data_file_size = null;
	private String data_file_cnt = null;
	private String file_msg_cnt = null;
	private String file_cnt = null;
	private String type = null;
	/**
	 * trigger and trigger_type are separate strings. Setting one neither changes nor requires the
	 * other.
	 */
	private String trigger = null;
	private String trigger_type = null;
	private String depth = null;
	/**
	 * desc is free text and may stay null.
	 */
	private String desc = null;

	/**
	 * @return Returns the channel_nm.
	 */
	public String getChannel_nm() {
		return channel_nm;
	}

	/**
	 * @param channel_nm
	 *            The channel_nm to set.
	 */
	public void setChannel_nm(String channel_nm) {
		this.channel_nm = channel_nm;
	}

	/**
	 * @return Returns the channel_trans_q_nm.
	 */
	public String getChannel_trans_q_nm() {
		return channel_trans_q_nm;
	}

	/**
	 * @param channel_trans_q_nm
	 *            The channel_trans_q_nm to set.
	 */
	public void setChannel_trans_q_nm(String channel_trans_q_nm) {
		this.channel_trans_q_nm = channel_trans_q_nm;
	}

	/**
	 * @return Returns the data_file_cnt.
	 */
	public String getData_file_cnt() {
		return data_file_cnt;
	}

	/**
	 * @param data_file_cnt
	 *            The data_file_cnt to set.
	 */
	public void setData_file_cnt(String data_file_cnt) {
		this.data_file_cnt = data_file_cnt;
	}

	/**
	 * @return Returns the data_file_size.
	 */
	public String getData_file_size() {
		return data_file_size;
	}

	/**
	 * @param data_file_size
	 *            The data_file_size to set.
	 */
	public void setData_file_size(String data_file_size) {
		this.data_file_size = data_file_size;
	}

	/**
	 * @return Returns the depth.
	 */
	public String getDepth() {
		return depth;
	}

	/**
	 * @param depth
	 *            The depth to set.
	 */
	public void setDepth(String depth) {
		this.depth = depth;
	}

	/**
	 * @return Returns the desc.
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            The desc to set.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return Returns the exe_path.
	 */
	public String getExe_path() {
		return exe_path;
	}

	/**
	 * @param exe_path
	 *            The exe_path to set.
	 */
	public void setExe_path(String exe_path) {
		this.exe_path = exe_path;
	}

	/**
	 * @return Returns the file_cnt.
	 */
	public String getFile_cnt() {
		return file_cnt;
	}

	/**
	 * @param file_cnt
	 *            The file_cnt to set.
	 */
	public void setFile_cnt(String file_cnt) {
		this.file_cnt = file_cnt;
	}

	/**
	 * @return Returns the file_msg_cnt.
	 */
	public String getFile_msg_cnt() {
		return file_msg_cnt;
	}

	/**
	 * @param file_msg_cnt
	 *            The file_msg_cnt to set.
	 */
	public void setFile_msg_cnt(String file_msg_cnt) {
		this.file_msg_cnt = file_msg_cnt;
	}

	/**
	 * @return Returns the remote_q_nm.
	 */
	public String getRemote_q_nm() {
		return remote_q_nm;
	}

	/**
	 * @param remote_q_nm
	 *            The remote_q_nm to set.
	 */
	public void setRemote_q_nm(String remote_q_nm) {
		this.remote_q_nm = remote_q_nm;
	}

	/**
	 * @return Returns the remote_qmgr_nm.
	 */
	public String getRemote_qmgr_nm() {
		return remote_qmgr_nm;
	}

	/**
	 * @param remote_qmgr_nm
	 *            The remote_qmgr_nm to set.
	 */
	public void setRemote_qmgr_nm(String remote_qmgr_nm) {
		this.remote_qmgr_nm = remote_qmgr_nm;
	}

	/**
	 * @return Returns the trigger.
	 */
	public String getTrigger() {
		return trigger;
	}

	/**
	 * @param trigger
	 *            The trigger to set.
	 */
	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	/**
	 * @return Returns the trigger_type.
	 */
	public String getTrigger_type() {
		return trigger_type;
	}

	/**
	 * @param trigger_type
	 *            The trigger_type to set.
	 */
	public void setTrigger_type(String trigger_type) {
		this.trigger_type = trigger_type;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return Returns the user_data.
	 */
	public String getUser_data() {
		return user_data;
	}

	/**
	 * @param user_data
	 *            The user_data to set.
	 */
	public void setUser_data(String user_data) {
		this.user_data = user_data;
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

}
