/*
 * Base for the executors that drive a unit flow: it holds the target, serial number, logger,
 * state, last error and optional listener, and gives subclasses shared hooks. setState records
 * each state change in the target's context property unitflow.status; executionStarted and
 * executionFinished notify the listener, and the latter also queues a stop-unit-flow message on
 * the agent connector found by name lookup.
 */
package com.dravefen.mi.runtime.flow.executor;

import com.dravefen.logging.Logger;
import com.dravefen.mi.adapter.InputTask;
import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.mi.runtime.connector.Connection;
import com.dravefen.mi.runtime.connector.WorkerBA_RES_STOP_UNIT_FLOW;
import com.dravefen.mi.runtime.flow.FlowExecutable;
import com.dravefen.mi.runtime.flow.Status;
import com.dravefen.mi.runtime.flow.UnitFlow;
import com.dravefen.util.StringBundle;

import javax.naming.Context;

public abstract class Executor implements FlowExecutable
{

    private static final String BUNDLE_NAME = "com.dravefen.mi.runtime.flow.executor";

    protected StringBundle sb = StringBundle.getBundle(BUNDLE_NAME);

    protected Status state = Status.NONE;

    protected UnitFlow target;

    protected int serial;

    protected Throwable exception = null;

    protected Logger logger;

    protected ExecutorListener listener = null;

    protected static final int STOP_THREAD_WAIT_TIME = 1000;

    protected static final int STOP_NOW_WAIT_TIME = 1000;

    // Return code
    
    private static final int[] returnCodeInt = new int[]
    {
        InputTask.SUCCESS_CONTINUE, InputTask.SUCCESS_STOP,
        InputTask.FAILURE_CONTINUE, InputTask.FAILURE_STOP
    };

    /**
     * Parallel to returnCodeInt by index; the extra fifth entry is the answer for any code not in
     * that array.
     */
    private static final String[] returnCodeStr = new String[]
    {
        "SUCCESS_CONTINUE", "SUCCESS_STOP", "FAILURE_CONTINUE", "FAILURE_STOP",
        "UNKNOWN_CODE"
    };

    /**
     * Linear search of returnCodeInt: a value equal to InputTask.FAILURE_STOP maps to
     * FAILURE_STOP, an unlisted value to UNKNOWN_CODE.
     */
    public static final String codeToString(int returnCode)
    {
        for (int i = 0; i < returnCodeInt.length; i++)
        {
            if (returnCodeInt[i] == returnCode)
            {
                return returnCodeStr[i];
            }
        }
        return returnCodeStr[4];
    }

    public Executor(UnitFlow target, int serial)
    {

        if (target == null)
        {
            // sb is usable here because field initializers run before the constructor body.
            throw new NullPointerException(sb.getString("executor.targetNull"));
        }

        this.target = target;
        this.serial = serial;

        // The logger is a child of the target's context logger, so executor messages are grouped
        // under that flow's logger.
        this.logger = target.getContextLogger().getChildLogger(sb.getString("executor.loggerName"));
    }

    public String getUid()
    {
        return target.getUid();
    }

    public String getName()
    {
        return target.getName();
    }

    public Status[] getState()
    {
        // Returns a new one-element array on each call, so callers cannot change this executor's
        // state through it.
        Status[] res = new Status[1];
        res[0] = this.state;
        return res;
    }

    protected void setState(Status newState)
    {
        this.state = newState;
        target.setContextProperty("unitflow.status", state.getStrValue());
    }

	/**
	 * @return the exception
	 */
    public Throwable getException()
    {
        return exception;
    }

    public void setListener(ExecutorListener listener)
    {
        this.listener = listener;
    }

    // notifies the listener and sends the stop signal through the agent connector

    protected void executionFinished()
    {
        if (listener != null)
        {
            listener.executionFinished(target);
        }
        // Any Throwable from the lookup or enqueue is only logged as a warning; the listener has
        // already been told, and the caller goes on.
        try
        {
            javax.naming.Context ctx = MIInitialContext.getInitialContext();
            Connection conn = (Connection) ctx.lookup("mi/env/etc/AgentConnector");
            WorkerBA_RES_STOP_UNIT_FLOW worker = new WorkerBA_RES_STOP_UNIT_FLOW(conn,
                    target.getBizFlowMetaData(), target.getUnitFlowMetaData());
            conn.enqueue(worker);
        }
        catch (Throwable t)
        {
            logger.warn(sb.getString("executor.failSendStopSignal"), t);
        }
    }

    protected void executionStarted()
    {
        if (listener != null)
        {
            listener.executionStarted(target);
        }
    }

}
