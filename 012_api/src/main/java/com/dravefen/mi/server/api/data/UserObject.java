/*
 * Carries one user's account fields, contact details, check state and group memberships between
 * callers. The only logic is isOnline, which turns the text field online into a boolean. Every
 * other method stores or returns a value unchanged, so getPassword returns whatever text was set,
 * with no hashing or masking here. Groups go in through addGroupList and come out through
 * getGroupList in insertion order.
 */
package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one user's fields and the groups the user belongs to. Strings start null and checked starts false.
 */
public class UserObject {

	private String uuid = null;
	private String name = null;
	/**
	 * password is held as the given text. This class neither hashes nor compares it, and any
	 * holder of the object can read it back.
	 */
	private String password = null;
	/**
	 * authority is free text, with no set of values or check on it in this class.
	 */
	private String authority = null;
	/**
	 * crtDate, mdfDate, expDate and loginDate are kept as text and never parsed, so no expiry or
	 * ordering is worked out here.
	 */
	private String crtDate = null;
	private String mdfDate = null;
	private String expDate = null;
	/**
	 * online is the raw text behind isOnline, and getOnline returns it unchanged; callers wanting
	 * a boolean use isOnline.
	 */
	private String online = null;
	private String loginDate = null;
	private String realName = null;
	private String country = null;
	private String city = null;
	private String company = null;
	private String dept = null;
	private String officeTel = null;
	private String houseTel = null;
	private String mobileTel = null;
	/**
	 * Kept as text, so leading zeros such as "01234" survive, which a numeric type would drop.
	 */
	private String zipcode = null;
	private String address = null;
	/**
	 * email is stored without any format check.
	 */
	private String email = null;
	private String desc = null;
	/**
	 * checked and the two checker fields are set separately; setting checked to false leaves
	 * checker_uuid and checker_name as they were.
	 */
	private boolean checked = false;
	private String checker_uuid = null;
	private String checker_name = null;

	/**
	 * Holds GroupObject entries; it starts empty and is never null.
	 */
	private ArrayList groupList = new ArrayList();

	/**
	 * Appends the group as given, with no null or duplicate check.
	 */
	public void addGroupList(GroupObject obj) {
		groupList.add(obj);
	}

	/**
	 * @return Returns the groupList.
	 */
	public List getGroupList() {
		// Returns the live list, so edits by callers change this user's groups.
		return groupList;
	}

	/**
	 * Null, "N" or "n" means offline. Every other value means online.
	 */
	public boolean isOnline() {
		// For example, "n" or "N" gives false, while "Y", "no" and the empty string all give true,
		// because only the single letter is compared, ignoring case.
		if (online == null || online.equalsIgnoreCase("N"))
			return false;
		return true;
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
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return Returns the authority.
	 */
	public String getAuthority() {
		return authority;
	}

	/**
	 * @param authority The authority to set.
	 */
	public void setAuthority(String authority) {
		this.authority = authority;
	}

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
	 * @return Returns the expDate.
	 */
	public String getExpDate() {
		return expDate;
	}

	/**
	 * @param expDate The expDate to set.
	 */
	public void setExpDate(String expDate) {
		this.expDate = expDate;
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
		// Stores the text exactly, so a value like "no" later reads as online in isOnline.
		this.online = online;
	}

	/**
	 * @return Returns the loginDate.
	 */
	public String getLoginDate() {
		return loginDate;
	}

	/**
	 * @param loginDate The loginDate to set.
	 */
	public void setLoginDate(String loginDate) {
		this.loginDate = loginDate;
	}

	/**
	 * @return Returns the realName.
	 */
	public String getRealName() {
		return realName;
	}

	/**
	 * @param realName The realName to set.
	 */
	public void setRealName(String realName) {
		this.realName = realName;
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
	 * @return Returns the city.
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city The city to set.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return Returns the company.
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @param company The company to set.
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @return Returns the dept.
	 */
	public String getDept() {
		return dept;
	}

	/**
	 * @param dept The dept to set.
	 */
	public void setDept(String dept) {
		this.dept = dept;
	}

	/**
	 * @return Returns the officeTel.
	 */
	public String getOfficeTel() {
		return officeTel;
	}

	/**
	 * @param officeTel The officeTel to set.
	 */
	public void setOfficeTel(String officeTel) {
		this.officeTel = officeTel;
	}

	/**
	 * @return Returns the houseTel.
	 */
	public String getHouseTel() {
		return houseTel;
	}

	/**
	 * @param houseTel The houseTel to set.
	 */
	public void setHouseTel(String houseTel) {
		this.houseTel = houseTel;
	}

	/**
	 * @return Returns the mobileTel.
	 */
	public String getMobileTel() {
		return mobileTel;
	}

	/**
	 * @param mobileTel The mobileTel to set.
	 */
	public void setMobileTel(String mobileTel) {
		this.mobileTel = mobileTel;
	}

	/**
	 * @return Returns the zipcode.
	 */
	public String getZipcode() {
		return zipcode;
	}

	/**
	 * @param zipcode The zipcode to set.
	 */
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * @return Returns the address.
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address The address to set.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return Returns the email.
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email The email to set.
	 */
	public void setEmail(String email) {
		this.email = email;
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

}
