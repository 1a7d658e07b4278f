package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * BizGroup information object.<br>
 * Have list that data consist of BizFlow.<br>
 */
public class BizGroupObject {

	/**
	 * Information object about Bizgroup .<br>
	 * 0. uuid : UUID<br>
	 * 1. name : name<br>
	 * 2. crt date : create date<br>
	 * 3. mdf date : modified date<br>
	 * 4. desc : description<br>
	 * 5. bChecked : check process has been done.<br>
	 * 6. strChckerUUID : checker UUID<br>
	 * 7. strChckerName : checker Name<br>
	 */
	private String uuid = null;

	private String name = null;

	private String crtDate = null;

	private String mdfDate = null;

	private String desc = null;

	/**
	 * Checked stays false and the checker fields null until set.
	 */
	private boolean checked = false;

	private String checker_uuid = null;

	private String checker_name = null;

	/**
	 * Bizflows keep insertion order, with no null or duplicate check.
	 */
	private ArrayList bizList = new ArrayList();

	/**
	 * Does nothing beyond the field defaults.
	 */
	public BizGroupObject() {
		super();
	}

	public void addBizFlowInfo(BizFlowObject object) {
		bizList.add(object);
	}

	/**
	 * Returns the live list, so callers' changes alter this group's bizflows.
	 */
	public List getBizFlowList() {
		return bizList;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean bChecked) {
		this.checked = bChecked;
	}

	public String getChecker_name() {
		return checker_name;
	}

	public void setChecker_name(String strName) {
		this.checker_name = strName;
	}

	public String getChecker_uuid() {
		return checker_uuid;
	}

	public void setChecker_uuid(String strUUID) {
		this.checker_uuid = strUUID;
	}

	public String getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(String crtDate) {
		this.crtDate = crtDate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMdfDate() {
		return mdfDate;
	}

	public void setMdfDate(String mdfDate) {
		this.mdfDate = mdfDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
