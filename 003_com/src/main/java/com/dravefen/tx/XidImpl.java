/*
 * Implements Xid with format id 257, global transaction id and branch qualifier bytes, and a hash
 * supplied by the caller rather than computed. Constructors store the arrays as given, the public
 * getters hand out copies, and equals compares the byte contents of both ids. The constructor
 * taking an Xid makes a new branch under an existing global id and keeps that id's hash.
 */
package com.dravefen.tx;

import java.io.Serializable;

import javax.transaction.xa.Xid;

public class XidImpl
    implements Xid, Serializable
{

    /**
     * The format id that getFormatId returns for every XidImpl.
     */
    public static final int FORMAT_ID = 257;
    private final int hash;
    private final byte globalId[];
    private final byte branchId[];
    
    static String toString(Xid xid)
    {
        if(xid == null)
            return "[NULL Xid]";
        String s = xid.getClass().getName();
        // Keeps the simple class name, so "com.dravefen.tx.XidImpl" becomes "XidImpl".
        s = s.substring(s.lastIndexOf('.') + 1);
        // Bytes are turned into text with the platform's default charset, then trimmed of leading
        // and trailing spaces and control characters.
        s = new StringBuffer(String.valueOf(s)).append(" [FormatId=").append(xid.getFormatId()).append(", GlobalId=").append((new String(xid.getGlobalTransactionId())).trim()).append(", BranchQual=").append((new String(xid.getBranchQualifier())).trim()).append("]").toString();
        return s;
    }

    public XidImpl(byte globalId[], byte branchId[], int hash)
    {
        this.globalId = globalId;
        this.branchId = branchId;
        this.hash = hash;
    }

    public XidImpl(Xid gb, byte branchId[])
    {
        if(gb instanceof XidImpl)
        {
            hash = ((XidImpl)gb).hash;
            globalId = ((XidImpl)gb).globalId;             
        } else
        {
            hash = gb.hashCode();
            globalId = gb.getGlobalTransactionId();
        }
        this.branchId = branchId;
    }

    public byte[] getGlobalTransactionId()
    {
        try
        {
            // Cloning keeps callers from changing the stored id; the catch passes any throwable on
            // unchanged through rethrow.
            return globalId.clone();
        }
        catch(Throwable e)
        {
            throw rethrow(e);
        }
    }

    public byte[] getBranchQualifier()
    {
        try
        {
            // An empty array has no contents to change, so it is returned itself.
            if(branchId.length == 0)
                return branchId;
            return branchId.clone();
        }
        catch(Throwable e)
        {
            throw rethrow(e);
        }
    }

    public int getFormatId()
    {
        return FORMAT_ID;
    }

    public boolean equals(Object o)
    {
        if(o == this)
            return true;
        if(o instanceof XidImpl)
        {
            XidImpl xid = (XidImpl)o;
            // Lengths are checked first so the byte loops below stay within both arrays; the hash
            // plays no part in equality.
            if(globalId.length != xid.globalId.length || branchId.length != xid.branchId.length) 
                return false;
            for(int i = 0; i < globalId.length; i++)
                if(globalId[i] != xid.globalId[i])
                    return false;

            for(int i = 0; i < branchId.length; i++)
                if(branchId[i] != xid.branchId[i])
                    return false;

            return true;
        } else
        { 
            return false;
        }
    }

    public int hashCode()
    {
        return hash;
    }

    public String toString()
    {
        return toString(this);
    }

    /**
     * Package access returns the stored array itself, letting GlobalId skip the copy; callers must
     * not modify it.
     */
    byte[] getInternalGlobalTransactionId()
    {
        return globalId;
    }

    // rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T
    {
        // The cast is unchecked and erased, so the original throwable leaves unwrapped; the
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T)thrown;
    }

}
