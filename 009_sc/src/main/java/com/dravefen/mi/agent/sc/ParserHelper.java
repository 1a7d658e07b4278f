/*
 * Looks up entries in the flat list the command tokenizer builds, where each Properties holds a
 * key and a value, and the string "null" marks a key written without parentheses. Keys compare
 * case-insensitively.
 */
package com.dravefen.mi.agent.sc;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Script 형태로 받은 일차원의 Key Value Collection에서 사용자가 원하는 값을
 * 검색할 수 있도록 도와주는 Class입니다.
 *
 */
public class ParserHelper {
	
	private List m_list = null;
	
	public ParserHelper(List list) {
		m_list = list;
	}
	
	public String findValue(String strKey) {
		return findValue(strKey, m_list);
	}
	
	/**
	 * Returns null instead of an empty list when nothing matches.
	 */
	public List findValues(String strKey) {
		ArrayList list = null;
		for ( int x = 0; x < m_list.size(); x++ ) {
			Properties prop = (Properties)m_list.get(x);			
			String strTempKey = prop.getProperty("key");
			if ( strTempKey.equalsIgnoreCase(strKey) ) {
				String strValue = prop.getProperty("value");
				// "null" 문자열이나 빈 값은 제외합니다.
				if ( (strValue == null) || !(strValue.equals("null") || (strValue.length() == 0)) ) {
					if ( list == null ) {
						list = new ArrayList();
					}
					list.add(prop);
				}
			}
		}
		return list;
	}
	
	/**
	 * Only the first entry with the key counts: if it holds "null" or an empty value, the result
	 * is null even when a later duplicate has a value.
	 */
	public static String findValue(String strKey, List list) {
		for ( int x = 0; x < list.size(); x++ ) {
			Properties prop = (Properties)list.get(x);			
			String strTempKey = prop.getProperty("key");
			if ( strTempKey.equalsIgnoreCase(strKey) ) {
				String strValue = prop.getProperty("value");
				if ( strValue != null ) {
					if ( strValue.equals("null") || (strValue.length() == 0) ) {
						return null;
					} else {
						return strValue;
					}
				} else {
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * True for any entry with the key, whatever its value.
	 */
	public boolean isKeyExist(String strKey) {
		for ( int x = 0; x < m_list.size(); x++ ) {
			Properties prop = (Properties)m_list.get(x);			
			String strTempKey = prop.getProperty("key");
			if ( strTempKey.equalsIgnoreCase(strKey) ) {
				return true;
			}
		}
		return false;
	}
	
}
