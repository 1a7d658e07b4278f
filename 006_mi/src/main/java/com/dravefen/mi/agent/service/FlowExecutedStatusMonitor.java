/*
 * Polling thread that gathers flow execution records written by brokers and reports them to the
 * server peer. On each pass it lists the subdirectories of broker.data.home.path/instance. For
 * each one it loads every .properties file under log/op. It turns each file that has the six
 * required keys into a unit_flow element and sends one MI document per broker directory through
 * CAConnectionManager. After a full pass, or when no broker directory exists, it sleeps for the
 * configured interval and scans again.
 */
package com.dravefen.mi.agent.service;

import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.FileUtils;
import com.dravefen.util.StringBundle;
import com.dravefen.util.UUID;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class FlowExecutedStatusMonitor extends Thread
{
	/**
	 * Sleep in milliseconds after each full scan and when no broker directory exists.
	 */
	private long m_lInterval = 0;
	private boolean m_bTermination = false;
	protected Logger m_logger = null;
	protected StringBundle m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
	
	/**
	 * @param lInterval sleep time between scans in milliseconds
	 */
	public FlowExecutedStatusMonitor(long lInterval){
		m_lInterval = lInterval;
	}

	/**
	 * Execute Thread
	 */
	public void run()
	{
		CAConnectionManager conn_manager = CAConnectionManager.getInstance();
		
		String strInstanceHome = new StringBuffer()
		    .append(System.getProperty("broker.data.home.path"))
		    .append(File.separator)
		    .append("instance").toString();
					
		// The logger is created here rather than in the constructor, so it stays null until the
		// thread starts.
		this.m_logger = Logger.getLogger(this.getClass().getName());
		
		while(!m_bTermination)
		{
			File instanceDir = new File(strInstanceHome);
			// A missing instance directory ends the thread for good; it is not retried.
			if(instanceDir == null || !instanceDir.exists()){
			  this.m_logger.error("Runner Instance directory cannot be found. Flow Monitoring Service cannot be started.");
			  return;
			}

			// file list in instance directory
			File[] brokerDirs = instanceDir.listFiles(new FileFilter(){
			  public boolean accept(File pathname)
			  {
			  	if(pathname.isDirectory()) return true;
			  	return false;
			  }
			});
			
			// With no broker subdirectories, the thread waits one interval and rescans.
			if(brokerDirs == null || brokerDirs.length == 0)
			{
			  try
        {
          Thread.sleep(m_lInterval);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
				continue;
			}
			
			for(int x=0; x<brokerDirs.length; x++)
			{
    		try
        {
          // Each broker directory adds a second, so with three brokers and a 60000 ms interval a
          // pass takes at least 63 seconds.
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
				File brokerDir = brokerDirs[x];
				String strOpLogDir = new StringBuffer()
				    .append(brokerDir.getAbsolutePath())
				    .append(File.separator)
				    .append("log")
				    .append(File.separator)
				    .append("op").toString();
				
				File oplogDir = new File(strOpLogDir);
			  if(oplogDir == null || !oplogDir.exists()){
			    continue;
			  }

        File[] propFiles = oplogDir.listFiles(new FileFilter(){
          public boolean accept(File pathname)
          {
          	// Matching is case-insensitive, so status.PROPERTIES is picked up as well as
          	// status.properties.
          	String s = FileUtils.getExtension(pathname); 
            if(s != null && s.equalsIgnoreCase("properties")){
              return true;                
            }
            else{
              return false;
            }
          }
        });
        
        if(propFiles == null || propFiles.length == 0){
          continue;
        }
        
				// document for sending to server
				Document sndDoc = new Document();
				// One MI document collects every valid file of this broker and is sent as a single
				// message.
				Element sndRootEl = new Element("MI");
				sndDoc.setRootElement(sndRootEl);				
				
				for(int i=0; i<propFiles.length; i++)
				{
					// process entry...
				  try {
					Properties prop=null;
					String strFileName = null;
				  try {
				  	strFileName=propFiles[i].getName();
            prop = new Properties();
            FileInputStream fis = new FileInputStream(propFiles[i]);
            prop.load(fis);
            fis.close(); fis = null;
          }
          catch (FileNotFoundException e) {
          	m_logger.error(m_bundle.getStringFormat("LELG00002", strFileName, e.toString()));
          	m_logger.error(e);
          	// This continue skips only the unreadable file and moves on to the next one.
          	continue;
          }
          catch (IOException e) {
          	m_logger.error(m_bundle.getStringFormat("LELG00002", strFileName, e.toString()));
          	m_logger.error(e);
          	continue;
          }
          
            	
					if (prop != null)
          { 
          	// set parameter
						String version = prop.getProperty("version");
						String  unit_uid= prop.getProperty("unit_uid");
						String  process_data= prop.getProperty("process_data");
						String  process_time= prop.getProperty("process_time");
						String  biz_uid= prop.getProperty("biz_uid");
						String  broker_uid= prop.getProperty("broker_uid");
						
						// All six keys must be present; an entry missing any of them is logged
						// under LELG00003 and left out of the message.
						if(version == null || unit_uid == null || process_data == null || process_time == null || biz_uid == null || broker_uid ==null)
						{
							m_logger.error(m_bundle.getString("LELG00003"));
							continue;
						}
						else
						{
							// build element and add to document
							Element unitEl = new Element("unit_flow");
							// Each key is copied unchanged into a same-named attribute of the
							// unit_flow element.
							unitEl.setAttribute("biz_uid", biz_uid);
							unitEl.setAttribute("broker_uid", broker_uid);
							unitEl.setAttribute("version", version);
							unitEl.setAttribute("unit_uid", unit_uid);
							unitEl.setAttribute("process_data", process_data);
							unitEl.setAttribute("process_time", process_time);
							sndRootEl.addContent(unitEl);
						}
					}
				  }
				  catch (NullPointerException ex) {
				  	m_logger.error(ex);
				  }
				  catch (Exception ex) {
				  	m_logger.error(ex);
				  }
				}
				
				// The message is built and sent even if no file passed the checks, in which case
				// the MI root has no children.
				MIContent sndContent = MIContent.getBasicContent(MIProtocol2.AS_REQ_UPDATE_FLOW_EXECUTED_STATUS, UUID.next(), System.getProperty("mi.uid"), true);
				sndContent.setBody(sndDoc);

				// document send to server
				try{
				  conn_manager.send("server", sndContent);
        }
        catch (IOException e){
          // A failed send is dropped and the next broker directory is processed; nothing is queued
          // for a retry.
          continue;
        }
			} 
			
			// Thread sleep
			try
      {
        Thread.sleep(m_lInterval);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
		}
	}	
    
}
