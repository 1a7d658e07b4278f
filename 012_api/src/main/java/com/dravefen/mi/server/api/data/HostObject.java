/*
 * Holds the descriptive fields of one host as plain getter and setter pairs. No setter validates,
 * trims or converts its argument, so a getter returns exactly what the last setter stored, null
 * included. Values such as cpu_cnt, mem_size and storage_size stay text, so any numeric use needs
 * the caller to parse them and to handle null or non-numeric input.
 */
package com.dravefen.mi.server.api.data;

/**
 * Information object about a host (machine). Every value is kept as given text.
 */
public class HostObject {

	/**
	 * Nothing in this class ties this flag to checker_uuid or checker_name, so setting one neither
	 * sets nor clears the others.
	 */
	private boolean checked = false;
	/**
	 * Set and read apart from checked; it keeps its value when checked is set back to false.
	 */
	private String checker_uuid = null;
	private String checker_name = null;
	private String uuid = null;
	private String name = null;
	/**
	 * addr is stored unparsed, and no address format is checked here.
	 */
	private String addr = null;
	/**
	 * Kept as the given text with no date parsing, so its format is whatever the caller supplied.
	 */
	private String crtdate = null;
	private String os_vendor = null;
	private String os_type = null;
	private String os_version = null;
	/**
	 * cpu_cnt, mem_size and storage_size are strings, so a value like "4" must be parsed by the
	 * reader, and null means it was never set.
	 */
	private String cpu_cnt = null;
	private String mem_size = null;
	/**
	 * Free text, with no fixed set of allowed values checked here.
	 */
	private String storage_type = null;
	private String storage_size = null;
	/**
	 * country, city, company and dept are independent free-text fields, and nothing checks that
	 * they agree with each other.
	 */
	private String country = null;
	private String city = null;
	private String company = null;
	private String dept = null;
	/**
	 * desc has no length limit or content check in this class.
	 */
	private String desc = null;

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
	 * @return Returns the addr.
	 */
	public String getAddr() {
		return addr;
	}

	/**
	 * @param addr The addr to set.
	 */
	public void setAddr(String addr) {
		this.addr = addr;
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
	 * @return Returns the os_vendor.
	 */
	public String getOs_vendor() {
		return os_vendor;
	}

	/**
	 * @param os_vendor The os_vendor to set.
	 */
	public void setOs_vendor(String os_vendor) {
		this.os_vendor = os_vendor;
	}

	/**
	 * @return Returns the os_type.
	 */
	public String getOs_type() {
		return os_type;
	}

	/**
	 * @param os_type The os_type to set.
	 */
	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}

	/**
	 * @return Returns the os_version.
	 */
	public String getOs_version() {
		return os_version;
	}

	/**
	 * @param os_version The os_version to set.
	 */
	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	/**
	 * @return Returns the cpu_cnt.
	 */
	public String getCpu_cnt() {
		return cpu_cnt;
	}

	/**
	 * @param cpu_cnt The cpu_cnt to set.
	 */
	public void setCpu_cnt(String cpu_cnt) {
		this.cpu_cnt = cpu_cnt;
	}

	/**
	 * @return Returns the mem_size.
	 */
	public String getMem_size() {
		return mem_size;
	}

	/**
	 * @param mem_size The mem_size to set.
	 */
	public void setMem_size(String mem_size) {
		this.mem_size = mem_size;
	}

	/**
	 * @return Returns the storage_type.
	 */
	public String getStorage_type() {
		return storage_type;
	}

	/**
	 * @param storage_type The storage_type to set.
	 */
	public void setStorage_type(String storage_type) {
		this.storage_type = storage_type;
	}

	/**
	 * @return Returns the storage_size.
	 */
	public String getStorage_size() {
		return storage_size;
	}

	/**
	 * @param storage_size The storage_size to set.
	 */
	public void setStorage_size(String storage_size) {
		this.storage_size = storage_size;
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

}
