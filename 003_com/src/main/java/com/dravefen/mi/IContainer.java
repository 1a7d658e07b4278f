package com.dravefen.mi;

import org.jdom.Element;

/**
 * <pre>
 * This interface defines functions of container.
 *
 * </pre>
 */
public interface IContainer {

	/**
	 * Execute initialize(Daemon start).
	 *
	 * @param astrArgs arguments
	 */
	public void init(String[] astrArgs);

	/**
	 * Load service by service configuration(Dynamic startup).
	 *
	 * @param cfg service configuration
	 * @throws MIException handling exception
	 */
	public void loadService(Element cfg) throws MIException;

	/**
	 * Unload service from running services.
	 *
	 * @param strServiceName target service name
	 * @throws MIException handling exception
	 */
	public void unloadService(String strServiceName) throws MIException;

	/**
	 * Unload all running services from container.
	 */
	public void unloadAllServices();

	/**
	 * Shutdown container when have errors.<br>
	 * - Request to using system.exit(int) on caller.
	 *
	 * @param nExitCode exit-code of shutdown
	 */
	public void shutdown(int nExitCode);

	/**
	 * Stop container gracefully.<br>
	 * - Container will self-stop.
	 */
	public void stopContainer();

	/**
	 * Print usage information.
	 */
	public void showUsage();

	/**
	 * Print version information.
	 */
	public void showVersion();
}
