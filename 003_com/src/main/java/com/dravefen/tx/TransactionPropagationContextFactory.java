/*
 * Produces a transaction propagation context object, for the current transaction or for a given
 * one.
 */
package com.dravefen.tx;

import javax.transaction.Transaction;

public interface TransactionPropagationContextFactory
{

    public abstract Object getTransactionPropagationContext();

    public abstract Object getTransactionPropagationContext(Transaction transaction);
}
