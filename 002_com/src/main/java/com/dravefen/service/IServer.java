package com.dravefen.service;

import com.dravefen.util.Properties;

import java.io.Serializable;

/**
 * The wrapper for a class implementing IService.
 *
 */
 
public interface IServer extends Serializable {

  /**
   * Starts the service
   * @return 'true' if service is successfully started
   */
  boolean start();

  /**
   * Stops the service
   * @return 'true' if service is successfully stopped
   */
  boolean stop();
  
  /**
   * Releases the wrapped service without waiting for a clean stop. BasicServerManager uses it when
   * a timed stop fails, and in killService. Afterwards the server should not be asked to start,
   * stop or report state again.
   */
  void kill();
  
  /**
   * Gets the current state of the service.
   * @return The current state of the service.
   */
  String getState ();

  /**
   * Gets the instance name for the current service
   * @return The names used to identify service instances
   */
  String getInstanceID();

  /**
   * Returns the name of the service
   * @return The wrapped service's name.
   */
  String getServiceName();

  /**
   * Gets the last error from the Server.
   * @return The last exception caught by the server.
   * @see IService
   */
  Throwable getLastError();

  /**
   * Allows outside logic to set the configuration for the service.
   * @param config The configuration to use in starting the service.
   */
  void setConfig (Properties config);

  /**
   * Gets the current configuration for the service.
   * @return The current configuration being used.
   */
  Properties getConfig();
  
}
