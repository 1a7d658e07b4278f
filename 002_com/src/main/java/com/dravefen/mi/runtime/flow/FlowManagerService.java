/*
 * Service wrapper that, on start, creates a FlowManagerImpl, binds it in the naming context under
 * mi/env/etc/flowManager and copies the delay and stop-wait settings into FlowConstant. When the
 * mi.runtime.start.ha system property is true, it reloads the saved flow list and restarts each
 * entry through startFlow. stop stops every listed flow immediately and clears the manager. start
 * and stop return early when the service is already RUNNING or STOPPED.
 */
package com.dravefen.mi.runtime.flow;

import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.mi.runtime.Switch;
import com.dravefen.mi.runtime.flow.list.FileFlowListStorage;
import com.dravefen.mi.runtime.flow.list.FlowListEntity;
import com.dravefen.mi.runtime.flow.list.FlowListStorage;
import com.dravefen.service.BasicService;
import com.dravefen.util.StringBundle;

import java.util.Iterator;

import javax.naming.Context;

/**
 * 1. FlowManager Service 구현.
 */
public final class FlowManagerService extends BasicService {

	private static final int DEFAULT_THREAD_POOL_SIZE = 100;
	public static final long DEFAULT_DELAY_TIME_PER_EACH_FLOW = 10;
	private static final long DEFAULT_DELAY_TIME_PER_EACH_TASK = 0;
	/**
	 * 60 * 1000 = 60000, used when stopwait is not configured.
	 */
	public static final long DEFAULT_STOP_WAIT = 60 * 1000;

	private StringBundle sb = StringBundle.getBundle(FlowManagerService.class);
	private FlowManager manager;
	private boolean shouldStop;
	private Thread ghost;

	public void start() throws Exception {

		if (getState().equals("RUNNING")) { return; }
		setState("STARTING");

		shouldStop = false;

		// 1. create flow manager.
		manager = new FlowManagerImpl();

		// 2. bind flowmanager
		Context ctx = MIInitialContext.getInitialContext();
		ctx.bind("mi/env/etc/flowManager", manager);

		// 3. property
		FlowConstant.DELAY_TIME_PER_EACH_FLOW_RUNNING = config.getLongProperty("delay", FlowManagerService.DEFAULT_DELAY_TIME_PER_EACH_FLOW);
		FlowConstant.DELAY_TIME_PER_EACH_TASK = config.getLongProperty("delayPerTask", FlowManagerService.DEFAULT_DELAY_TIME_PER_EACH_TASK);
		FlowConstant.STOP_WAIT_TIME = config.getLongProperty("stopwait", FlowManagerService.DEFAULT_STOP_WAIT);

		// 4. ghost create
		if (config.getBooleanProperty("demon", false) == false) {
			// Unless the demon option is true, this non-daemon thread sleeps in one-second steps
			// and keeps the JVM alive until stop sets shouldStop and interrupts it.
			ghost = new Thread(new Runnable() {
				public void run() {
					try {
						while (! shouldStop) {
							Thread.sleep(1000L);
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}, "FlowManagerGhost");
			ghost.setDaemon(false);
			ghost.start();
		}

		// 5. load flow list
		if(Boolean.getBoolean("mi.runtime.start.ha")) {

			// Uses its own storage instance; startFlow re-adds each restarted flow to the
			// manager's list, and each return code is only logged.
			FlowListStorage savedFlowList = new FileFlowListStorage();
			savedFlowList.load();
			Iterator iter = savedFlowList.list();
			while(iter.hasNext()) {
				FlowListEntity entry = (FlowListEntity) iter.next();
				if( entry != null ) {
					int rc = (manager.startFlow(entry.getCompoundKey()));
					logger.debug(FlowConstant.rcToString(rc) + " : " + entry.getCompoundKey());
				}
			}
			savedFlowList = null;
		}

		// 6. running
		setState("RUNNING");
	}

	public void stop() throws Exception {

		if (getState().equals("STOPPED")) { return; }
		setState("STOPPING");

		// 1. stopall
		String[] flowList = manager.listFlow();
		logger.trace("flow size = " + flowList.length);
		for (int i=0; i<flowList.length; i++) {
			// Each flow is stopped with the immediate policy; whether it stays in the saved list
			// depends on stopFlow's system-property checks.
			int rc = manager.stopFlow(flowList[i], FlowConstant.POLICY_IMMEDIATLEY_INT);
			logger.debug(FlowConstant.rcToString(rc) + " : " + flowList[i]);
		}
		manager = null;
		Switch.setFlowManager(null);
		shouldStop = true;
		if (ghost != null) { ghost.interrupt(); }
		setState("STOPPED");
	}

	public String getServiceName() {
		return "FlowManagerService";
	}

}
