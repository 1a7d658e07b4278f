/*
 * Key-value settings that a parser exposes through getParserProperty.
 */
package com.dravefen.mi.adapter;

public interface MessageParserProperty
{
	public Object getProperty(String key);
	public void setProperty(String key, Object value);
	public void clear();
}
