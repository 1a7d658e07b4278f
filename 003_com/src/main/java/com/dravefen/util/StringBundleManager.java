/*
 * Hands out StringBundle instances from one static map, so each package and locale is loaded once
 * and then shared. getBundle builds the key, looks it up, and on a miss creates and stores a new
 * bundle.
 */
package com.dravefen.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide cache of bundles, keyed by package name plus "_" and locale, e.g.
 * "com.dravefen.util_en_US". A root locale gives just the package name.
 */
public class StringBundleManager
{
  private static StringBundleManager instance = null;

  private static Map bundles = new HashMap(10);

  private static boolean debug = false;

  private StringBundleManager()
  {
  }

  public static StringBundleManager getInstance()
  {
    if (instance == null) {
      instance = new StringBundleManager();
    }
    return instance;
  }

  public StringBundle getBundle(String packageName, Locale locale, ClassLoader loader)
  {
    String localePrefix = locale.toString();
    String tmpName = packageName;
    if (localePrefix.length() > 0) tmpName = new StringBuffer().append(tmpName).append("_").append(locale.toString()).toString();

    if (debug) debug(new StringBuffer().append("name = ").append(tmpName).toString());

    // The loader is not part of the key, so a later call for the same package and locale gets the
    // bundle built with the first caller's loader.
    StringBundle bundle = (StringBundle)bundles.get(tmpName);

    if (bundle == null) {
      if (debug) debug(new StringBuffer().append("create new bundle:").append(tmpName).toString());
      bundle = new StringBundle(packageName, locale, loader);
      // A bundle whose resource failed to load is cached too, so later calls for that key keep
      // getting it.
      bundles.put(tmpName, bundle);
    }

    return bundle;
  }

  private static void debug(String msg) {
    if (debug)
      System.out.println(new StringBuffer().append("   StringBundleManager : ").append(msg).toString());
  }
}
