/*
 * Executor whose start and both stop methods do nothing and return 0; the base constructor still
 * rejects a null target and builds the logger.
 */
package com.dravefen.mi.runtime.flow.executor;

import com.dravefen.mi.runtime.flow.UnitFlow;

public class PooledExecutor extends Executor
{
    public PooledExecutor(UnitFlow target, int serial)
    {
        super(target, serial);
    }

    public int start()
    {
        return 0;
    }

    public int stopNow()
    {
        return 0;
    }

    public int stopAfterProcessingCurrent()
    {
        return 0;
    }
}
