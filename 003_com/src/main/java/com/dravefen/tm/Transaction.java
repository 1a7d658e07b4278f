/*
 * Operations on one transaction: end it by commit or rollback, or mark it rollback-only; enlist
 * and remove TransactionalResource objects with join and leave, which report success as a boolean;
 * set a timeout; and read its status as an int.
 */
package com.dravefen.tm;

public interface Transaction
{
    public abstract void commit()
        throws IllegalStateException, TransactionException;

    public abstract void rollback()
        throws IllegalStateException, TransactionException;

    public abstract void setRollbackOnly()
        throws IllegalStateException, TransactionException;

    public abstract boolean join(TransactionalResource jtaxresource)
        throws IllegalStateException, TransactionException;

    public abstract boolean leave(TransactionalResource jtaxresource)
        throws IllegalStateException, TransactionException;

    public abstract void setTransactionTimeout(int i)
        throws TransactionException;

    public abstract int getStatus();
}
