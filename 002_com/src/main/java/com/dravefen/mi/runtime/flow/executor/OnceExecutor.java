/*
 * Runs a unit flow exactly once on its own thread, then terminates the target, sets STOPPED and
 * reports the finish. The stop methods cover the case where that single run is still going:
 * stopNow kills the thread and terminates the target from a helper thread, and
 * stopAfterProcessingCurrent interrupts the thread and waits for it to die. Both hand the work to
 * a FutureResult run by a ThreadedExecutor and give up after STOP_WAIT_TIME with RC_FAIL.
 */
package com.dravefen.mi.runtime.flow.executor;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.ThreadedExecutor;
import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.dravefen.mi.adapter.FlowException;
import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.runtime.flow.FlowConstant;
import com.dravefen.mi.runtime.flow.Status;
import com.dravefen.mi.runtime.flow.UnitFlow;

import java.lang.reflect.InvocationTargetException;

public class OnceExecutor extends Executor implements Runnable
{

    private Thread thread;

    public OnceExecutor(UnitFlow target, int serial)
    {
        super(target, serial);
    }

    public int start()
    {
        setState(Status.STARTING);
        thread = new Thread(this, sb.getStringFormat("executor.executorNameOnce", target.getName(),
                String.valueOf(serial)));
        thread.start();
        setState(Status.RUNNING);
        return RC_SUCCESS;
    }

    public int stopNow()
    {
        // With no thread or a finished run there is nothing to stop, and the state is left as run
        // set it.
        if (thread == null || !thread.isAlive())
        {
            return RC_SUCCESS;
        }
        setState(Status.STOPPING);
        target.setRollbackOnly();
        try
        {

            FutureResult futureResult = new FutureResult();
            // The callable stops the thread at once, logs but ignores any error from that, then
            // terminates the target and sets STOPPED.
            Runnable cmd = futureResult.setter(new Callable()
            {
                public Object call()
                {
                    try
                    {
                        try
                        {
                            if (thread != null)
                            {
                                thread.stop();
                            }
                        }
                        catch (Throwable t)
                        {
                            logger.trace(sb.getString("executor.threadStopErr"), t);
                        }

                        target.terminate();
                        setState(Status.STOPPED);

                        logger.trace(sb.getString("executor.stoppedImmediately"));
                        return new Object(); // any non-null value OK
                    }
                    catch (FlowException e)
                    {
                        // This leaves call with an exception, which timedGet rethrows as
                        // InvocationTargetException, so the caller stores it and returns RC_FAIL;
                        // other exceptions yield null and the same result.
                        throw new RuntimeInternalException(
                                sb.getString("executor.failStopImmediately"), e);
                    }
                    catch (Exception ex)
                    {
                        exception = ex;
                        return null;
                    }
                }
            });

            ThreadedExecutor ex = new ThreadedExecutor();
            ex.execute(cmd);

            // Waits at most STOP_WAIT_TIME; the callable keeps running on its own thread if this
            // times out.
            if (futureResult.timedGet(FlowConstant.STOP_WAIT_TIME) == null)
            {
                logger.trace(sb.getString("executor.timeoutStopWaitTime"));
                return RC_FAIL;
            }

            return RC_SUCCESS;

        }
        catch (TimeoutException tEx)
        {
            this.exception = tEx;
        }
        catch (InterruptedException iEx)
        {
            this.exception = iEx;
        }
        catch (InvocationTargetException itEx)
        {
            this.exception = itEx;
        }
        catch (Exception ex)
        {
            this.exception = ex;
        }

        return RC_FAIL;
    }

    public int stopAfterProcessingCurrent()
    {
        setState(Status.STOPPING);
        // No thread means start never ran, so the target is terminated here.
        if (thread == null)
        {
            try
            {
                target.terminate();
                logger.trace(sb.getString("executor.noThread"));
                setState(Status.STOPPED);
                return RC_SUCCESS;
            }
            catch (FlowException e)
            {
                logger.warn(sb.getString("executor.failTeminateTargetFlow"), e);
                return RC_FAIL;
            }
        }

        try
        {
            // stopAfterProcessingCurrent는 thread.interrupt() 동작 후
            // thread死 감지 후 연계 자원 종료

            FutureResult futureResult = new FutureResult();
            Runnable cmd = futureResult.setter(new Callable()
            {
                public Object call()
                {
                    try
                    {

                        logger.trace(sb.getString("executor.threadStatus",
                                String.valueOf(thread.isAlive())));
                        thread.interrupt();

                        // Besides the helper's own setState, run also sets STOPPED once its single
                        // perform returns, which likewise ends this loop.
                        while (state.equals(Status.STOPPING))
                        {
                            Thread.sleep(1000);

                            if (!thread.isAlive())
                            {
                                target.terminate();
                                setState(Status.STOPPED);
                            }
                        }
                        logger.trace(sb.getString("executor.successStopAfterProcessing"));
                        return new Object();
                    }
                    catch (Exception ex)
                    {
                        exception = ex;
                        return null;
                    }
                }
            });

            ThreadedExecutor ex = new ThreadedExecutor();
            ex.execute(cmd);

            // timedGet returns null when the callable caught an exception, and throws
            // TimeoutException when STOP_WAIT_TIME passes first.
            if (futureResult.timedGet(FlowConstant.STOP_WAIT_TIME) == null)
            {
                logger.trace(sb.getString("executor.timeoutStopWaitTime"));
                return RC_FAIL;
            }

            return RC_SUCCESS;

        }
        catch (TimeoutException tEx)
        {
            this.exception = tEx;
        }
        catch (InterruptedException iEx)
        {
            this.exception = iEx;
        }
        catch (InvocationTargetException itEx)
        {
            this.exception = itEx;
        }
        catch (Exception ex)
        {
            this.exception = ex;
        }

        return RC_FAIL;
    }

    public void run()
    {

        executionStarted();

        // Performs once, with no retry whatever the return code; the code is only logged.
        int returnCode = target.perform();

        logger.debug(sb.getStringFormat("executor.returnCodeMsg", codeToString(returnCode)));

        // perform after 
        try
        {
            // A terminate failure is only logged; the run still ends as STOPPED and reports its
            // finish.
            target.terminate();
        }
        catch (FlowException e)
        {
            logger.error(sb.getString("executor.failTeminateTargetFlow"), e);
        }

        // Assigned through setState, so "unitflow.status" is updated as well.
        setState(Status.STOPPED);

        // Called after STOPPED is set, so the target's unitflow.status already reads STOPPED when
        // the listener and the stop message see it.
        executionFinished();
    }
}
