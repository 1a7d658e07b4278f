package com.dravefen.mi.server.api;

import java.io.IOException;
import java.net.UnknownHostException;

public class ConnectionManager
{
	public static ConnectionManager m_instance = null;
	
	private String m_strAddress = "127.0.0.1";
	private int m_nPort = 8991;
	/**
	 * The default of 1000 × 60 × 1 gives 60,000. This class only stores the value and returns it
	 * from getWaitingTime.
	 */
	private long m_lWaitingTime = 1000 * 60 * 1;
	
	private ConnectionManager()
	{
		String strLangPkzName = "com.dravefen.mi.msg.ko";
		System.setProperty("bundle.pkz.name", strLangPkzName);
	}
	
	public static ConnectionManager getInstance()
	{
		if(m_instance == null)
			m_instance = new ConnectionManager();
		return m_instance;
	}
	
	public void setConnectionInfo(String strAddress, int nPort)
	{
		this.m_strAddress = strAddress;
		this.m_nPort = nPort;
	}
	
	public ClientSocket getConnection()
		throws IOException, UnknownHostException
	{
		ClientSocket socket = new ClientSocket();
		// This overload clears the thread-start flag before connecting. The two-argument overload
		// leaves the flag at its default and ignores the stored address and port.
		socket.setThreadStartFlag(false);
		socket.connect(m_strAddress, m_nPort);
		return socket;
	}
	
	public ClientSocket getConnection(String strAddress, int nPort)
	    throws IOException, UnknownHostException
	{
		ClientSocket socket = new ClientSocket();
		socket.connect(strAddress, nPort);
		return socket;
	}
	
	public void setWaitingTime(long lWaitingTime)
	{
		this.m_lWaitingTime = lWaitingTime;
	}
	
	public long getWaitingTime()
	{
		return m_lWaitingTime;
    }
}
