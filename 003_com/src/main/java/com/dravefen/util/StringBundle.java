/*
 * Looks up localized strings in a resource bundle named packageName + ".LocalStrings" and fills
 * MessageFormat patterns with arguments. The static getBundle methods all go through the
 * StringBundleManager cache, so each package and locale pair is loaded once. getString falls back
 * to a default text, and getStringFormat builds on getString.
 */
package com.dravefen.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StringBundle
{
  private static StringBundleManager bundleManager = StringBundleManager.getInstance();

  private String packageName = null;

  private ResourceBundle resource = null;

  StringBundle(String packageName, Locale locale, ClassLoader loader)
  {
    // A missing bundle is swallowed and leaves resource null, which getString then reports in its
    // return value instead of throwing.
    try {
      this.packageName = packageName;
      if (loader == null)
        this.resource = ResourceBundle.getBundle(new StringBuffer().append(packageName).append(".LocalStrings").toString(), locale);
      else
        this.resource = ResourceBundle.getBundle(new StringBuffer().append(packageName).append(".LocalStrings").toString(), locale, loader);
    }
    catch (MissingResourceException mre)
    {
    }
  }

  public static StringBundle getBundle(String packageName, Locale locale, ClassLoader loader) {
    return bundleManager.getBundle(packageName, locale, loader);
  }

  public static StringBundle getBundle(String packageName, Locale locale) {
    return bundleManager.getBundle(packageName, locale, null);
  }

  public static StringBundle getBundle(String packageName) {
    return bundleManager.getBundle(packageName, Locale.getDefault(), null);
  }

  public static StringBundle getBundle(String packageName, ClassLoader loader) {
    return bundleManager.getBundle(packageName, Locale.getDefault(), loader);
  }

  /**
   * The bundle name comes from the class's package, so all classes of one package share a bundle.
   */
  public static StringBundle getBundle(Class clz) {
    return bundleManager.getBundle(clz.getPackage().getName(), Locale.getDefault(), null);
  }

  public static StringBundle getBundle(Class clz, ClassLoader loader) {
    return bundleManager.getBundle(clz.getPackage().getName(), Locale.getDefault(), loader);
  }

  public String getString(String key, String defaultValue) {
    if (this.resource == null) {
      // With no bundle loaded, every key gets this message, even when a defaultValue was passed.
      return new StringBuffer().append("unable to locate resource bundle: ").append(this.packageName).toString();
    }
    try
    {
      return this.resource.getString(key); } catch (MissingResourceException mre) {
    }
    return defaultValue;
  }

  public String getString(String key) {
    return getString(key, new StringBuffer().append("unable to find localized string for key: ").append(key).toString());
  }

  public String getStringFormat(String key, Object[] args)
  {
    // With null args the stored text is returned as is, with no MessageFormat pass, so quotes and
    // braces stay literal.
    if (args == null) {
      return getString(key);
    }
    String value = getString(key);
    try
    {
      // nonNullArgs refers to the caller's array, so null entries become "null" in args as well.
      Object[] nonNullArgs = args;
      for (int i = 0; i < args.length; i++) {
        if (args[i] == null) {
          nonNullArgs[i] = "null";
        }
      }
      // For example, the pattern "{0} of {1}" with args {3, null} gives "3 of null".
      return MessageFormat.format(value, nonNullArgs);
    } catch (IllegalArgumentException iae) {
      // A malformed pattern makes MessageFormat throw, and the raw text is returned with each
      // argument appended, e.g. "bad {" with {"x"} gives "bad { arg[0]=x".
      StringBuffer buf = new StringBuffer();
      buf.append(value);
      for (int i = 0; i < args.length; i++) {
        buf.append(new StringBuffer().append(" arg[").append(i).append("]=").append(args[i]).toString());
      }
      return buf.toString();
    }
  }

  public String getStringFormat(String key, Object arg)
  {
    // The fixed-arity overloads only wrap their values in an array, so each null argument is
    // printed as "null".
    Object[] args = { arg };

    return getStringFormat(key, args);
  }

  public String getStringFormat(String key, Object arg1, Object arg2) {
    Object[] args = { arg1, arg2 };

    return getStringFormat(key, args);
  }

  public String getStringFormat(String key, Object arg1, Object arg2, Object arg3) {
    Object[] args = { arg1, arg2, arg3 };

    return getStringFormat(key, args);
  }

  public String getStringFormat(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
    Object[] args = { arg1, arg2, arg3, arg4 };

    return getStringFormat(key, args);
  }
}
