package com.dravefen.ILinkAPI.jms.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <P>JmsResourceBundle provides encapsulated access to ResourceBundle and
 * type safe resource bundle retrieval of localized string data.
 */
public class JmsResourceBundle {
    /** retrieves localized strings for specified keys. */
    private static JmsResourceBundleManager bundleManager = JmsResourceBundleManager.getInstance();

    /** name of this resource's ResourceBundle */
    private String resourceName = null;

    /** ResourceBundle providing access to the localized string data. */
    private ResourceBundle resource = null;

// CONSTRUCTOR: should only be instantiated through static getBundle()

    /**
     * constructor; acquire a reference to appropriate ResourceBundle (if it
     * exists).
     *
     * @param resourceName the name of the bundle to get
     */
    JmsResourceBundle(String resourceName) {

        // The name is stored before the lookup, so getString can report it even when the bundle is
        // missing. A missing bundle leaves resource null.
        try {
            this.resourceName = resourceName;
            resource = ResourceBundle.getBundle(resourceName);

        } catch (MissingResourceException e) {
        }
    }

// PUBLIC METHODS

    /**
     * get and return the bundle with the specified name.
     *
     * @param resourceName the name of the bundle to retrieve
     */
    public static JmsResourceBundle getBundle(String resourceName) {
        // Goes through the manager's cache, so the same name always yields the same instance,
        // including one whose bundle failed to load.
        return bundleManager.getBundle(resourceName);
    }

    /**
     * get and return a localizable string for specified key.
     *
     * @param key the key to that corresponds to the localized string needed
     * @param defaultValue default value to return if key is invalid 
     */
    public String getString(String key, String defaultValue) {

        String returnValue = null;

        // Without a bundle, every key returns this message and the caller's defaultValue is not
        // used.
        if (resource == null) {
            returnValue = new StringBuffer("unable to locate resource bundle: ").append(resourceName).toString();
        } else {
            try {
                returnValue = resource.getString(key);
            } catch (MissingResourceException mre) {
                returnValue = defaultValue;
            }
        }

        return returnValue;
    }

    /**
     * get and return a localized string for specified key.
     *
     * @param key the key to that corresponds to the localized string needed
     */
    public String getString(String key) {
        // The fallback text names the key, so a missing translation shows up in the output instead
        // of as null.
        return getString(key, new StringBuffer("unable to find localized string for key: ").append(key).toString());
    }

} // end class
