/*
 * Builds once, when the class loads, a map from each field value declared on MIProtocol2 to that
 * field's name, so get turns a code into its constant name, or null if no field holds it.
 */
package com.dravefen.mi.net;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ProtocolMap {
	
	private static ProtocolMap instance = new ProtocolMap();

	private Map map;

	private ProtocolMap() {
		map = new HashMap(100);

		Class protocol = MIProtocol2.class;
		Field[] fields = protocol.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			try {
				map.put(field.get(null), field.getName());
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) { 
			}
		}
	}

	public static ProtocolMap getInstance() {
		return instance;
	}

	public String get(int code) {
		return (String) map.get(new Integer(code));
	}

	public int size() {
		return map.size();
	}
}
