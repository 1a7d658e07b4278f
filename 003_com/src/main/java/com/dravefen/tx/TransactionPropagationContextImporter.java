/*
 * Turns a propagation context object back into a Transaction.
 */
package com.dravefen.tx;

import javax.transaction.Transaction;

public interface TransactionPropagationContextImporter
{

    public abstract Transaction importTransactionPropagationContext(Object obj);
}
