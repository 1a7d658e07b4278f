/*
 * Runs a unit flow repeatedly on its own thread until a perform result, a stop request or the
 * error policy ends the loop, then reports the finish and may ask the flow manager to stop the
 * flow. start launches the thread; stopNow interrupts it, waits a second, forces it down if needed
 * and terminates the target; stopAfterProcessingCurrent interrupts it and lets a helper thread
 * wait for it to die before terminating. The volatile shouldStop flag is shared by these callers
 * and the loop, and state tells the helper and the cleaner thread how far stopping has gone.
 */
package com.dravefen.mi.runtime.flow.executor;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.ThreadedExecutor;
import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.dravefen.mi.adapter.FlowException;
import com.dravefen.mi.adapter.InputTask;
import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.mi.runtime.flow.FlowManager;
import com.dravefen.mi.runtime.flow.Status;
import com.dravefen.mi.runtime.flow.UnitFlow;

import java.lang.reflect.InvocationTargetException;

import javax.naming.Context;
import javax.naming.NamingException;

public class BatchExecutor extends Executor implements Runnable {

    /**
     * Read by the run loop and written by stop callers on other threads, hence volatile.
     */
    private volatile boolean shouldStop = false;

    private Thread thread;

    public BatchExecutor(UnitFlow target, int serial) {
        super(target, serial);

    }

    public int start() {
        setState(Status.STARTING);
        thread = new Thread(this,
            sb.getStringFormat("executor.executorNameBatch", target.getName(), String.valueOf(serial)));
        // Cleared before the thread starts so a flag left true by an earlier stop does not end the
        // new loop at once.
        shouldStop = false;
        thread.start();
        setState(Status.RUNNING);
        return RC_SUCCESS;
    }

    public int stopNow() {
        setState(Status.STOPPING);
        target.setRollbackOnly();
        // Set before the interrupt so run's InterruptedException handler sees it and breaks out
        // instead of starting another pass.
        shouldStop = true;
        try {
            if (thread != null) {
                thread.interrupt();
                // Gives the loop one second to leave its sleep; an interruption of the calling
                // thread here is recorded, and stopping goes on.
                Thread.sleep(1000);
            }
        } catch (InterruptedException e1) {
            this.exception = e1;
        }

        if (thread != null && thread.isAlive()) {
            thread.stop();
        }
        try {
            target.terminate();
        } catch (Exception e) {
            this.exception = e;
            // On a terminate failure the state stays STOPPING and the error is kept in exception.
            return RC_FAIL;
        }
        setState(Status.STOPPED);

        logger.trace(sb.getString("executor.successStopNow"));

        return RC_SUCCESS;
    }

    public int stopAfterProcessingCurrent() {
        shouldStop = true;
        setState(Status.STOPPING);
        // No thread means start never ran, so there is no loop to wait for and the target is
        // terminated directly.
        if (thread == null) {
            try {
                logger.trace(sb.getString("executor.noThread"));
                target.terminate();
                setState(Status.STOPPED);
                return RC_SUCCESS;
            } catch (FlowException e) {
                logger.error(sb.getString("executor.failStopAfterProcessing"), e);
                return RC_FAIL;
            }
        }

        try {
            // stopAfterProcessingCurrent는 thread.interrupt() 동작 후 thread死 감지 후 연계 자원 종료

            FutureResult futureResult = new FutureResult();
            // The callable runs on a fresh thread: it interrupts the loop, then checks once a
            // second and, once the thread has died, terminates the target and sets STOPPED, which
            // ends the while. Any exception, a terminate failure included, is stored and yields
            // null.
            Runnable cmd = futureResult.setter(new Callable() {
                public Object call() {
                    try {

                        logger.trace(sb.getString("executor.threadStatus", String.valueOf(thread.isAlive())));
                        thread.interrupt();

                        while (state.equals(Status.STOPPING)) {
                            logger.trace(sb.getString("executor.waitInterruptedThread",
                                String.valueOf(thread.isInterrupted())));
                            Thread.sleep(1000);

                            if (!thread.isAlive()) {
                                target.terminate();
                                setState(Status.STOPPED);
                            }
                        }
                        logger.trace(sb.getString("executor.successStopAfterProcessing"));
                        return new Object();
                    } catch (Exception ex) {
                        exception = ex;
                        return null;
                    }
                }
            });

            ThreadedExecutor ex = new ThreadedExecutor();
            ex.execute(cmd);

            // Blocks for at most STOP_WAIT_TIME; null means the callable failed, and running out
            // of time throws TimeoutException, caught below, while the helper thread keeps
            // polling.
            if (futureResult.timedGet(FlowConstant.STOP_WAIT_TIME) == null) {
                logger.trace(sb.getString("executor.timeoutStopWaitTime"));
                return RC_FAIL;
            }

            return RC_SUCCESS;

        } catch (TimeoutException tEx) {
            this.exception = tEx;
        } catch (InterruptedException iEx) {
            this.exception = iEx;
        } catch (InvocationTargetException itEx) {
            this.exception = itEx;
        } catch (Exception ex) {
            this.exception = ex;
        }

        return RC_FAIL;
    }

    public void run() {

        executionStarted();

        int returnCode = InputTask.SUCCESS_STOP;
        // SUCCESS_CONTINUE sleeps the fixed delay and runs again; SUCCESS_STOP and FAILURE_STOP
        // end the loop; FAILURE_CONTINUE goes on only when the error policy is CONTINUE in any
        // letter case. Any other code runs again with no sleep.
        while (!shouldStop) {
            try {

                returnCode = target.perform();
                logger.debug(sb.getStringFormat("executor.returnCodeMsg", codeToString(returnCode)));

                if (returnCode == InputTask.SUCCESS_CONTINUE) {
                    Thread.sleep(FlowConstant.DELAY_TIME_PER_EACH_FLOW_RUNNING);
                } else if (returnCode == InputTask.SUCCESS_STOP) {
                    shouldStop = true;
                } else if (returnCode == InputTask.FAILURE_CONTINUE) {
                    if (target.getUnitFlowMetaData().getErrorPolicy().equalsIgnoreCase("CONTINUE")) {
                        Thread.sleep(FlowConstant.DELAY_TIME_PER_EACH_FLOW_RUNNING);
                    } else {
                        shouldStop = true;
                    }
                } else if (returnCode == InputTask.FAILURE_STOP) {
                    shouldStop = true;
                }
            } catch (InterruptedException e) {
                // An interrupt during a sleep ends the loop only if a stop was requested;
                // otherwise the next pass starts.
                if (shouldStop) {
                    break;
                }
            }
        }

        executionFinished();

        // asks the flow manager to stop the flow unless this executor is already stopped
        Thread stopThread = new Thread("Executor-cleaner") {
            public void run() {
                // The flow key is bizFlowName@unitName, for example B@U, stopped with the
                // immediate policy; a lookup failure is rethrown and ends only this cleaner
                // thread.
                if (!BatchExecutor.this.getState()[0].equals(Status.STOPPED)) {
                    try {
                        Context ctx = MIInitialContext.getInitialContext();
                        FlowManager fm = (FlowManager) ctx.lookup("mi/env/etc/flowManager");
                        fm.stopFlow(target.getBizFlowMetaData().getName() + "@" + target.getName(),
                            FlowConstant.POLICY_IMMEDIATLEY_INT);

                    } catch (NamingException e) {
                        throw new RuntimeInternalException(e);
                    }

                }
            }
        };
        stopThread.start();

    }
}
