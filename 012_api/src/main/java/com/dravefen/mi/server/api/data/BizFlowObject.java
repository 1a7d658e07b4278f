package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * BizFlow information object.<br>
 * Have list that bizflow consist of UnitFlow.<br>
 */
public class BizFlowObject {
	/**
	 * Information object about BizFlow.<br>
	 * 0. uuid : UUID<br>
	 * 1. name : BizFlow name<br>
	 * 2. version : version<br>
	 * 3. bizgroup_uuid : BizFlow's bizgroup uuid<br>
	 * 4. mdfdate : mdfdate<br>
	 * 5. crtdate : crtdate<br>
	 * 6. owner : owner<br>
	 * 7. desc : description<br>
	 * 8. checked : checked process fact.<br>
	 * 9. checker_uuid : checker UUID<br>
	 * 10. checker_name : checker name<br>
	 * 11. isDeployed : deployed fact.<br>
	 * 12. type : type(BIZ or DP APS or DP DMT)<br>
	 */
	private String uuid = null;

	private String name = null;

	/**
	 * Version is text, not a number: "27" and "3" compare as strings, so "27" sorts first.
	 */
	private String version = null;

	private String bizGroupUUID = null;

	private String mdfDate = null;

	private String crtDate = null;

	private String owner = null;

	private String desc = null;

	/**
	 * Checked and deployed both start false until set.
	 */
	private boolean checked = false;

	private String checker_uuid = null;

	private String checker_name = null;

	private boolean isDeployed = false;

	/**
	 * The type is not checked against the values listed above.
	 */
	private String type = null;

	/**
	 * Units keep insertion order, with no null or duplicate check.
	 */
	private ArrayList unitList = new ArrayList();

	public void addUnitInfo(UnitFlowObject object) {
		unitList.add(object);
	}

	/**
	 * Returns the live list, so callers' edits change this bizflow's units.
	 */
	public List getUnitList() {
		return unitList;
	}

	public String getBizGroupUUID() {
		return bizGroupUUID;
	}

	public void setBizGroupUUID(String bizGroupUUID) {
		this.bizGroupUUID = bizGroupUUID;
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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public boolean isDeployed() {
		return isDeployed;
	}

	public void setDeployed(boolean bDeployed) {
		this.isDeployed = bDeployed;
	}

	public String getType() {
		return type;
	}

	public void setType(String strType) {
		this.type = strType;
	}

}
