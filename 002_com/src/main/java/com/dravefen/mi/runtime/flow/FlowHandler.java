/*
 * Runs one unit flow as several parallel executors and stops or reports them as a group. The
 * constructor copies the flow's execution settings. start clones the flow once per thread,
 * installs each clone, and wraps it in an online, once or batch executor chosen by run type. Both
 * stop methods report success only when every slot stopped, and they keep the last failure's
 * exception for getException. getState reads the executor array, so start must run first.
 */
package com.dravefen.mi.runtime.flow;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.mi.runtime.flow.executor.BatchExecutor;
import com.dravefen.mi.runtime.flow.executor.Executor;
import com.dravefen.mi.runtime.flow.executor.ExecutorListener;
import com.dravefen.mi.runtime.flow.executor.OnceExecutor;
import com.dravefen.mi.runtime.flow.executor.OnlineExecutor;
import com.dravefen.util.StringBundle;

import javax.naming.Context;
import javax.naming.NamingException;

public class FlowHandler implements FlowExecutable {
	private static Logger logger;

	private Executor[] child;

	private UnitFlow target;

	private ExecutionMetaData emd;

	private String innerUID;

	/**
	 * Set to the thread count by start. The stop methods loop up to this value, so before start
	 * they stop nothing and return success (0 of 0).
	 */
	private int concurrencyCount = 0;

	private StringBundle sb = StringBundle.getBundle(FlowHandler.class);

	private Throwable exception;

	FlowHandler(UnitFlow target) {
		if (target == null) { throw new NullPointerException(sb.getString("flowhandler.unitflowCannotNull")); }
		this.target = target;

		initEnv();

		logger = LoggerManager.getLogger(target.getBizFlowMetaData().getName() + "." + target.getName() + ".FlowHandler");
	}

	private void initEnv() {
		BizFlowMetaData bmd = target.getBizFlowMetaData();
		// Works on a copy of the unit flow's settings taken at construction.
		emd = new ExecutionMetaData(target.getUnitFlowMetaData());
		innerUID = bmd.getUid() + "." + target.getUid();

	}

	/**
	 * Takes only the first status of each executor; an empty slot reads as NONE.
	 */
	public Status[] getState() {
		int size = child.length;
		Status[] state = new Status[size];
		for (int i = 0; i < size; i++) {
			if (child[i] != null) {
				state[i] = child[i].getState()[0];
			} else {
				state[i] = Status.NONE;
			}
		}
		return state;
	}

	public int start() {
		logger.trace(sb.getString("flowhandler.startingFlow"));

		try {
			concurrencyCount = emd.getThreadCount();
			child = new Executor[concurrencyCount];

			if (logger.isDebugEnabled()) {
				logger.debug(sb.getStringFormat("flowhandler.flowExecutionMetadata", emd.getMetadata()));
			}

			for (int i = 0; i < concurrencyCount; i++) {
				// Each executor gets its own clone. If a clone fails to install, it is terminated
				// and the error is rethrown to the outer catch, which stops the executors already
				// started.
				UnitFlow cloneTarget = (UnitFlow) target.clone();
				try {
					cloneTarget.install();
				} catch (Throwable t) {
					cloneTarget.terminate();
					throw t;
				}

				String runtype = emd.getRunType();
				Executor executor = null;
				// Matches the run type against ONLINE, ONCE and BATCH, ignoring case. Only the
				// online executor gets the poll time, and only the once executor gets a listener.
				if (runtype.equalsIgnoreCase(FlowConstant.RUNTYPE_ONLINE)) {
					executor = new OnlineExecutor(cloneTarget, i, emd.getPollTime());
				} else if (runtype.equalsIgnoreCase(FlowConstant.RUNTYPE_ONLY_ONCE)) {
					executor = new OnceExecutor(cloneTarget, i);
					executor.setListener(new OnceExecutorListener());
				} else if (runtype.equalsIgnoreCase(FlowConstant.RUNTYPE_BATCH)) {
					executor =  new BatchExecutor(cloneTarget, i);
				} else {
					logger.error(sb.getStringFormat("flowhandler.unknownRunType", runtype));
					return RC_FAIL;
				}
				
				
				child[i] = executor;
				int rc = executor.start();
				
				// If executor i fails to start, executors 0 to i-1 finish their current work and
				// stop; failing at i = 2 stops child[0] and child[1].
				if (rc == RC_FAIL) {
					for (int j = 0; j < i; j++) {
						child[j].stopAfterProcessingCurrent();
					}
					logger.debug(sb.getStringFormat("flowhandler.failStartFlow", String.valueOf(rc)));
					return RC_FAIL;
				}
				
				try{ Thread.sleep(FlowConstant.DELAY_TIME_PER_EACH_FLOW_RUNNING);} catch(InterruptedException e){}
			}

			return RC_SUCCESS;
		} catch (Throwable e) {
			logger.error(sb.getString("flowhandler.failStartFlow"), e);
			for (int i = 0; i < child.length; i++) {
				Executor executor = child[i];
				if (executor != null)
					executor.stopNow();
			}
			return RC_FAIL;
		}

	}

