package com.dravefen.rmi;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.service.IService;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Logger;

/**
 * The UnicastRemoteObject constructor exports the object. Every operation is passed on to the
 * service (a RemoteService), which does the work in process.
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
		return m_service.heartbeatRequest();
	}
	
	public boolean booleanRequest(MIContent iMsg) throws RemoteException
	{ 
		return m_service.getBooleanRequest(iMsg);
	}

	public void voidRequest(MIContent content) throws RemoteException
	{ 
		m_service.getVoidRequest(content);
	}

	public MIContent contentSyncRequest(MIContent content) throws RemoteException
	{ 
		return m_service.getContentSyncRequest(content);
	}
}
