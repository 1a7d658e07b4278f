/*
 * Polls a unit flow on its own thread: each pass performs the target, and the return code and
 * error policy decide whether to sleep and poll again or end the loop. Unlike BatchExecutor, a
 * SUCCESS_STOP result waits polltime plus the fixed delay and polls again instead of ending. Both
 * stop methods set the volatile shouldStop flag and interrupt the thread; stopNow forces it down
 * after a second, while stopAfterProcessingCurrent leaves a helper thread to wait for it to die.
 * When the loop ends on its own, a cleaner thread asks the flow manager to stop the flow.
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

public class OnlineExecutor extends Executor implements Runnable {

    /**
     * Milliseconds passed to Thread.sleep between polls; it must not be negative, since sleep
     * would throw IllegalArgumentException, which run does not catch.
     */
    private long polltime = 0;

    private volatile boolean shouldStop = false;

    private Thread thread;

    public OnlineExecutor(UnitFlow target, int serial, long polltime) {
        super(target, serial);
        this.polltime = polltime;
    }

    public int start() {
        setState(Status.STARTING);

        thread =
            new Thread(this, sb.getStringFormat("executor.executorNameOnline", target.getName(),
                String.valueOf(serial)));
        // Reset so a flag left true by an earlier stop does not end the new loop at once.
        shouldStop = false;
        thread.start();
        setState(Status.RUNNING);
        return RC_SUCCESS;
    }

    public int stopNow() {
        setState(Status.STOPPING);
        target.setRollbackOnly();
        // Set before the interrupt so run's InterruptedException handler breaks out instead of
        // starting another pass.
        shouldStop = true;
        if (thread == null) {
            logger.trace(sb.getString("executor.noThread"));
        } else {
            try {
                thread.interrupt();
                // One second of grace for the loop to notice; an interruption of this calling
                // thread is ignored.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }
            if (thread.isAlive()) {
                thread.interrupt();
                try {
                    // Reached only if the thread outlived the grace period; ThreadDeath is caught
                    // because stop() throws it directly when the caller is the executor thread
                    // itself.
                    thread.stop();
                } catch (ThreadDeath e) {
                }
            }
            logger.trace(sb.getString("executor.threadInterrupted", String.valueOf(thread.isInterrupted())));
        }

        try {
            target.terminate();
        } catch (Exception e) {
            this.exception = e;
            // State stays STOPPING when terminate fails.
            return RC_FAIL;
        }
        setState(Status.STOPPED);
        logger.trace(sb.getString("executor.successStopNow"));

        return RC_SUCCESS;
    }

    public int stopAfterProcessingCurrent() {
        setState(Status.STOPPING);
        shouldStop = true;
        // No thread means start never ran, so the target is terminated here.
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
            // stopAfterProcessingCurrent는 thread.interrupt() 동작 후 
            // thread死 감지 후 연계 자원 종료

            FutureResult futureResult = new FutureResult();
            // The helper interrupts the loop, then checks every second whether the thread has
            // died; if so it terminates the target and sets STOPPED, ending the wait. Exceptions
            // are stored and give a null result.
            Runnable cmd = futureResult.setter(new Callable() {
                public Object call() {
                    try {
                        logger.trace(sb.getStringFormat("executor.threadStatus", String.valueOf(thread.isAlive())));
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

            // Null means the helper failed; a TimeoutException, caught below, means STOP_WAIT_TIME
            // passed first while the helper keeps polling.
            if (futureResult.timedGet(FlowConstant.STOP_WAIT_TIME) == null) {
                logger.trace(sb.getString("executor.timeoutStopWaitTime"));
                return RC_FAIL;
            }

            thread.interrupt();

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

        while (!shouldStop) {
            try {
                returnCode = target.perform();
                logger.debug(sb.getStringFormat("executor.returnCodeMsg", codeToString(returnCode)));

                // With polltime 5000, a SUCCESS_STOP pass waits 5000 ms plus
                // DELAY_TIME_PER_EACH_FLOW_RUNNING before the next perform, while SUCCESS_CONTINUE
                // waits only the delay. FAILURE_CONTINUE waits like SUCCESS_STOP when the error
                // policy is CONTINUE in any case and otherwise ends the loop; FAILURE_STOP ends
                // it; other codes run again at once.
                if (returnCode == InputTask.SUCCESS_CONTINUE) {
                    Thread.sleep(FlowConstant.DELAY_TIME_PER_EACH_FLOW_RUNNING);
                } else if (returnCode == InputTask.SUCCESS_STOP) {
                    Thread.sleep(polltime);
                    Thread.sleep(FlowConstant.DELAY_TIME_PER_EACH_FLOW_RUNNING);
                } else if (returnCode == InputTask.FAILURE_CONTINUE) {
                    if (target.getUnitFlowMetaData().getErrorPolicy().equalsIgnoreCase("CONTINUE")) {
                        Thread.sleep(polltime);
                        Thread.sleep(FlowConstant.DELAY_TIME_PER_EACH_FLOW_RUNNING);
                    } else {
                        shouldStop = true;
                    }
                } else if (returnCode == InputTask.FAILURE_STOP) {
                    shouldStop = true;
                }
            } catch (InterruptedException e) {
                // An interrupt during any of the sleeps ends the loop only after a stop request;
                // otherwise polling resumes.
                if (shouldStop) {
                    break;
                }
            }
        }

        executionFinished();

        // returnCode holds the last perform result, or SUCCESS_STOP if no pass ran, so a loop that
        // a stop request broke after SUCCESS_CONTINUE starts no cleaner.
        if (returnCode == InputTask.FAILURE_STOP || returnCode == InputTask.SUCCESS_STOP || returnCode == InputTask.FAILURE_CONTINUE) {
            Thread stopThread = new Thread("Executor-cleaner") {
                public void run() {

                    // only when the loop ended on its own, not through a stop request
                    if (OnlineExecutor.this.getState()[0].equals(Status.RUNNING)) {
                        try {
                            Context ctx = MIInitialContext.getInitialContext();
                            FlowManager fm = (FlowManager) ctx.lookup("mi/env/etc/flowManager");
                            logger.trace(sb.getString("executor.flowManager.stop"));

                            // Stops the flow by the key bizFlowName@unitName, for example B@U,
                            // with the immediate policy; a lookup failure ends only this cleaner
                            // thread.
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
}
