package com.dravefen.rmi;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.service.IService;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Logger;

/**
 * The UnicastRemoteObject constructor exports the object. Every operation throws
 * RemoteException("Unsupported") until a subclass overrides it.
 */
public class RemoteImpl extends UnicastRemoteObject implements MIRemote 
{ 
	private IService m_service = null;
	
	protected volatile Logger m_logger = null;	

	public RemoteImpl(IService service) throws RemoteException
	{
		super();    		
		m_service = service;
		// service must be non-null, because its logger is fetched right away.
		m_logger = m_service.getLogger();
	}
	
	public boolean heartbeatRequest() throws RemoteException
	{ 		
		throw new RemoteException("Unsupported");
	}
	
	public boolean booleanRequest(MIContent iMsg) throws RemoteException
	{ 
		throw new RemoteException("Unsupported");
	}

	public void voidRequest(MIContent content) throws RemoteException
	{ 
		throw new RemoteException("Unsupported");
	}

	public MIContent contentSyncRequest(MIContent content) throws RemoteException
	{ 
		throw new RemoteException("Unsupported");		
	}
}
