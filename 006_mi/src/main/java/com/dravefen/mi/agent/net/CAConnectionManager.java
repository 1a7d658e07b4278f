/*
 * Keeps a process-wide registry of peer connections keyed by UUID, through which messages go to
 * one peer by UUID or to every peer of a role. Adding and removing synchronize on m_lock, while
 * lookups and the role scans enumerate the Hashtable directly. Values are cast to MICummunication
 * wherever they are used, so objects passed to addPeer must be of that type.
 */
package com.dravefen.mi.agent.net;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MICummunication;
import com.dravefen.util.StringBundle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class CAConnectionManager
{
	/**
	 * Maps a peer UUID to its connection object; Hashtable synchronizes each single get, put and
	 * remove.
	 */
	private volatile Hashtable m_table = new Hashtable();
	/**
	 * The single instance is created lazily on the first call.
	 */
	public static final CAConnectionManager getInstance()
	{
		if(m_instance == null)
		  m_instance = new CAConnectionManager();
		return m_instance;
	}
	private CAConnectionManager()
	{
	    m_logger = Logger.getLogger("IMConnectionManager");
	}

	/**
	 * A null UUID is ignored, and an existing entry with the same UUID is replaced. The name falls
	 * back to the UUID only for the log message.
	 */
	public void addPeer(String strObjectUUID, String strObjectName, Object obj)
	{
		if(strObjectUUID == null)
		  return;

		synchronized(m_lock)
		{
			m_table.put(strObjectUUID, obj);
			if(strObjectName == null)
			  strObjectName = strObjectUUID;

			m_logger.info(m_bundle.getStringFormat("AGNT00034", strObjectName));
		}
	}

	public Object getPeer(String strObjectUUID)
	{
		if(strObjectUUID == null)
		  return null;

		return m_table.get(strObjectUUID);
	}

	/**
	 * Scans linearly and returns the first peer in enumeration order whose name matches, whether
	 * or not it is connected.
	 */
	public Object getPeerByName(String strObjectName)
	{
		if(strObjectName == null)
		  return null;

		String strName = null;
		for(Enumeration enumeration = m_table.elements(); enumeration.hasMoreElements();)
		{
		  MICummunication socket = (MICummunication)enumeration.nextElement();
		  if(socket == null)
		    continue;

		  strName = socket.getPeerName();
		  if(strName != null && strName.equals(strObjectName))
		    return socket;
		}

		return null;
	}

	public void removeClient(String strObjectUUID)
	{
		if(strObjectUUID == null)
		  return;

		synchronized(m_lock)
		{
			m_table.remove(strObjectUUID);
		}
	}

	public boolean isOnline(String strObjectUUID)
	{
		if(strObjectUUID == null)
		  return false;

		if(getPeer(strObjectUUID) != null)
		  return true;
		else
		  return false;
	}

	/**
	 * Unlike isOnline, this also requires the found socket to report itself connected.
	 */
	public boolean isOnlineByName(String strObjectName)
	{
		MICummunication socket = (MICummunication)getPeerByName(strObjectName);
		if(socket != null && socket.isConnected() && socket.getPeerName().equals(strObjectName))
		  return true;
		else
		  return false;
	}

	/**
	 * A null UUID returns quietly, while an unknown UUID raises IOException naming it.
	 */
	public void send(String strObjectUUID, MIContent content) throws IOException
	{
		if(strObjectUUID == null)
		  return;
		MICummunication socket = (MICummunication)getPeer(strObjectUUID);
		if(socket != null)
		  socket.send(content);
		else
		  throw new IOException((new StringBuilder()).append("Unknown Client : ").append(strObjectUUID).toString());
	}

	/**
	 * A send failure to one peer is logged, and the loop still sends to the remaining peers of
	 * that role.
	 */
	public void broadcast(int nRoleType, MIContent content)
	{
		MICummunication socket = null;
		for(Enumeration enumeration = m_table.elements(); enumeration.hasMoreElements();)
		{
			socket = (MICummunication)enumeration.nextElement();
			if(socket.getPeerRole() == nRoleType)
			{
				try
				{
					socket.send(content);
				}
				catch(IOException e)
				{
					m_logger.error(m_bundle.getStringFormat("CONN0003", socket.getPeerName(), e.toString()));
				}
			}
		}

	}

	/**
	 * Checks only the role, not the connection state; getAnyOnlineObject also requires
	 * isConnected.
	 */
	public boolean isAnyOnlinObject(int nType)
	{
		MICummunication socket = null;
		for(Enumeration enumeration = m_table.elements(); enumeration.hasMoreElements();)
		{
			socket = (MICummunication)enumeration.nextElement();
			if(socket.getPeerRole() == nType)
			  return true;
		}

		return false;
	}

	public Object getAnyOnlineObject(int nType)
	{
		MICummunication socket = null;
		for(Enumeration enumeration = m_table.elements(); enumeration.hasMoreElements();)
		{
			socket = (MICummunication)enumeration.nextElement();
			if(socket.getPeerRole() == nType && socket.isConnected())
			  return socket;
		}

		return null;
	}

	/**
	 * Stops every registered socket and then empties the table.
	 */
	public synchronized void release()
	{
		MICummunication socket = null;
		for(Enumeration enumeration = m_table.elements(); enumeration.hasMoreElements(); socket.stopSocket())
		  socket = (MICummunication)enumeration.nextElement();

		m_table.clear();
	}

	/**
	 * Accepts only 209 (script children under script_info) or 206 (broker children under
	 * broker_info) and returns null for any other type. Only connected peers of that role are
	 * listed.
	 */
	public Element getConnInfo(int nType)
	{
		Element infoEl = null;
		if(nType == 209)
		  infoEl = new Element("script_info");
		else
		if(nType == 206)
		  infoEl = new Element("broker_info");
		else
		  return null;
		
		MICummunication socket = null;
		for(Enumeration enumeration = m_table.elements(); enumeration.hasMoreElements();)
		{
			Element el = null;
			if(nType == 209)
			  el = new Element("script");
			else
			  el = new Element("broker");
			
			socket = (MICummunication)enumeration.nextElement();
			if(socket.isConnected() && socket.getPeerRole() == nType)
			{
			  el.setAttribute("name", socket.getPeerName());
			  el.setAttribute("address", socket.getPeerAddress());
			  el.setAttribute("host_name", socket.getPeerHostName());
			  infoEl.addContent(el);
			}
		}

		return infoEl;
	}

	private volatile Object m_lock = new Object();
	private static volatile CAConnectionManager m_instance = null;
	protected Logger m_logger = null;
	protected StringBundle m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
}
