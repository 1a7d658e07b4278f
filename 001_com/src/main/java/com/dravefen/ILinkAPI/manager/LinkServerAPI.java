/*
 * Wraps one ILSAdminConnection to the ILink daemon's admin port and turns each admin call into a
 * method that throws ILinkException on failure. The constructor connects at once, so the other
 * methods assume a connection object exists. Connect, disconnect, stop, start, create and remove
 * store the status each call returns in nResult; these calls and getQMgrList set it to 1 when they
 * throw. Only removeQMgr treats a nonzero status as failure; for the others, callers read
 * getNResult.
 */
package com.dravefen.ILinkAPI.manager;

import java.util.LinkedList;

/**
 * 
 * LinkServer(ILink daemon) API (create, remove, get qmanager, stop/start qmanager)
 *
 */
public class LinkServerAPI {
	
	private String ip = null;
	/**
	 * Always replaced by the constructor argument.
	 */
	private int port = 9998;    
    private ILSAdminConnection connection = null;
	/**
	 * Stays 1 until a call stores a returned status; removeQMgr reads 0 as success.
	 */
	private int nResult = 1;
	public LinkServerAPI(String _ip , int _port) throws ILinkException {
		ip = _ip;
		port = _port;
		connect();
	}
	/**
	 * Creates a fresh ILSAdminConnection on each call, replacing the one held in connection.
	 */
	public void connect() throws ILinkException {
        connection = new ILSAdminConnection(ip, port);
        try {
			nResult = connection.connect();
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException(ip+":"+port+" connection error",e);
		}
	}
	/**
	 * When the connection reports it is not connected, nothing is called and nResult keeps its
	 * previous value.
	 */
	public void disConnect() throws ILinkException {
		try {
			if (connection.isConnected())
				nResult = connection.disconnect();
		} catch (Exception e) {			
			nResult = 1;
			throw new ILinkException("dicconnection error",e );
		}
	}
	public void stop() throws ILinkException {		
		try {
			nResult = connection.shutDown();
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException("shutdown error", e);
		}
	}
	public void stopQMngr(String mgrName) throws ILinkException {
		try {
			nResult = connection.stopManager(mgrName);
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException("stop qmanager error", e);
		}
	}
	public void startQMngr(String mgrName) throws ILinkException {
		try {
			nResult = connection.startManager(mgrName);
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException("start qmanager error", e);
		}
	}
	public LinkedList getQMgrList() throws ILinkException {		
		LinkedList managerList = new LinkedList();
		try {
			managerList = connection.getManagerList();
			if (null != managerList) managerList.size();
			return managerList;
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException("get manager list error", e);
		}     
	}
	/**
	 * Builds a QMgrProperty from the separate arguments and makes the same createManager call as
	 * the overload below.
	 */
	public void createQMgr (String qMgrName, String lstnIp, int lstnPort, int state, int logLevel, String exeMode) throws ILinkException {
		QMgrProperty managerProperty = new QMgrProperty();
		managerProperty.setListeingIP(lstnIp);
		managerProperty.setQueueManagerName(qMgrName);
		managerProperty.setListeningPort(lstnPort);
		managerProperty.setLogLevel(logLevel);		
		managerProperty.setExecutionMode(exeMode);
		managerProperty.setState(state);
		try {
			nResult = connection.createManager(managerProperty);
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException("created manager error", e);
		}
	}
	public void createQMgr (QMgrProperty managerProperty) throws ILinkException {		
		try {
			nResult = connection.createManager(managerProperty);
		} catch (Exception e) {
			nResult = 1;
			throw new ILinkException("created manager error", e);
		}
	}
	/**
	 * Unlike the other admin calls, this one swallows a thrown exception and decides failure only
	 * from nResult. Any value other than 0, including the 1 set on exception, throws.
	 */
	public void removeQMgr (String qMgrName) throws ILinkException {
		try {
			nResult = connection.removeManager(qMgrName);		
		} catch (Exception e) {
			nResult = 1;
		}
		if (nResult != 0)
			throw new ILinkException("remove qmgr error");
	}
	public ILSAdminConnection getConnection() {
		return connection;
	}
	public int getNResult() {
		return nResult;
	}
	/**
	 * Fetches the whole manager list, casts each element to QMgrProperty and returns the first
	 * entry whose name matches ignoring case. Throws when no entry matches or the list is null.
	 */
	public QMgrProperty getQMgrProperty(String name) throws ILinkException {
		QMgrProperty mgrProperty = null;
		try {
			LinkedList list = getQMgrList();
			if (null != list) {
				for (int i=0;i<list.size();i++) {
					mgrProperty = (QMgrProperty)list.get(i);
					if (mgrProperty.getQueueManagerName().equalsIgnoreCase(name))
						return mgrProperty;
				}
			}
		} catch (ILinkException e) {
			throw new ILinkException(e.getMessage());
		}
		throw new ILinkException(name +" is not in this qmanager.");
	}
	/**
	 * Here and in the log methods below, exceptions are rethrown with only their message, and
	 * nResult is not touched.
	 */
	public int ping() throws ILinkException {
		try {
			return this.getConnection().ping();
		} catch (Exception e) {
			throw new ILinkException(e.getMessage());
		}
	}
	public void setLogLevel(int logLevel) throws ILinkException {
		try {
			this.connection.setLogLevel(logLevel);
		} catch (Exception e) {
			throw new ILinkException(e.getMessage());
		}		
	}
	/**
	 * Unlike setLogLevel, which goes through a connection call, this method and setNumberOfBackups
	 * only change the object returned by getProperty(); the getters below read from that same
	 * object.
	 */
	public void setLogFileSize(int logFileSize) throws ILinkException {
		try {
			this.connection.getProperty().setLogFileSize(logFileSize);
		} catch (Exception e) {
			throw new ILinkException(e.getMessage());
		}
	}
	public void setNumberOfBackups(int numOfBackups) throws ILinkException {
		try {
			this.connection.getProperty().setLogNumberOfBackUps(numOfBackups);
		} catch (Exception e) {
			throw new ILinkException(e.getMessage());
		}
	}
	public int getLogLevel() throws ILinkException {
		try {
			return this.connection.getProperty().getLogLevel();
		} catch (Exception e) {
			throw new ILinkException(e.getMessage());
		}
	}
	public int getLogFileSize() throws ILinkException {
		try {
			return this.connection.getProperty().getLogFileSize();
		} catch (Exception e) {
			throw new ILinkException(e.getMessage());
		}
	}
	public int getNumgerOfBackups() throws ILinkException {
		try {
			return this.connection.getProperty().getLogNumberOfBackUps();
		} catch (Exception e) {
			throw new ILinkException(e.getMessage());
		}
	}
}
