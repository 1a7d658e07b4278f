package com.dravefen.tm.impl;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.tm.Transaction;
import com.dravefen.tm.TransactionException;
import com.dravefen.tm.TransactionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * TransactionManagerImpl Not only implements a TransactionManager
 * interface, which allows an application server to manage a transactions on behalf of <br>
 *  the application, but also implements TxManagerExtension
 *
 * @see TransactionManager
 */
public final class TransactionManagerImpl
    implements TransactionManager, TxManagerExtension
{
    private static final boolean DEBUG = false;
    private static Logger logger = LoggerManager.getLogger("TM");

    /**
     * hold  information about which transaction should be applied to which thread
     */
    private Map transactionsMap = new HashMap();

    /**
     * Construct TransactionManagerImpl
     * @see TransactionManager
     */
    public TransactionManagerImpl()
    {
    }

    /**
     * starts a new transaction for the current Thread.
     * @exception TransactionException bubbled from used objects.
     */
    public void begin()
        throws TransactionException
    {
        // bind a new transaction to the current thread
        associateThread();
        logger.trace("exit begin()");
    }

    /**
     * get the Transaction of the current thread
     * @return A Transaction Object of the current thread, or null
     * @exception TransactionException bubbled from used objects.
     */
    public Transaction getTransaction()
        throws TransactionException
    {
        Transaction tx = null;
        Thread currentThread = Thread.currentThread();
        // Every access locks the map, because threads share one manager and HashMap is not
        // thread-safe.
        synchronized(transactionsMap)
        {
            // null when begin was never called on this thread, or after commit or rollback unbound
            // it.
            Object res = transactionsMap.get(currentThread);
            if(res != null)
            {
                tx = (Transaction)res;
            }
        }
        logger.trace("exit getTransaction()");
        return tx;
    }

    /**
     * implements associate transaction and thread interface
     *
     * @see    TxManagerExtension
     */
    public void associateThread()
    {
        Thread currentThread = Thread.currentThread();
        synchronized(transactionsMap)
        {
            // Each call creates a new transaction and replaces any one already bound to this
            // thread, which can then no longer be found through the map.
            Transaction tx = new TransactionImpl(this);
            // Keyed by Thread, so the entry stays until disassociateThread runs on the same
            // thread.
            transactionsMap.put(currentThread, tx);
        }
        logger.trace("exit associateThread()");
    }

    /**
     * implements disassociate transaction and thread interface
     *
     * @see    TxManagerExtension
     */
    public void disassociateThread()
    {
        Thread currentThread = Thread.currentThread();
        synchronized(transactionsMap)
        {
            // Does nothing when this thread has no transaction.
            transactionsMap.remove(currentThread);
        }
        logger.trace("exit disassociateThread()");
    }

    /**
     * not support
     */
    public void setRollbackOnly()
        throws IllegalStateException, TransactionException
    {
        // Throws in every state; TransactionImpl supports setRollbackOnly directly.
        throw new UnsupportedOperationException("not support setRollbackOnly()");
    }

    /**
     * not support
     */
    public void setTransactionTimeout(int senconds)
        throws TransactionException
    {
        throw new UnsupportedOperationException("not support setTransactionTimeout()");
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("TransactionManagerImpl[");
        buffer.append(", transactionsMap = ").append(transactionsMap);
        buffer.append("]");
        return buffer.toString();
    }

}
