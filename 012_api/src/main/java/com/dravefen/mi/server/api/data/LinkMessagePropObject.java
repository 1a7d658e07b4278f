/*
 * Holds one name and one value as text, both null until set; nothing here rejects empty names, and
 * nothing stops repeated entries when many of these sit in one list.
 */
package com.dravefen.mi.server.api.data;

/**
 * Name and value of one ILink message property or header.
 */
public class LinkMessagePropObject {

	private String name = null;
	private String value = null;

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
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
