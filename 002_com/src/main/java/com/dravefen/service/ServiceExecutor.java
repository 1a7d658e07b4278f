/*
 * Adapts the concurrent-library Executor interface to a ThreadPool, so each executed command is
 * queued as work on that pool.
 */
package com.dravefen.service;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.dravefen.mi.runtime.util.ThreadPool;

public class ServiceExecutor implements Executor {
	ThreadPool pool;
	
	public ServiceExecutor() {
		pool = new ThreadPool("ServiceExecutor",new ThreadGroup("ServiceExecutor"), 5, true);
	}
	
	public void execute(Runnable command) throws InterruptedException {
		pool.enqueueWork(command);
	}

}
