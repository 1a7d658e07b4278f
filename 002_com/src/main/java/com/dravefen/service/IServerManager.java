package com.dravefen.service;

import com.dravefen.util.Properties;

/**
 * This class is responsible for overseeing the lifecycle of a service.
 *
 */
 
public interface IServerManager {
  /**
   * Shuts down all of the currently started services.
   */
  void shutdown();

  /**
   * Adds a new service to the list of managed services.
   * @param svc The service to manage/start
   * @param config Configuration specification for the service
   */
  IServer addService(IService svc, Properties config);

  /**
   * Adds a new service, given by its class name, to the list of managed services.
   * @param svcName The class name of the service to manage/start
   * @param config Configuration specification for the service
   * @return The server for the started service, or null if it could not be started
   */
  IServer addService(String svcName, Properties config);

  /**
   * Removes a service from the list of managed services.
   * @param instanceID The instance ID of the service to remove.
   */
  void removeService(String instanceID);

  /**
   * Force removal of a service from the list of managed services.
   * @param instanceID The instance ID of the service to remove.
   */
  void killService(String instanceID);

  /**
   * Returns an array of string representations for currently running services.
   * @return An array of strings representing the instantiated services.
   */
  String[] getServices();

  /**
   * Returns a server associated with a specified instance name.
   * @param instanceID The name of the instance.
   * @return A server associated with a specified instance name, or null if not found.
   */
  IServer getService(String instanceID);
}
