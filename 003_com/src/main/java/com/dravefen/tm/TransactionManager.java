/*
 * Starts transactions, hands out the current Transaction, marks it rollback-only and sets the
 * timeout, with failures reported as TransactionException.
 */
package com.dravefen.tm;

public interface TransactionManager
{
    public abstract void setRollbackOnly()
        throws IllegalStateException, TransactionException;

    public abstract void begin()
        throws TransactionException;

    public abstract Transaction getTransaction()
        throws TransactionException;

    public abstract void setTransactionTimeout(int i)
        throws TransactionException;
}
