package com.dravefen.service;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.util.Properties;

public abstract class BasicService implements IService {
  /**
   * Every service starts out STOPPED.
   */
  protected String    state = STATE_STOPPED;
  protected Logger    logger;
  protected String    m_instanceID = null;
  protected Properties         config;

  public BasicService() {
    // getServiceName runs before subclass fields are set, so it may return null. Then the instance
    // ID stays null and the logger is named after the class.
    m_instanceID = getServiceName();
    logger = LoggerManager.getLogger( m_instanceID==null ? getClass().toString() : m_instanceID );
  }

  protected final void setState(String stateValue) {
    synchronized (state) {
      state=stateValue;
    }
  }

  /**
   * Gets the current state of the service.
   * @return The current state of the service.
   */
  public final String getState () {
    synchronized (state) {
      return state;
    }
  }

  /**
   * Gets the instance name for the current service
   * @return The names used to identify service instances
   */
  public final String getInstanceID() throws Exception {
    return m_instanceID;
  }

  /**
   * Returns the same reference passed to setConfig, or null if none was set.
   */
  public final Properties getConfig() {
    return config;
  }

  public final void setConfig( Properties config ) {
    this.config=config;
  }
}
