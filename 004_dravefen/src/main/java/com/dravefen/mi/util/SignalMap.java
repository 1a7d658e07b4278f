/*
 * Builds a reverse lookup from the values of the wrapper manager class's fields to the field
 * names, so a numeric code can be turned back into its constant's name.
 */
package com.dravefen.mi.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SignalMap {

    /**
     * Created eagerly, so a missing wrapper class fails when this class is first initialized.
     */
    private static SignalMap instance = new SignalMap();

    private Map map = new HashMap(100);

    static Class wrapperManagerClass;

    private SignalMap() {
	Class wrapperClass;
	if (this.wrapperManagerClass == null)
	    wrapperClass = this.wrapperManagerClass = loadClass("org.tanukisoftware.wrapper.WrapperManager");
	else
	    wrapperClass = this.wrapperManagerClass;
	Field[] fields = wrapperClass.getDeclaredFields();
	Field field = null;
	for (int i = 0; i < fields.length; i++) {
	    field = fields[i];
	    // non-static or inaccessible fields are skipped
	    try {
		// The value becomes the key. If two fields share a value, the one put later overwrites the
		// earlier name.
		map.put(field.get(null), field.getName());
	    } catch (IllegalArgumentException e) {
	    } catch (IllegalAccessException e) {
	    }
	}
    }

    public static SignalMap getInstance() {
	return instance;
    }

    public String get(int code) {
	// The code is boxed to match Integer-valued keys. If a field of value 2 is named X, get(2)
	// returns "X"; an unknown code gives null.
	return (String) map.get(new Integer(code));
    }

    public int size() {
	return map.size();
    }

    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    // Turns the checked exception into an Error, so the constructor needs no throws clause.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
