/*
 * Keeps one shared manager that starts an RMI registry on a port, binds RemoteImpl objects into it
 * under names, and looks up remote MIRemote stubs by host, port and name. It also caches stubs in
 * a two-level table keyed first by a reference key and then by RMI name. startRMIRegistry must run
 * before bindRemoteObject or unbindRemoteObject, since those build their URLs from the stored
 * port. The cache methods lock one shared object, and isOnline checks a cached stub with a
 * heartbeat, removing it when the call fails.
 */
package com.dravefen.rmi;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

//Singleton으로 구현된 RMI 클래스들을 관리해주는 메니저 클래스.
//1. RMI클래스가 서비스될 수 있는 RMI Registry를 생성해야 한다.
//2. RemoteImpl class에서 구현된 클래스를 지정된 이름으로
//Registry에 Rebind 해야 한다.
public class RMIManager 
{
	private static RMIManager m_instance = null;
	protected static Registry m_registry = null;

	//IRIndex와 RMI 클래스를 매칭시킨 테이블.
	private static Hashtable m_refTable = null;
	/**
	 * Maps each RMI name to the RemoteImpl bound under it, so unbindRemoteObject can unexport the
	 * same object.
	 */
	private static Hashtable m_remoteObjectTable = new Hashtable();

	protected RMISecurityManager m_security = new RMISecurityManager();
	/**
	 * Port of the registry this manager started; bind and unbind URLs use it, and it stays 0 until
	 * startRMIRegistry runs.
	 */
	private int m_nPort = 0; 

	//RMI Method호출시 Synchronization제어.
	private Object m_object = new Object();	

	private RMIManager() {		
		m_refTable = new Hashtable();
	};

	public static RMIManager getInstance()
	{
		if(m_instance == null)
		  m_instance = new RMIManager();

		return m_instance;
	}

	//RMI Registry Create.
	public void startRMIRegistry(int nPort) throws RemoteException
	{
		m_registry = LocateRegistry.createRegistry(nPort);
		m_nPort = nPort;
	}

	public void startRMIRegistry(String strPort) throws NumberFormatException, RemoteException 
	{
		int nPort = Integer.parseInt(strPort);		
		startRMIRegistry(nPort);		
	}

	public void bindRemoteObject(RemoteImpl rimpl, String strRMIName) throws RemoteException, MalformedURLException
	{
		// With port 1099 and name svc the URL is //localhost:1099/svc; rebind replaces any object
		// already bound to that name.
		String strConn = "//localhost"+":"+m_nPort+"/" + strRMIName;
		Naming.rebind(strConn, rimpl);
		m_remoteObjectTable.put(strRMIName, rimpl);
	}
	
	public void unbindRemoteObject(String strRMIName) throws MalformedURLException, NotBoundException, RemoteException
    {
        String strConn = "//localhost" + ":" + m_nPort + "/" + strRMIName;
        Naming.unbind(strConn);
        RemoteImpl rimpl = (RemoteImpl)m_remoteObjectTable.get(strRMIName);
        // Forced unexport takes the object off the RMI runtime even with calls pending or in
        // progress.
        UnicastRemoteObject.unexportObject(rimpl, true);
    }

	//원격지의 RMIClass를 Lookup하는 Method.
	public MIRemote lookupRemoteObject(String strHost, String strPort, String strRMIName) 
			throws MalformedURLException, RemoteException, NotBoundException 
	{
		MIRemote remote = null;
		String strConn = "//" + strHost+":"+strPort+"/" + strRMIName;
		remote = (MIRemote)Naming.lookup(strConn);

		return remote;
	}

	//여기서 부터는 RMI Object를 IRIndex와 Mapping하여 관리하기 위한 Method이다.
	public void saveRemoteObject(String strRef, String strRMIName, MIRemote remote) 
	{
		synchronized(m_object) {
			Hashtable table = (Hashtable)m_refTable.get(strRef);
			if(table == null) {
				table = new Hashtable();
				m_refTable.put(strRef, table);
			}
			table.put(strRMIName, remote);
		}
	}

	public void deleteRemoteObject(String strRef, String strRMIName) 
	{
		synchronized(m_object) {
			Hashtable table = (Hashtable)m_refTable.get(strRef);
			if(table == null)
				return;
			table.remove(strRMIName);
			if(table.size() == 0)
				m_refTable.remove(strRef);
		}
	}
	
	public void deleteRemoteObject(String strRef) 
	{
		synchronized(m_object) {
			Hashtable table = (Hashtable)m_refTable.get(strRef);
			if(table == null)
				return;
			// Clearing before removal also empties any table a caller already got from
			// getHashtable.
			table.clear();
			m_refTable.remove(strRef);
		}
	}

	//RMIMethod가 호출될 때 IRIndex-RMI객체를 Lookup하기 위해 사용된다.
	//만일 없다면 NULL을 return한다.
	public MIRemote getRemoteObject(String strRef, String strRMIName)
	{
		synchronized(m_object) {
			Hashtable table = (Hashtable)m_refTable.get(strRef);
			// A miss registers an empty table for the reference, so the lookup still returns null
			// but leaves that key present.
			if(table == null) {
				table = new Hashtable();
				m_refTable.put(strRef, table);
				table = (Hashtable)m_refTable.get(strRef);
			}

			//Service이름으로 RMI객체를 Lookup한다.
			MIRemote remote = (MIRemote)table.get(strRMIName);
			return remote;
		}	
	}

	/**
	 * Returns the live inner table, not a copy, creating and registering it when absent.
	 */
	public Hashtable getHashtable(String strRef) 
	{
		Hashtable table = (Hashtable)m_refTable.get(strRef);
		if(table == null) {
		    table = new Hashtable();
			m_refTable.put(strRef, table);
		}
		return table;
	}
	
	//for 접속확인.
	public MIRemote isOnline(String strRef, String strRMIName) 
	{
	    MIRemote remote = getRemoteObject(strRef, strRMIName);
	    if(remote == null)
	        return null;
	    
	    try {
	        // Only whether the call throws matters; its boolean result is ignored, so a false
	        // reply still returns the stub.
	        remote.heartbeatRequest();
	        return remote;
	    } catch(RemoteException e) {
	        // Any RemoteException removes the mapping, so later lookups return null.
	        deleteRemoteObject(strRef, strRMIName);
	    }
	    return null;
	}

}
