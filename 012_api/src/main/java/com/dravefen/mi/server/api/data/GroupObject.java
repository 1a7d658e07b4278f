package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one group's fields and its member users. Strings start null and checked starts false.
 */
public class GroupObject {

	private String uuid = null;
	private String name = null;
	private String crtDate = null;
	private String mdfDate = null;
	private String desc = null;
	private boolean checked = false;
	
	private String checker_uuid = null;
	private String checker_name = null;
	
	/**
	 * Appends the user as given, with no null or duplicate check. Adding the same user twice lists
	 * it twice.
	 */
	public void addUserList(UserObject obj) {
		userList.add(obj);
	}
	
	/**
	 * @return Returns the userList.
	 */
	public List getUserList() {
		return userList;
	}
	
	/**
	 * Initialised at construction even though it is declared below its users, so addUserList never
	 * sees null.
	 */
	private ArrayList userList = new ArrayList();

	/**
	 * @return Returns the crtDate.
	 */
	public String getCrtDate() {
		return crtDate;
	}

	/**
	 * @param crtDate The crtDate to set.
	 */
	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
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
	 * @return Returns the mdfDate.
	 */
	public String getMdfDate() {
		return mdfDate;
	}

	/**
	 * @param mdfDate The mdfDate to set.
	 */
	public void setMdfDate(String mdfDate) {
		this.mdfDate = mdfDate;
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
	
	

}
