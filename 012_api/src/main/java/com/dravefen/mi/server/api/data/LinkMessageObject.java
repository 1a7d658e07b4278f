/*
 * Collects what is known about one message as text fields plus two ordered lists of name/value
 * entries, one for properties and one for headers. Callers fill it through the setters and the add
 * methods. Nothing links the fields, so length is not derived from data, and BASE64 only records
 * how data is to be read; no encoding or decoding is done here.
 */
package com.dravefen.mi.server.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Information object about one ILink message: id, type, length, timestamp, data (base64 text when
 * BASE64 is set), and its property and header lists of LinkMessagePropObject.
 */
public class LinkMessageObject {

	private String id = null;
	private String type = null;
	/**
	 * Stored as the given text and never checked against the size of data.
	 */
	private String length = null;
	private String timestamp = null;
	private String data = null;
	/**
	 * Starts false, so data reads as plain text unless setBASE64(true) is called.
	 */
	private boolean BASE64 = false;

	/**
	 * Both lists accept any entry, including null or repeated names. They keep insertion order and
	 * are never cleared by this class.
	 */
	private ArrayList propertyList = new ArrayList();

	private ArrayList headerList = new ArrayList();

	public void addProperty(LinkMessagePropObject prop) {
		propertyList.add(prop);
	}

	/**
	 * Returns the live list, not a copy; getHeaderList behaves the same way for headers.
	 */
	public List getPropertyList() {
		return propertyList;
	}

	public void addHeader(LinkMessagePropObject header) {
		headerList.add(header);
	}

	public List getHeaderList() {
		return headerList;
	}


	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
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

	/**
	 * @return Returns the length.
	 */
	public String getLength() {
		return length;
	}

	/**
	 * @param length The length to set.
	 */
	public void setLength(String length) {
		this.length = length;
	}

	/**
	 * @return Returns the timestamp.
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp The timestamp to set.
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return Returns the data.
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data The data to set.
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @return Returns the BASE64.
	 */
	public boolean isBASE64() {
		return BASE64;
	}

	/**
	 * @param BASE64 The BASE64 to set.
	 */
	public void setBASE64(boolean BASE64) {
		this.BASE64 = BASE64;
	}

}
