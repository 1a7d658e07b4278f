package com.dravefen.service;

import com.dravefen.util.Properties;

import java.io.Serializable;

/**
 * This interface is used for all services
 * A service, regardless of whether or not it needs a
 * separate thread of execution, will implement this
 * class
 *
 */
public interface IService extends Serializable {

  /**
   * States are plain strings. BasicServerManager stops a service before removing it unless its
   * state is STOPPED or PAUSED, and BasicService begins every instance as STOPPED.
   */
  String STATE_STOPPED = "STOPPED";
  String STATE_STARTING = "STARTING";
  String STATE_RUNNING = "RUNNING";
  String STATE_STOPPING = "STOPPING";
  String STATE_PAUSING = "PAUSING";
  String STATE_PAUSED = "PAUSED";
  String STATE_RESUMING = "RESUMING";

  /**
   * Starts the service
   * @throws Exception Failed to start the service
   */
  void start() throws Exception;

  /**
   * Stops the service
   * @throws Exception Failed to stop the service
   */
  void stop() throws Exception;

  /**
   * Gets the current state of the service.
   * @return The state of the service.
   */
  /**
    * @see IService STATE_STOPPED = "STOPPED";
    * @see IService STATE_STARTING = "STARTING";
    * @see IService STATE_RUNNING = "RUNNING";
    * @see IService STATE_STOPPING = "STOPPING";
    * @see IService STATE_PAUSING = "PAUSING";
    * @see IService STATE_PAUSED = "PAUSED";
    * @see IService STATE_RESUMING = "RESUMING";
    *
    */
  String getState ();

  /**
   * Gets the instance name for the current service
   */
  String getInstanceID() throws Exception;

  /**
   * Gets the configuration files/values used in starting up the service.
   * @return The configuration being used by the service
   */
  Properties getConfig();

  /**
   * Sets the configuration used for the service.
   */
  void setConfig( Properties config );

  /**
   * Gets the name of the service
   * @return String The name of the service
   */
  String getServiceName();
}
