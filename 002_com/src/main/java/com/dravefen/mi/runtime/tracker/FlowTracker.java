/*
 * Contract for flow trackers. init takes the config, fire is called per message set, and terminate
 * is called at shutdown.
 */
package com.dravefen.mi.runtime.tracker;

import com.dravefen.mi.adapter.MessageSet;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.util.Properties;

public interface FlowTracker {
	long LOCK_WAIT_TIMEOUT = Configurator.getDataTrackerLockTimeout();
	void init(Properties config) throws Exception;
	void fire(MessageSet msgSet);
	void terminate() throws Exception;
}
