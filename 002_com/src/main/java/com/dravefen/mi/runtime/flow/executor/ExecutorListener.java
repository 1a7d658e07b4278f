/*
 * Callbacks that an executor calls with its target flow when running starts and when it finishes.
 */
package com.dravefen.mi.runtime.flow.executor;

import com.dravefen.mi.runtime.flow.UnitFlow;

public interface ExecutorListener
{
    public void executionStarted(UnitFlow target);

    public void executionFinished(UnitFlow target);
}
