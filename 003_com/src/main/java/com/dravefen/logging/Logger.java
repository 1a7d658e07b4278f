/*
 * Thin facade over one log4j Logger. Each level method hands the message and the optional
 * Throwable to log4j's log call, with this class's name as the wrapper name. The is*Enabled checks
 * ask the wrapped logger. Child loggers are fetched by dotted name from LoggerManager.
 */
package com.dravefen.logging;

import org.apache.log4j.Level;

/**
 * The project's logger: wraps a log4j logger; trace logs at XLevel.TRACE.
 */
public class Logger {

  /**
   * Passed as the fully qualified caller class so that log4j's location data points at the code
   * that called this wrapper, not at these methods.
   */
  private static final String FQCN = Logger.class.getName();

  private org.apache.log4j.Logger logger;

  public Logger(org.apache.log4j.Logger logger) {
    this.logger = logger;
  }

  /**
   * @return the logger named "this logger's name.name", at the level LoggerManager gives
   */
  public Logger getChildLogger(String name) {
    // A logger named mi asked for engine gets the logger named mi.engine.
    return LoggerManager.getLogger(logger.getName() + "." + name);
  }

  public org.apache.log4j.Logger getLog4jLogger() {
    return logger;
  }

  public boolean isTraceEnabled() {
    // TRACE is reached through XLevel, which inherits log4j's Level constants.
    return logger.isEnabledFor(XLevel.TRACE);
  }

  public boolean isDebugEnabled() {
    return logger.isDebugEnabled();
  }

  public boolean isInfoEnabled() {
    return logger.isInfoEnabled();
  }

  public void trace(Object message) {
    logger.log(FQCN, XLevel.TRACE, message, null);
  }

  public void trace(Object message, Throwable t) {
    logger.log(FQCN, XLevel.TRACE, message, t);
  }

  public void debug(Object message) {
    logger.log(FQCN, Level.DEBUG, message, null);
  }

  public void debug(Object message, Throwable t) {
    logger.log(FQCN, Level.DEBUG, message, t);
  }

  public void info(Object message) {
    logger.log(FQCN, Level.INFO, message, null);
  }

  public void info(Object message, Throwable t) {
    logger.log(FQCN, Level.INFO, message, t);
  }

  public void warn(Object message) {
    logger.log(FQCN, Level.WARN, message, null);
  }

  public void warn(Object message, Throwable t) {
    logger.log(FQCN, Level.WARN, message, t);
  }

  public void error(Object message) {
    logger.log(FQCN, Level.ERROR, message, null);
  }

  public void error(Object message, Throwable t) {
    logger.log(FQCN, Level.ERROR, message, t);
  }

  public void fatal(Object message) {
    logger.log(FQCN, Level.FATAL, message, null);
  }

  public void fatal(Object message, Throwable t) {
    logger.log(FQCN, Level.FATAL, message, t);
  }
}