	/**
	 * Adds 1 for each executor that stops with RC_SUCCESS; a null slot counts as a failure. With 3
	 * threads and one failed stop, the sum is 2, not 3, so RC_FAIL is returned.
	 */
	public int stopNow() {

		int[] resultTable = new int[concurrencyCount];

		logger.trace(sb.getString("flowhandler.stopNow") + sb.getStringFormat("flowhandler.concurrencyCount", String.valueOf(concurrencyCount)));

		for (int i = 0; i < concurrencyCount; i++) {
			logger.trace("stop child executor[" + i + "]");
			if (child[i] != null) {
				int rc = child[i].stopNow();
				if (rc == RC_SUCCESS) {
					resultTable[i] = 1;
					logger.trace("stop success");
				} else {
					resultTable[i] = 0;
					logger.trace("stop fail");
					this.exception = child[i].getException();
				}
			} else {
				logger.trace("stop fail, child flow[" + i + "] is null");
				resultTable[i] = 0;
			}
		}

		int sum = 0;
		for (int i = 0; i < resultTable.length; i++) {
			sum += resultTable[i];
		}

		if (sum == concurrencyCount) {
			return RC_SUCCESS;
		}
		return RC_FAIL;
	}

	/**
	 * Same tally as stopNow, but each executor finishes its current work before stopping.
	 */
	public int stopAfterProcessingCurrent() {

		int[] resultTable = new int[concurrencyCount];

		logger.trace("stop the flow after processing current. child count: " + concurrencyCount);

		for (int i = 0; i < concurrencyCount; i++) {
			logger.trace("stop child executor[" + i + "]");
			if (child[i] != null) {
				int rc = child[i].stopAfterProcessingCurrent();
				if (rc == RC_SUCCESS) {
					resultTable[i] = 1;
					logger.trace("stop success");
				} else {
					resultTable[i] = 0;
					logger.trace("stop fail");
					this.exception = child[i].getException();
				}
			} else {
				logger.trace("stop fail, child flow[" + i + "] is null");
				resultTable[i] = 0;
			}

		}

		int sum = 0;
		for (int i = 0; i < resultTable.length; i++) {
			sum += resultTable[i];
		}

		if (sum == concurrencyCount) {
			return RC_SUCCESS;
		}
		return RC_FAIL;
	}

	public String getUid() {
		return target.getBizFlowMetaData().getName() + "@" + target.getName();
	}

	public String getName() {
		return target.getName();
	}

	public int getConcurrencyCount() {
		return concurrencyCount;
	}

	UnitFlow getUnitFlow() {
		return target;
	}

	ExecutionMetaData getExecutionMetaData() {
		return this.emd;
	}

	public Throwable getException() {
		return exception;
	}

	/**
	 * Attached only to ONCE executors. When a run finishes, it looks up the flow manager in the
	 * naming context and removes this flow from its map. A lookup failure becomes
	 * RuntimeInternalException.
	 */
	class OnceExecutorListener implements ExecutorListener {
		public void executionStarted(UnitFlow target) {
		}

		public void executionFinished(UnitFlow target) {
			try {
				Context ctx = MIInitialContext.getInitialContext();
				FlowManagerImpl fm = (FlowManagerImpl) ctx.lookup("mi/env/etc/flowManager");
				fm.removeFlowMap(target.getBizFlowMetaData().getName(), target.getUnitFlowMetaData().getName());
			} catch (NamingException e) {
				throw new RuntimeInternalException(e);
			}
		}

	}

}
