/*
 * Only "yes", ignoring case, gives true. A null value throws NullPointerException.
 */
package com.dravefen.mi.runtime.tracker;

public class BooleanUtil {
	public static boolean getBoolean(String value) {
		if (value.equalsIgnoreCase("yes")) {
			return true;
		} else {
			return false;
		}
	}
}
