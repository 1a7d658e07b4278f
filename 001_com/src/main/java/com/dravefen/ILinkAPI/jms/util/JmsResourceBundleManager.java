package com.dravefen.ILinkAPI.jms.util;

import java.util.HashMap;

/**
 * JmsResourceBundleManager caches JmsResourceBundle instances by name.
 *
 */
public class JmsResourceBundleManager {
    private static JmsResourceBundleManager instance = null;
    /**
     * The cache is static, so every manager returned by getInstance shares the same bundles.
     */
    private static HashMap bundles = new HashMap(13);

    /**
     * Constructor.
     */
    JmsResourceBundleManager() {
    }


    /**
     * Create a new instance of a JMSResourceBundleManager
     */
    public static JmsResourceBundleManager getInstance() {
        if (instance == null) {
            return new JmsResourceBundleManager();
        }else{
            return instance;
        }
    }


    /**
     * Retrieve a named JmsResourceBundle, guaranteeing a singleton for each
     * name.
     *
     * @param   resourceName Resource bundle name (such as
     *          'com.sun.somepackage.sunvt100')
     */
    public JmsResourceBundle getBundle(String resourceName) {

	// Failed loads are cached as well, so a missing bundle name is not looked up again.
	JmsResourceBundle bundle = (JmsResourceBundle) bundles.get(resourceName);

	if (bundle == null) {
	    bundle = new JmsResourceBundle(resourceName);
            bundles.put(resourceName, bundle);
	}
	return bundle;
    }

} // end class
