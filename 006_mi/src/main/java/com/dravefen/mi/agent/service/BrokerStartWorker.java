/*
 * Thread that makes sure one named broker is running. It reads the broker's irconfig.xml and takes
 * the address and port of the ConsoleController component. It then tries a plain TCP connection to
 * that endpoint. If the connection succeeds, the broker is treated as already up and only a debug
 * message is logged. Otherwise BrokerStarter is asked to start it with the HA flag given to the
 * constructor. A missing config file, a parse error, or a missing or non-numeric port is logged as
 * an error and ends the thread without starting anything.
 */
package com.dravefen.mi.agent.service;

import com.dravefen.mi.agent.tools.BrokerStarter;
import com.dravefen.util.StringBundle;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class BrokerStartWorker extends Thread
{
	private String m_strBrokerName = null;
	private boolean m_bHA = false;
	private Logger m_logger = null;
	/**
	 * Resolved once per instance from the bundle.pkz.name system property, and every log message
	 * here is formatted through its keyed entries.
	 */
	private volatile StringBundle m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
	
	public BrokerStartWorker(String strBrokerName, boolean bHA)
	{
		m_strBrokerName = strBrokerName;
		m_bHA = bHA;
		m_logger = Logger.getLogger("BrokerStartWorker");
	}
	
	
	public void run()
	{
		Thread.currentThread().setName(this.getClass().getName());
		
		// strBrokerHome means the directory for broker.
		// ex. /optc/brks/BROKERNAME
		String strBrokerHome = new StringBuffer().append(System.getProperty("broker.brks.path")).append(File.separator).append(m_strBrokerName).toString();

		// irConf means the configuration file for broker.
		// ex. /optc/brks/BROKERNAME/conf/irconfig.xml
		String strBrokerConfFilePath = new StringBuffer().append(strBrokerHome).append(File.separator).append("conf").append(File.separator).append("irconfig.xml").toString();
		// If broker.brks.path is unset, StringBuffer appends the text null, so the path starts
		// with null and the file is reported missing under RUNR00030.
		File confFile = new File(strBrokerConfFilePath);
		SAXBuilder builder = new SAXBuilder();
		// Turning off external general and parameter entities keeps the parse from pulling in
		// content from outside irconfig.xml.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		// address and port stay null unless the ConsoleController component sets them
		String strAddress = null;
		String strPort = null;
		
		if(confFile.exists())
		{
			Document doc = null;
			try{
			    doc = builder.build(confFile);
			}catch(JDOMException ex){
				m_logger.error(m_bundle.getStringFormat("RUNR00028", m_strBrokerName, ex.toString()));
				// A malformed config stops the worker before any connection attempt or start.
				return;
			}
			Element rootEl = doc.getRootElement();
		  Element servicesEl = rootEl.getChild("services");
		  List compList = servicesEl.getChildren("component");
		  for(int x=0; x<compList.size(); x++)
		  {
		  	Element compEl = (Element)compList.get(x);
			  String strCompName = compEl.getAttributeValue("name");
			  // Only the first component named ConsoleController is read, because the break ends
			  // the search right after it.
			  if(strCompName.equals("ConsoleController"))
			  {
	          List propList = compEl.getChildren("property");
	          for(int y=0; y<propList.size(); y++)
	          {	
	          	Element propEl = (Element)propList.get(y);
	          	String strPropName = propEl.getAttributeValue("name");
	          	// If a property name repeats, the last value read wins.
	          	if(strPropName.equals("address"))
	          	{
	          		strAddress = propEl.getAttributeValue("value");
	          	}
	          	else if (strPropName.equals("port"))
	          	{
	          		strPort = propEl.getAttributeValue("value");
	          	}
	          }
	          break;
			  }
		  }
		  if(strAddress == null)
		  {
		  	// no address configured, so fall back to localhost
		  	strAddress = "127.0.0.1";
		  }
		  
		  if(strPort != null)
		  {
		  	int nPort = 0;
		  	try{
		  		// A non-numeric port such as 80a logs RUNR00029 and ends the worker, the same key
		  		// used when no port is set at all.
		  		nPort = Integer.parseInt(strPort);
		  	}catch(NumberFormatException ex){
		  		m_logger.error(m_bundle.getStringFormat("RUNR00029", m_strBrokerName));
		  		return;
		  	}
		  	
		  	// a successful connection means the broker is already running
		  	Socket socket = null;
		  	try{
		  		socket = new Socket(strAddress, nPort);
	  		  socket.close();
	  		  m_logger.debug(m_bundle.getStringFormat("RUNR00007", m_strBrokerName));
	  		  return;
		  	}catch(UnknownHostException ex){
		  		// nothing to do...
		  	}catch(IOException ex){
        // nothing to do...
		  	}
		  	
				// Reached only when the connection attempt failed, including for an unknown host.
				// The broker is therefore taken to be down and is started.
				BrokerStarter starter = new BrokerStarter();
				try{
					starter.start(m_strBrokerName, m_bHA);
					return;
				}catch(IOException e){ 
					m_logger.error(m_bundle.getStringFormat("RUNR00015", m_strBrokerName, e.toString()));
					return;
				}
		  }
		  else
		  {
	  	  m_logger.error(m_bundle.getStringFormat("RUNR00029", m_strBrokerName));
		  	return;
		  }
		}
		else
		{
	  	m_logger.error(m_bundle.getStringFormat("RUNR00030", m_strBrokerName));
			return;
		}
	}

}
