package com.dravefen.rmi;

import com.dravefen.mi.net.MIContent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Every method declares RemoteException as RMI requires. RemoteImpl passes each call on to its
 * service.
 */
public interface MIRemote extends Remote {
    public boolean heartbeatRequest() throws RemoteException;
    public boolean booleanRequest(MIContent in) throws RemoteException;

    public void voidRequest(MIContent in) throws RemoteException;
    public MIContent contentSyncRequest(MIContent in) throws RemoteException;
}
