/*
 * Holds six text fields describing one registered update module, each null until its setter is
 * called; no field is parsed or checked.
 */
package com.dravefen.mi.server.api.data;

/**
 * Information object about one registered update module.
 */
public class RegisteredUpdateModule {

	private String type = null;
	/**
	 * date is kept as the given text; no date format is checked or parsed here.
	 */
	private String date = null;
	private String desc = null;
	private String fname = null;
	/**
	 * size is text, so a caller doing arithmetic must parse it and handle null or non-numeric
	 * values.
	 */
	private String size = null;
	/**
	 * version is also text. Comparing two versions as strings puts "10" before "9", so numeric
	 * ordering needs parsing.
	 */
	private String version = null;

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

	/**
	 * @return Returns the date.
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date The date to set.
	 */
	public void setDate(String date) {
		this.date = date;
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
	 * @return Returns the fname.
	 */
	public String getFname() {
		return fname;
	}

	/**
	 * @param fname The fname to set.
	 */
	public void setFname(String fname) {
		this.fname = fname;
	}

	/**
	 * @return Returns the size.
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size The size to set.
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version The version to set.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

}
