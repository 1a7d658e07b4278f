package com.dravefen.ILinkAPI.jms.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Settings come in three layers: bundled defaults, then a user file, then JVM system properties.
 * Each layer overrides the one before it.
 */
public class JMSProperties {

  /**
   * Property name
   */
  private static final String JMS_PROPERTY_NAME= "jms.properties";

  /**
   * Property file name tail.
  */
  private static final String DEFAULT_USER_PROPERTY_FILETAIL= "/.jms.properties";

  /**
   * Default system property file name
   */
  private static final String DEFAULT_JMS_SYSTEM_PROPERTY_FILE =
      "com/sun/jms/util/jms.properties";

  /**
   * Default transport preference (JRMP or IIOP)
   */
  public static final String CLIENT_TRANSPORT_PREFERENCE = 
      "com.sun.jms.client.transport_preference";

  /**
   * Client application name.
   */
  public static final String CLIENT_APP_NAME = "com.sun.jms.client.AppName";

  /**
   * JRMP transport preference for client receiver
   */
  public static final String JRMP_TRANSPORT = "JRMP";

  /**
   * IIOP transport preference for client receiver
   */
  public static final String IIOP_TRANSPORT = "IIOP";

  /**
   * minutes to wait until looking for unused clients
   */
  public static final String CLIENT_REAPER_INTERVAL = "com.sun.jms.service.client_reaper_interval";

  /**
   * max number of attempts to redeliver message before moving to dead message destination
   */
  public final static String MAX_REDELIVERY_ATTEMPTS = "com.sun.jms.service.max_redelivery_attempts";

  /**
   * minutes to wait before timing out waiting for receiver to acknowledge
   */
  public static final String WAITER_TIMEOUT_INTERVAL = "com.sun.jms.service.waiter_timeout_interval";

  /**
   * Instance of JMSProperties.
   */
  private static JMSProperties instance= null;

  private Properties props;

  /**
   * Constructor.
   */
  private JMSProperties() {
    // String.valueOf turns a missing user.home into the text "null", so this never throws; the
    // path becomes "null/.jms.properties".
    String propertyFileName =
        new StringBuffer(String.valueOf(System.getProperty("user.home"))).append(DEFAULT_USER_PROPERTY_FILETAIL).toString();

    // Keys missing from the user file fall through to the bundled defaults on lookup.
    Properties tempProps = new Properties(defaultProperties());

    // Any failure here, such as a missing or unreadable file, is ignored silently, and only the
    // defaults stay in effect.
    try {
      // find property file name. It can be user defined.
      // get the file, and fill the properties from this file.
      propertyFileName = System.getProperty(JMS_PROPERTY_NAME, propertyFileName);

      InputStream is = new FileInputStream(propertyFileName);
      //fill as user defined properties
      tempProps.load(is);
      is.close();
    }
    catch (Exception e) {
    }

    // The loaded layers become a fallback chain. Later put calls land in props itself, so they
    // shadow both lower layers.
    props = new Properties(tempProps);

    // finally override user and default properties by system properties.
    AccessController.doPrivileged(new PrivilegedAction() {
           public Object run() {
               Properties sysProps = systemProperties();
               Enumeration keys = sysProps.keys();

               while (keys.hasMoreElements()) {
                   String key = (String)keys.nextElement();
                   props.put(key,
                       sysProps.getProperty(key));
               }
               return null;
        }
    });

  }

  /**
  * Return an instance of JMSProperties.
  */
  public static JMSProperties getInstance() {
    if (instance == null)
      instance= new JMSProperties();

    return instance;
  }


 //public methods
  /**
   * Get a property
   */
  public String getProperty(String propertyName) {
    return props.getProperty(propertyName);
  }

  /**
   * Get a property with a default value
   */
  public String getProperty(String propertyName, String def) {
    return props.getProperty(propertyName, def);
  }


  /*
  * Define the default properties.
  */
  private Properties defaultProperties() {
    Properties defaultProps = new Properties();

    try {
      // Loaded through the system class loader. If the resource is absent, load fails, the error
      // is reported on stderr and empty defaults are returned.
      InputStream is = ClassLoader.getSystemResourceAsStream(DEFAULT_JMS_SYSTEM_PROPERTY_FILE);

      defaultProps.load(is);
      is.close();
    } catch (Exception e) {
        System.err.println(new StringBuffer("Ignoring ").append(DEFAULT_JMS_SYSTEM_PROPERTY_FILE).append(" due to exception ").append(e.toString()).toString());
    }

    return defaultProps;
  }

  /**
   * Get the system properties.
   */
  private Properties systemProperties() {
    return (Properties)
       AccessController.doPrivileged(new PrivilegedAction() {
           public Object run() {
               return System.getProperties();
           }
       });
  }

  /**
   * Return all of the jms property names that begin with a specified prefix
   * @param prefix Property name prefix
   */
  public Iterator getPropertyNamesStartingWith(String prefix) {
      List lst = new LinkedList();
      // propertyNames walks the default chain too, so names from all three layers are matched.
      for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
          String propertyName = (String) e.nextElement();
          if (propertyName.startsWith(prefix)) {
              lst.add(propertyName);
          }
      }
      return lst.iterator();
  }
  
  /**
   * Gets the period at which the Waiter should timeout
   * @return int timeout interval in milliseconds
   */    
  public int getWaiterTimeoutInterval()
  {
	  // The property is in minutes. For example, "5" gives 300000 ms. A missing or non-integer
	  // value gives 0. Values above 35791 overflow int and wrap.
	  String timeoutProp = getProperty(WAITER_TIMEOUT_INTERVAL);
	  int timeoutInterval = 0;
	  if(timeoutProp != null)
	  {
		  try {
			  // convert to milli-seconds
			  timeoutInterval = 60000 * (Integer.valueOf(timeoutProp).intValue());
		  }
		  catch(NumberFormatException e) {} // ignore bad props and leave value 0
	  }
	  return timeoutInterval;
  }
}// End class: JMSProperties
