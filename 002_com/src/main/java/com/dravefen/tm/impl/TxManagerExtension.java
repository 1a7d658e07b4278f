package com.dravefen.tm.impl;

/**
 * TxManagerExtension provides extension interface for binding transactions to threads
 *
 * @see     TransactionManagerImpl
 */
public interface TxManagerExtension
{
    /**
     * associate a Transaction for running thread
     */
    public void associateThread();

    /**
     * disassociate a Transaction for running thread
     */
    public void disassociateThread();
}
