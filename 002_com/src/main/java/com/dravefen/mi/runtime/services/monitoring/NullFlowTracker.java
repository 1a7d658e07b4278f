/*
 * A FlowTracker that does nothing, bound in place of a tracker that could not be created or
 * initialised.
 */
package com.dravefen.mi.runtime.services.monitoring;

import com.dravefen.mi.adapter.MessageSet;
import com.dravefen.mi.runtime.tracker.FlowTracker;
import com.dravefen.util.Properties;

class NullFlowTracker implements FlowTracker {
	public void init(Properties config) {}	
	public void fire(MessageSet msgSet) {}
	public void terminate() {}
}
