/*
 * Writes the details of an XAException to a given Logger.
 */
package com.dravefen.tx;

import com.dravefen.logging.Logger;

import javax.transaction.xa.XAException;

public interface XAExceptionFormatter
{
    public abstract void formatXAException(XAException xaexception, Logger logger);
}
