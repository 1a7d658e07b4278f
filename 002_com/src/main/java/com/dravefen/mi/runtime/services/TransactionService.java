/*
 * Runs a TransactionManager as a service: start creates the class named by the implement property
 * and binds it at mi/env/etc/TxManager in the shared naming context, and stop unbinds it.
 */
package com.dravefen.mi.runtime.services;

import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.service.BasicService;
import com.dravefen.tm.TransactionManager;

import javax.naming.Context;

public class TransactionService extends BasicService {
	TransactionManager txManager;
	
	public void start() throws Exception {
		if (this.getState().equals("RUNNING"))
			return;

		this.setState("STARTING");
		String className = this.config.getProperty("implement");
		// If no class of that name can be loaded, this throws and the state stays at STARTING,
		// because RUNNING is set only at the end.
		Class clz = Class.forName(className);
		txManager = (TransactionManager)clz.newInstance();
		
		Context ctx = MIInitialContext.getInitialContext();
		ctx.bind("mi/env/etc/TxManager", txManager);

		this.setState("RUNNING");
	}
	
	public void stop() throws Exception {
		// A repeated stop returns here, so the name is unbound only once.
		if (this.getState().equals("STOPPED"))
			return;
		
		this.setState("STOPPING");
		txManager = null;
		Context ctx = MIInitialContext.getInitialContext();
		ctx.unbind("mi/env/etc/TxManager");

		this.setState("STOPPED");
	}
	
	public String getServiceName() {
		return "TransactionService";
	}
}
