/*
 * Identifies a global transaction by a hash and the global transaction id bytes of an Xid, leaving
 * out the branch qualifier. Both are written through Externalizable as an int followed by a byte
 * array. The public no-argument constructor is what deserialization uses before readExternal fills
 * the fields.
 */
package com.dravefen.tx;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.transaction.xa.Xid;

public class GlobalId implements Externalizable
{

    private int hash;
    private byte globalId[];

    public GlobalId()
    {
    }

    public GlobalId(int hash, byte globalId[])
    {
        this.hash = hash;
        this.globalId = globalId;
    }

    public GlobalId(Xid xid)
    {
        hash = xid.hashCode();
        // For an XidImpl the internal array is used without a clone; every branch made from one
        // XidImpl shares its hash and bytes, so all of them give equal GlobalIds.
        if(xid instanceof XidImpl)
            globalId = ((XidImpl)xid).getInternalGlobalTransactionId();
        else
            globalId = xid.getGlobalTransactionId();
    }

    public boolean equals(Object o)
    {
        if(o instanceof GlobalId)
        {
            GlobalId other = (GlobalId)o;
            // Differing hashes decide inequality before any bytes are compared.
            if(hash != other.hash)
                return false;
            if(globalId == other.globalId)
                return true;
            if(globalId.length != other.globalId.length)
                return false;
            for(int i = 0; i < globalId.length; i++)
                if(globalId[i] != other.globalId[i])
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

    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        out.writeInt(hash);
        out.writeObject(globalId);
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        hash = in.readInt();
        globalId = (byte[])in.readObject();
    }
}
