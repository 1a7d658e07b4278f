/*
 * A resource that a transaction drives through begin, then commit or rollback.
 */
package com.dravefen.tm;

public interface TransactionalResource
{
    public abstract void begin()
        throws TransactionException;

    public abstract void commit()
        throws TransactionException;

    public abstract void rollback()
        throws TransactionException;
}
