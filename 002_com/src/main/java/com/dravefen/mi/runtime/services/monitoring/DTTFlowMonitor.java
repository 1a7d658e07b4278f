/*
 * Starts flow tracking: it builds the FlowTracker class named by the implement property, with
 * DTTFlowTracker as the default, and initialises it with this service's config. It then binds the
 * tracker at mi/env/etc/FlowTracker so other code can look it up. If loading or initialising
 * fails, a NullFlowTracker is bound instead. stop calls terminate on the bound tracker.
 */
package com.dravefen.mi.runtime.services.monitoring;

import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.mi.runtime.tracker.FlowTracker;
import com.dravefen.service.BasicService;

import javax.naming.Context;

public class DTTFlowMonitor extends BasicService {
	public static final String DEFAULT_FLOW_TRACKER_CLZ_NAME = "com.dravefen.mi.runtime.tracker.DTTFlowTracker";
	
	FlowTracker flowTracker = null;
	
	public void start() throws Exception {
		this.setState("STARTING");

		String clzName = config.getProperty("implement", DEFAULT_FLOW_TRACKER_CLZ_NAME);
		try {
			Class clz = getClass().getClassLoader().loadClass(clzName);
			Object obj = clz.newInstance();
			flowTracker = (FlowTracker)obj;
			if (obj instanceof FlowTracker) {
				flowTracker.init(config);
			} else {
				logger.warn(clzName+" is NOT instance of FlowTracker, so NullFlowTracker created.");
				flowTracker = new NullFlowTracker();
			}
		} catch (Throwable e) {
			StringBuffer sb = new StringBuffer();
			sb.append("Failed to "+clzName+" FlowTracker, so NullFlowTracker created.");
			sb.append('\n');
			sb.append("DETAIL: "+e.toString());
			logger.warn(sb);
			flowTracker = new NullFlowTracker();
		}

		Context ctx = MIInitialContext.getInitialContext();
		ctx.bind("mi/env/etc/FlowTracker", flowTracker);
		logger.debug("FlowTracker binded to JNDI: mi/env/etc/FlowTracker");

		this.setState("RUNNING");
	}

	public void stop() throws Exception {
		// Repeated or overlapping stop calls return here. stop does not unbind the JNDI name.
		if (this.getState().equals("STOPPING")
			|| this.getState().equals("STOPPED")) return;

		this.setState("STOPPING");
		flowTracker.terminate();
		this.setState("STOPPED");
	}

	public String getServiceName() {
		return "DTTFlowMonitor";
	}
}
