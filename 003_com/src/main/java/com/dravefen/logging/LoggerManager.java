/*
 * Sets up log4j from either a DOM element or an XML file name through DOMConfigurator, keeps a
 * static prefix string and marks the manager as configured. Loggers are looked up by class or name
 * and handed out wrapped in this package's Logger, with an unlevelled logger given XLevel.TRACE.
 * redirectSystemStreams swaps System.out and System.err for LoggerStream objects that feed the
 * "STDOUT" and "STDERR" loggers at INFO and ERROR. The prefix, the configured flag and the cached
 * Class object are static state shared by every caller.
 */
package com.dravefen.logging;

import com.dravefen.util.SystemProperty;

import java.io.PrintStream;

import org.apache.log4j.Level;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Element;

public final class LoggerManager { 
  
    private static String prefix = "";
  
    private static boolean configured = false;
  
    private LoggerManager() {
    }
  
    /**
     * The null check runs before log4j is touched, so a null element changes nothing. A null
     * prefix is rejected only after DOMConfigurator has already applied the configuration, and
     * configured then keeps its old value.
     */
    public static final void configure(String prefix, Element config) {
        if (config == null) {
            throw new IllegalArgumentException("Configuration element is null.");
        }
        DOMConfigurator.configure(config);
        setPrefix(prefix);
        configured = true;
    }
  
    public static final void configure(String prefix,String fileName) {
        if (fileName == null) {
            throw new IllegalArgumentException(
                    "Configuration file name is null.");
        }
        DOMConfigurator.configure(fileName);
        setPrefix(prefix);
        configured = true;
    }
        
    /**
     * Unlike the two-argument forms, this one always resets the prefix to the empty string.
     */
    public static final void configure(String fileName) {
        if (fileName == null) {
            throw new IllegalArgumentException(
                    "Configuration file name is null.");
        }
        DOMConfigurator.configure(fileName);
        setPrefix("");
        configured = true;
    }
    
    public static Logger getLogger(Class caller) {
    	
    	// A null caller fails here with NullPointerException from getName().
    	return getLogger(caller.getName());
    }

    /**
     * Every logger handed out here that has no level of its own is set to XLevel.TRACE; a level the
     * configuration gave that logger name is kept.
     */
    public static Logger getLogger(String caller) {


      org.apache.log4j.Logger log = 
    	  org.apache.log4j.Logger.getLogger(caller);
      if (log.getLevel() == null) {
        log.setLevel(XLevel.TRACE);
      }
      return new Logger(log);
    }
    

    public static void redirectSystemStreams() {

      // The property key is the class name plus a suffix, e.g.
      // "com.dravefen.logging.LoggerManager.redirectSystemOut". The Class object is cached on first
      // use.
      boolean redirectSystemOut =
        SystemProperty.getBoolean((loggerManagerClass== null?loggerManagerClass= classForName("com.dravefen.logging.LoggerManager"):loggerManagerClass).getName() + ".redirectSystemOut", true);
      boolean redirectSystemErr =
        SystemProperty.getBoolean((loggerManagerClass==null?loggerManagerClass =classForName("com.dravefen.logging.LoggerManager"):loggerManagerClass).getName() + ".redirectSystemErr", true);

      // Each redirect is enabled unless its property reads false, because true is passed as the
      // default. The stream being replaced is captured first and handed to the new LoggerStream.
      if (redirectSystemOut){
        Logger redirect = getLogger("STDOUT");
  		PrintStream out = System.out;
  		System.setOut(new LoggerStream(redirect, Level.INFO,out));    
      }

     if (redirectSystemErr){
      Logger redirect = getLogger("STDERR");
      PrintStream out = System.err;
      System.setErr(new LoggerStream(redirect, Level.ERROR, out));
    }
  }
    
    public static String getPrefix() {
        return prefix;
    }
    
    /**
     * Only null is refused; an empty prefix is accepted.
     */
    private static void setPrefix(String prefix) {
        if (prefix == null) {
            throw new IllegalArgumentException("the prefix is null.");
        }
        LoggerManager.prefix = prefix;
    }
  
    private static void check() {
        if (!configured) {
            throw new IllegalStateException("Call first configure() method!");
        }
    }
    
    static Class loggerManagerClass; 
    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
     * inside an expression with no throws clause.
     */
    static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (java.lang.ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
