/*
 * Tracks one transaction as a stack of enlisted resources and drives it through commit or
 * rollback. join pushes resources until commit or rollback calls endResources, after which
 * enlisting fails. Commit pops and commits resources last-joined first, and the first failure
 * marks the transaction rollback-only, stops committing and rolls back whatever is left, including
 * the failed resource. Both commit and rollback end by asking the manager to unbind the calling
 * thread, even when they throw. join, leave, setTransactionTimeout, commit and rollback all
 * require status S_ACTIVE.
 */
package com.dravefen.tm.impl;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.tm.Status;
import com.dravefen.tm.Transaction;
import com.dravefen.tm.TransactionException;
import com.dravefen.tm.TransactionalResource;

import java.util.Stack;

/**
 * TransactionImpl is an implementation of the Transaction interface that
 * commits or rolls back a stack of transactional resources.
 * @see Transaction
 */
public final class TransactionImpl
    implements Transaction, Status
{
    private static boolean DEBUG = false;
    static
    {
        // Boolean.getBoolean is true only when the system property tx.debug is set to the text
        // true, ignoring case, and DEBUG gates the extra trace output below.
        if(Boolean.getBoolean("tx.debug"))
            DEBUG = true;
    }
    private Logger logger = LoggerManager.getLogger("TX");
    /**
     * List of the transactional resources
     */
    private Stack txResStack = new Stack();
    /**
     * time out in seconds for the transaction
     */
    private int timeout = -1;
    /**
     * Transaction status; 100 is active
     */
    private int status = S_ACTIVE;
    /**
     * hold <code>true</code> if the transaction may only be rolled back
     */
    private boolean rollbackOnly = false;
    /**
     * hold reference to the transaction manager
     */
    private TxManagerExtension txm = null;
    /**
     * transaction ID
     */
    private long uid = 0;
    private boolean locked = false;

    private static long idx = 0;

    protected TransactionImpl(TxManagerExtension  txm)
    {
        this.txm = txm;
        // The uid adds the clock in milliseconds to a running counter: a clock of 5000 with idx at
        // 2 gives uid 5002 and leaves idx at 3.
        uid = System.currentTimeMillis() + idx++;
    }

    private void checkActiveStatus()
        throws IllegalStateException
    {
        // Any status other than S_ACTIVE fails, so once commit or rollback has moved the status
        // on, a further commit, rollback, join, leave or timeout change throws.
        if(getStatus() != S_ACTIVE)
            throw new IllegalStateException("Transaction not active status, current status " + getStatus());
    }

    private void logTxException(int idx, TransactionException e)
    {
        logger.warn(uid + "(" + idx + ") transaction throws exception: " + e.getMessage(), e);
    }

    /**
     * complete transaction and committing changes made to the resources
     * @exception  IllegalStateException
     * @exception   TransactionException
     */
    public void commit() throws IllegalStateException, TransactionException
    {
        // The finally block runs on every exit, so the calling thread is unbound from this
        // transaction even when a check below throws before any resource is touched.
        try
        {
            // check is transaction.status == ACTIVE?
            checkActiveStatus();
            // A rollback-only transaction is refused here with status still S_ACTIVE, so whoever
            // holds the object can still roll it back.
            if(rollbackOnly)
            {
                throw new IllegalStateException("Transaction perform only rollback");
            }
            // After this point join throws, so no resource can be enlisted while the stack is
            // being drained.
            endResources();
            setStatus(S_COMMITTING);
            commitResource();
            // commitResource returns without setting S_COMMITETD once a resource fails: with A, B
            // and C joined, C commits, B throws and is put back, the loop returns, and
            // rollbackResource below rolls back B and then A.
            if(status != S_COMMITETD)
            {
                // A resource failed to commit, so all remaining resources are rolled back
                rollbackResource();
                // The message carries the uid and the final status, which is S_ROLLEDBACK once
                // rollbackResource has finished.
                throw new TransactionException("Unable to commit, txid=" + uid + "status=" + status, cause);
            }
        }
        finally
        {
            // We disassociate the thread for the given transaction.
            txm.disassociateThread();
            if(DEBUG) logger.trace(uid + " transaction status :" + getStatus());
            logger.trace(uid + " exit commit");
        }
    }

    public void rollback() throws IllegalStateException, TransactionException
    {
        try
        {
            // Unlike commit, rollback does not check rollbackOnly, so a transaction that commit
            // refused can still be rolled back here.
            checkActiveStatus();
            endResources();
            setStatus(S_ROLLING_BACK);
            // Resource failures are logged inside rollbackResource and not rethrown, so rollback
            // normally returns with status S_ROLLEDBACK even if some resources failed.
            rollbackResource();
        }
        finally
        {
            // We disassociate the thread for the given transaction.
            txm.disassociateThread();
            if(DEBUG) logger.trace(uid + " exit rollback");
        }
    }
    /**
     * Last TransactionException raised by a resource's commit or rollback; only commit passes it
     * on, as the cause of its own exception.
     */
    private TransactionException cause;

    /**
     * Pops and commits resources until the stack is empty, then sets S_COMMITETD, and an empty
     * stack commits at once. The rollbackOnly check at the top of each pass stops the loop after a
     * failure, leaving status S_COMMITTING for commit to detect.
     */
    private void commitResource()
        throws TransactionException
    {
        if(DEBUG) logger.trace(uid + " Tx stack size = " + txResStack.size());
        TransactionalResource res;
        int i = 0;
        while(!txResStack.empty())
        {
            if(rollbackOnly)
            {
                return;
            }
            // Stack pop takes the most recently joined resource, so commits run in the reverse of
            // join order.
            res = (TransactionalResource)txResStack.pop();
            try
            {
                res.commit();
            }
            catch(TransactionException e)
            {
                logTxException(i, e);
                // Put the failed resource back so that it is rolled back as well.
                txResStack.add(res);
                setRollbackOnly();
                cause = e;
            }
            catch(Throwable e)
            {
                // Any other Throwable is handled the same way, except that cause is left
                // unchanged.
                logger.warn(uid + "(" + i + ") unhandled throwable in commitResources", e);
                // Put the failed resource back so that it is rolled back as well.
                txResStack.add(res);
                setRollbackOnly();
            }
            if(DEBUG)logger.trace(uid + "(" + i + ") transaction resource commit SUCCESS.");
            i++;
        }
        setStatus(S_COMMITETD);
    }

    /**
     * phase 2 commit the rollback of transaction resource
     * @exception TransactionException
     */
    private void rollbackResource()
        throws TransactionException
    {
        if(DEBUG) logger.trace(uid + " Tx stack size = " + txResStack.size());
        TransactionalResource res;
        int i = 0;
        // Drains the whole stack, most recent resource first. A resource that throws a
        // TransactionException or other Exception is logged and skipped, so the rest are still
        // rolled back.
        while(!txResStack.empty())
        {
            res = (TransactionalResource)txResStack.pop();
            try
            {
                res.rollback();
            }
            catch(TransactionException e)
            {
                logTxException(i, e);
                setRollbackOnly();
                cause = e;
            }
            catch(Exception e)
            {
                logger.trace("unhandled throwable in rollbackResources", e);
            }
            if(DEBUG) logger.trace(uid + "(" + i + ") transaction resource rollback SUCCESS.");
            i++;
        }
        // Status ends as S_ROLLEDBACK whatever the individual resources reported.
        setStatus(S_ROLLEDBACK);
    }

    public void setRollbackOnly()
        throws IllegalStateException, TransactionException
    {
        // Only raises the flag and does not change status. commit refuses afterwards, a running
        // commitResource stops at its next pass, and nothing in this class clears the flag.
        rollbackOnly = true;
    }

    /**
     * add Transactional Resource to the transaction
     * @return <code>true</code>; the resource is added unless it is already enlisted
     *
     * @see  TransactionalResource
     */
    public boolean join(TransactionalResource txRes)
        throws IllegalStateException, TransactionException
    {
        checkActiveStatus();
        // Enlisting must happen before commit or rollback has ended enlistment through
        // endResources.
        if(resourcesEnded)
            throw new IllegalStateException("Too late to enlist resources");
        synchronized(txResStack)
        {
            // A resource already on the stack is not pushed twice, yet true is returned either
            // way.
            if(!txResStack.contains(txRes))
                txResStack.push(txRes);
            if(DEBUG) logger.trace(uid + " Tx stack size = " + txResStack.size());
        }
        logger.trace(uid + " exit join");
        return true;
    }

    /**
     * leave Transactional Resource from the transaction
     * @return <code>false</code>
     */
    public boolean leave(TransactionalResource txRes)
        throws IllegalStateException, TransactionException
    {
        checkActiveStatus();
        synchronized(txResStack)
        {
            // Removing a resource that is not enlisted changes nothing. Unlike join, leave does
            // not check whether enlistment has ended, and it always returns false.
            txResStack.remove(txRes);
            if(DEBUG) logger.trace(uid + " Tx stack size = " + txResStack.size());
        }
        logger.trace(uid + " exit leave");
        return false;
    }

    /**
     * set transaction timeout value
     */
    public void setTransactionTimeout(int seconds)
        throws TransactionException
    {
        checkActiveStatus();
        // Zero is accepted and only negative values are refused; the field starts at -1 until this
        // is called.
        if(seconds < 0)
        {
            throw new TransactionException("must be timeout value is more than zero ");
        }
        this.timeout = seconds;
        logger.trace(uid + " exit setTransactionTimeout");
    }

    /**
     * Return Transaction Status
     * @return the current status code of the transaction
     */
    public int getStatus()
    {
        // Status reads and writes both lock this instance, so a status set by one thread is seen
        // by another.
        synchronized(this)
        {
            return status;
        }
    }

    private void setStatus(int status)
    {
        synchronized(this)
        {
            this.status = status;
        }
    }

    private synchronized void lock()
    {
        if(getStatus() == S_COMMITETD || getStatus() == S_ROLLEDBACK)
            throw new IllegalStateException("Transaction has terminated");
        if(locked)
        {
            logger.warn("Lock contention, tx=" + this.toString());
            while(locked)
            {
                try
                {
                    wait();
                }
                catch(InterruptedException ex)
                {
                }
                if(getStatus() == S_COMMITETD || getStatus() == S_ROLLEDBACK)
                    throw new IllegalStateException("Transaction has now terminated");
            }
        }
        locked = true;
    }

    private synchronized void unlock()
    {
        if(!locked)
        {
            logger.warn("Unlocking, but not locked, tx=" + this.toString(), new Throwable("[Stack trace]"));
        }
        locked = false;
        notify();
    }

    private boolean resourcesEnded = false;
    /**
     * Called by both commit and rollback before the stack is drained; the flag is never reset.
     */
    private void endResources()
    {
        resourcesEnded = true;
    }

    public String toString()
    {
        // Each field goes on its own line prefixed by a comma, including the logger and the
        // current stack contents.
        StringBuffer buffer = new StringBuffer();
        buffer.append("TransactionImpl[");
        buffer.append('\n');
        buffer.append(", logger = ").append(this.logger);
        buffer.append('\n');
        buffer.append(", txResStack = ").append(this.txResStack);
        buffer.append('\n');
        buffer.append(", timeout = ").append(this.timeout);
        buffer.append('\n');
        buffer.append(", status = ").append(this.status);
        buffer.append('\n');
        buffer.append(", rollbackOnly = ").append(this.rollbackOnly);
        buffer.append('\n');
        buffer.append(", txm = ").append(this.txm);
        buffer.append('\n');
        buffer.append(", uid = ").append(this.uid);
        buffer.append('\n');
        buffer.append(", locked = ").append(this.locked);
        buffer.append('\n');
        buffer.append(", resourcesEnded = ").append(this.resourcesEnded);
        buffer.append("]");
        return buffer.toString();
    }

}
