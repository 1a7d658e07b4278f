/*
 * Holds one logger's type, active and layout as text, plus a table of named params filled through
 * addProperty.
 */
package com.dravefen.mi.server.api.data;

import java.util.Hashtable;

/**
 * Information object about one logger: type, active flag, ConversionPattern layout and params.
 */
public class LoggerObject {

	private String type = null;
	/**
	 * active is text, not a boolean, and this class gives its values no meaning.
	 */
	private String active = null;
	private String layout = null;

	/**
	 * Param name to value, both String.
	 */
	private Hashtable propertyHashMap = new Hashtable();

	/**
	 * Hashtable throws NullPointerException on a null name or value. A repeated name replaces the
	 * earlier value, so only the last one added is kept.
	 */
	public void addProperty(String strName, String strValue) {
		propertyHashMap.put(strName, strValue);
	}

	/**
	 * Returns the live table, so changes made through it show up in this object.
	 */
	public Hashtable getPropertyHashMap() {
		return propertyHashMap;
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
	 * @return Returns the active.
	 */
	public String getActive() {
		return active;
	}

	/**
	 * @param active The active to set.
	 */
	public void setActive(String active) {
		this.active = active;
	}

	/**
	 * @return Returns the layout.
	 */
	public String getLayout() {
		return layout;
	}

	/**
	 * @param layout The layout to set.
	 */
	public void setLayout(String layout) {
		this.layout = layout;
	}

}
