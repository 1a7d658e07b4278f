/*
 * Handles the agent's connection to the manager by dispatching each received message on its
 * header. A message goes to a fresh worker that is given this client and the content, to the
 * shared "server" message queue, or to one of the process_ methods that answer here. The login
 * reply drives startup: it matches local broker directories against the manager's list, updates
 * the agent, initializes the runtime, starts AUTO brokers when ha.status is not "true", and asks
 * for a library update when installed versions are older. Stop and restart requests send their
 * replies before the container is stopped or restarted. Every outgoing message goes through send,
 * which logs it before writing.
 */
package com.dravefen.mi.agent.net;

import com.dravefen.logging.XLevel;
import com.dravefen.mi.MIException;
import com.dravefen.mi.agent.MIAgentContainer;
import com.dravefen.mi.agent.resource.AgentAManager;
import com.dravefen.mi.agent.resource.BrokerAManager;
import com.dravefen.mi.agent.service.BrokerStartWorker;
import com.dravefen.mi.agent.worker.AgentAWorker;
import com.dravefen.mi.agent.worker.AgentWorker;
import com.dravefen.mi.agent.worker.BrokerAWorker;
import com.dravefen.mi.agent.worker.ControlBrokerAWorker;
import com.dravefen.mi.agent.worker.DeployAWorker;
import com.dravefen.mi.agent.worker.ExecuteShellAWorker;
import com.dravefen.mi.agent.worker.ILinkAWorker;
import com.dravefen.mi.agent.worker.LogBackupAWorker;
import com.dravefen.mi.agent.worker.OperationAWorker;
import com.dravefen.mi.agent.worker.PluginAWorker;
import com.dravefen.mi.agent.worker.ScheduleAWorker;
import com.dravefen.mi.agent.worker.SyncAWorker;
import com.dravefen.mi.agent.worker.UpdateAWorker;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.MessageQueue;
import com.dravefen.mi.net.MessageQueueManager;
import com.dravefen.mi.net.TCPDataSocket;
import com.dravefen.util.FileUtils;
import com.dravefen.util.StringBundle;
import com.dravefen.util.UUID;
import com.dravefen.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Acts in the server role toward the manager, under the fixed UUID and name "server", which close
 * uses as the key to remove from CAConnectionManager.
 */
public class CAClient extends TCPDataSocket 
{
    /**
     * Agent container, used to stop it on fatal login results or stop requests and to initialize
     * the runtime after a good login.
     */
    private MIAgentContainer m_container = null;
    
    /**
     * m_bundle, m_logger, m_nRole, m_strUUID and m_strName are inherited from TCPDataSocket and
     * are set here before any message can be handled.
     */
    public CAClient(MIAgentContainer container, int nSocketType)
    {
        super(nSocketType);
        m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
        m_logger = Logger.getLogger(getClass().getName());

        m_container = container;
        m_nRole = MIProtocol2.ROLE_SERVER;

        m_strUUID = "server";
        m_strName = "server";
    }
    
    public void onReceive(MIContent content)
    {    	
    	if (content != null)
    	{ 
    		m_logger.log(XLevel.SERVER, 
    		             "[RECEIVE FROM MANAGER]\n" + content.toString());
    	}
    	
        int nHeader = content.getHeader();
        // Until the mi.uid system property is set, every message except the login reply is
        // dropped.
        String strAgentUUID = System.getProperty("mi.uid"); 
        
    	if (strAgentUUID == null && nHeader != MIProtocol2.SA_RES_AGENT_LOGIN)
    	{
    		return;
    	}
    	
        // Fetched for every message but used only by the pass-through cases that put the content
        // on the queue unchanged.
        MessageQueue queue = MessageQueueManager.getInstance().getQueue("server");
        
        AgentWorker worker = null;
        MIContent retContent = null;

        switch (nHeader)
        {
            case MIProtocol2.SA_REQ_EXECUTE_SHELL :
            case MIProtocol2.SA_REQ_EXECUTE_SHELL_WITH_FILE :
            case MIProtocol2.SA_REQ_SEND_FILE :
                worker = new ExecuteShellAWorker();
                break;

        	case MIProtocol2.NOTICE_MSG :
        		m_logger.info(content.getMessage());
        		break;

            case MIProtocol2.SA_REQ_DEPLOY_PLUGIN :
            case MIProtocol2.SA_REQ_DELETE_PLUGIN :
            case MIProtocol2.SA_RES_PLUGIN_LIST :
                worker = new PluginAWorker();
                break;

        	case MIProtocol2.SA_REQ_AGENT_STOP :
        	    process_SA_REQ_AGENT_STOP(content);
        	    break;

        	case MIProtocol2.SA_RES_AGENT_LOGIN :
        	{
        	    int nResult = process_SA_RES_AGENT_LOGIN(content);
        	    // Result 2 closes only the socket and leaves the container running, while result 1
        	    // shuts the container down.
        	    if (nResult == 1)
        	    {
        	        m_container.stopContainer(312); 
        	    }
        	    else if (nResult == 2)
        	    {
        	        stopSocket();	        	        
        	    }
        	    break;
        	}

        	case MIProtocol2.SA_RES_AGENT_RELOGIN :
        	    // A refused relogin closes the socket but keeps the container alive.
        	    if (!process_SA_RES_AGENT_RELOGIN(content))
        	    {
        	        stopSocket();
        	    }
        	    break; 
        	    
        	case MIProtocol2.SA_REQ_AGENT_RESTART :
        	    process_SA_REQ_AGENT_RESTART(content);
        	    break;   	    

            case MIProtocol2.SA_RES_AGENT_RUNTIME_INFO :
                worker = new SyncAWorker();
                break;

            case MIProtocol2.SA_REQ_CREATE_BROKER :
            case MIProtocol2.SA_REQ_UPDATE_BROKER :
            case MIProtocol2.SA_REQ_DELETE_BROKER :
            case MIProtocol2.SA_RES_CREATE_BROKER :
                worker = new BrokerAWorker();
                break;

            case MIProtocol2.SA_REQ_BROKER_START :
            case MIProtocol2.SA_REQ_BROKER_STOP :
                worker = new ControlBrokerAWorker();
                break;

            case MIProtocol2.SA_RES_BRX_ON_BROKER :
            case MIProtocol2.SA_RES_BRX_ON_BROKER2 :
            case MIProtocol2.SA_REQ_REDEPLOY_UNIT_FLOW :
            case MIProtocol2.SA_REQ_DEPLOY_UNIT_FLOW :
            case MIProtocol2.SA_REQ_UNDEPLOY_UNIT_FLOW :
        	    worker = new DeployAWorker();
        	    break;        		

            // These headers get no worker; they are handed unchanged to the "server" message
            // queue, where the worker that sent the request (8305, 1033) waits for them.
            case MIProtocol2.SA_RES_DOWNLOAD_PLUGIN :
            case MIProtocol2.SA_RES_DEPLOY_BIZ_FLOW :
            case MIProtocol2.SA_REQ_COMMIT_DEPLOY_UNIT_FLOW :
            case MIProtocol2.SA_REQ_ROLLBACK_DEPLOY_UNIT_FLOW :
        	    queue.put(content);
        	    break;    
                
            case MIProtocol2.SA_REQ_START_UNIT_FLOW :
            case MIProtocol2.SA_REQ_STOP_UNIT_FLOW :
            case MIProtocol2.SA_REQ_FORCE_STOP_UNIT_FLOW :
                worker = new OperationAWorker();
                break;  

            case MIProtocol2.SA_REQ_SCHEDULE_LIST :
                worker = new ScheduleAWorker();
                break;

            case MIProtocol2.SA_REQ_CA_LIB_LIST :
            case MIProtocol2.SA_REQ_UPDATE_CA_LIB :
            case MIProtocol2.SA_REQ_BROKER_LIB_INFO :
            case MIProtocol2.SA_RES_UPDATE_CA_LIB :
                worker = new UpdateAWorker();
                break;

            case MIProtocol2.SA_REQ_AGENT_LOG_FILE :
            case MIProtocol2.SA_REQ_BROKER_LOG_FILE :
                worker = new LogBackupAWorker();
                break;

        	case MIProtocol2.SF_RES_AGENT_RUNTIME_INFO :
        	    process_SF_RES_AGENT_RUNTIME_INFO(content);
        	    break;   	    
        	
            case MIProtocol2.SA_REQ_START_ILINK_SERVER :
            case MIProtocol2.SA_REQ_STOP_ILINK_SERVER :
            case MIProtocol2.SA_REQ_UPGRADE_ILINK_WITH_FILE :
            case MIProtocol2.SA_REQ_UPGRADE_ILINK :
            case MIProtocol2.SA_RES_ILINK_VERSION_INFO :
            case MIProtocol2.SA_RES_ILINK_UPGRADE :
            case MIProtocol2.SA_REQ_ILINK_VERSION :
                worker = new ILinkAWorker();
                break;

            case MIProtocol2.SA_REQ_UPDATE_AGENT :
                worker = new AgentAWorker();
                break;

            default :
                break;
        }        	    

        // A new worker is built for each message, given this client (so it can reply through send)
        // and the received content by init, and only then started.
        if (worker != null)
        {
            worker.init(this, content);
            worker.start();
        }
        
        if (retContent != null)
        {
            try
            {
                send(retContent);
            } 
            catch(IOException e)
            {
                m_logger.debug(m_bundle.getStringFormat("CONN0003", getName(), e.toString()));
                m_logger.debug(e);
            }
        }
    }
    
    /**
     * Does nothing when m_strUUID is null; otherwise it unregisters the "server" entry.
     */
    public void close()
    {
        if (m_strUUID != null)
        {
            CAConnectionManager conn_manager  = CAConnectionManager.getInstance();
            conn_manager.removeClient("server");
            m_logger.info(m_bundle.getString("AGNT00028"));
        }        
    }    
    
    public Logger getLogger()
    {
        return m_logger;
    }
    
    /**
     * Replies to a stop request by echoing the received agent element. If the body, root or agent
     * element is missing, a failure reply with code PTCL00002 is sent and the container keeps
     * running. The container is stopped only after the success reply is written, so a failed send
     * leaves the agent running and m_bTermination unset.
     */
    private synchronized void process_SA_REQ_AGENT_STOP(MIContent rcvContent)
    {
        String strReceiverUUID = rcvContent.getReceiverUUID();
        
        // The reply reuses the request's content UUID and is addressed to the request's receiver
        // UUID.
        MIContent retContent = MIContent.getBasicContent(MIProtocol2.AS_RES_AGENT_STOP, rcvContent.getContentUUID(), strReceiverUUID, true);
        Element retRootEl 	= retContent.getBody().getRootElement();
        Element rcvRootEl 	= null;
        Element rcvAgentEl	= null;
        
        try
        {
	        rcvRootEl = rcvContent.getBody().getRootElement();
	        rcvAgentEl 	= rcvRootEl.getChild("agent");
	        // Cloned because a JDOM element can belong to only one parent, and adding the received
	        // element itself would fail while it is still attached to the request body.
	        retRootEl.addContent((Element)rcvAgentEl.clone());
        }
        catch(NullPointerException ex)
        {
    		retContent.setResult(false);
    		retContent.setMsgCode("PTCL00002");
    		retContent.setMsgObject(rcvContent.toString());
    		
    		m_logger.debug(retContent.getMessage());
    		
            try
            {				
				send(retContent);
				
				String strMsg = "\nSend==========================================\n " + retContent.toString();
				
				m_logger.debug(strMsg);
			} 
            catch(IOException e1) 
            {
				m_logger.debug(e1);
		        m_logger.debug(m_bundle.getStringFormat("CONN0003", "server", e1.toString()));				
			}
        	
        	return;
        }      
        
        try
        {
            send(retContent);
            
			String strMsg = "\nSend==========================================\n " + retContent.toString();
			
			m_logger.debug(strMsg);
		}
        catch(IOException e1) 
        {
			m_logger.debug(e1);
	        m_logger.debug(m_bundle.getStringFormat("CONN0003", "server", e1.toString()));				
	        return;
		}
        
        m_container.stopContainer(312);
        m_bTermination = true;
    }
    
    /**
     * Sends the restart reply and then a logout addressed to "server", waits one second and
     * restarts. If either send throws IOException, the restart is skipped; an interrupted sleep is
     * printed and the restart still goes ahead.
     */
    public synchronized void process_SA_REQ_AGENT_RESTART(MIContent rcvContent)
    {
        MIContent retContent = MIContent.getBasicContent(MIProtocol2.AS_RES_AGENT_RESTART, rcvContent.getContentUUID(), rcvContent.getReceiverUUID());        
        MIContent logoutContent = MIContent.getBasicContent(MIProtocol2.AS_REQ_AGENT_LOGOUT, rcvContent.getContentUUID(), "server");
        
        try 
        {
            send(retContent);
            send(logoutContent);
            
    	    try
    	    {
    		Thread.sleep(1000);
    	    }
    	    catch(InterruptedException e1)
    	    {
    		e1.printStackTrace();
    	    }
    	    
    	    MIAgentContainer.restart();
        } 
        catch(IOException e)
        {
            m_logger.debug(e);
        }        
    } 
    
    // Returns 0 when logged in, 1 to stop the container, 2 to close the socket
    private synchronized int process_SA_RES_AGENT_LOGIN(MIContent rcvContent)
    {
        // A failed login with code AGNT00016 is retried by returning 2 while RETRY_COUNT is below
        // 30, with the count raised each time. For example, at count 29 it becomes 30 and returns
        // 2, and the next AGNT00016 falls through to the SQLException check. Any other failure
        // returns 1 unless its message contains "SQLException".
        if (!rcvContent.getResult())
        {
        	m_logger.fatal(m_bundle.getStringFormat(rcvContent.getMsgCode(), rcvContent.getMsgObject()));
        	
        	String strMsgCode = rcvContent.getMsgCode();
        	
        	if (strMsgCode.equalsIgnoreCase("AGNT00016") && MIAgentContainer.RETRY_COUNT < 30)
        	{
        		MIAgentContainer.RETRY_COUNT++; 
        		return 2;  // retry
        	}
        	
        	String strMessage	= rcvContent.getMessage();        	
        	// indexOf > 0 matches only when "SQLException" appears after the first character of
        	// the message. In that case 2 is returned, and RETRY_COUNT is raised only from 0 to 1,
        	// so repeated database errors never reach the limit of 30.
        	if (strMessage.indexOf("SQLException") > 0)
        	{
        	    if (MIAgentContainer.RETRY_COUNT == 0)
        	    {
        		MIAgentContainer.RETRY_COUNT++;
        	    }
        	    
        	    return 2;
        	}
        	else
        	{
            	return 1;         		
        	}
        }
        
	    Element rcvRootEl 	= null;
	    Element rcvBrokerInfoEl   = null;
	    Element rcvAgentEl      	= null;
	    Element update_info_el	= null;
	    
	    try
	    {
			// JDOM getChild returns null for a missing child, so this catch only handles a missing
			// body or root element; missing children become null here.
			rcvRootEl = rcvContent.getBody().getRootElement();
			rcvBrokerInfoEl 	= rcvRootEl.getChild("broker_info");
			rcvAgentEl 	= rcvRootEl.getChild("agent");
			update_info_el 	= rcvRootEl.getChild("update_info");
	    }
	    catch(NullPointerException ex)
	    {
	        m_logger.debug(ex);
	        m_logger.debug(m_bundle.getStringFormat("PTCL00003", rcvContent.toString()));
	        return 1;
	    }
	    
	    // The login reply is also handed to a plugin worker, which reads it as its own input while
	    // login handling goes on here.
	    PluginAWorker p_worker = new PluginAWorker();
	    p_worker.init(this, rcvContent);
	    p_worker.start();
	    
	    BrokerAManager brk_manager = BrokerAManager.getInstance();
	    // Each local broker directory that matches a runtime name is removed from this list, so
	    // the entries left at the end are directories with no runtime entry. Example: local [A,
	    // B], runtimes [A, C] gives A updated, C created and B deleted below.
	    List currentBrkList        = brk_manager.getCurrentBrokerDirList();
	    
	    List retBrokerList = rcvBrokerInfoEl.getChildren("runtime");
	    for (int i=0; i<retBrokerList.size(); i++)
	    {
	        Element retBrokerEl = (Element)retBrokerList.get(i);
	        
	        try
	        {
		        String strBrokerName = retBrokerEl.getAttribute("name").getValue();
		        File tempFile = null;
		       
		        for (int z=0; z<currentBrkList.size(); z++)
		        {
		            tempFile = (File)currentBrkList.get(z);
		            String strTempFileName = tempFile.getName();
		            
		            if (strTempFileName.equals(strBrokerName))
		            {
		                currentBrkList.remove(z);
		                break;
		            }
	
	                // Reset after every non-matching directory, so tempFile is non-null after the
	                // loop only when a name matched.
	                tempFile = null;
		        }
		       
			    if (tempFile == null)
			    {
			        brk_manager.createBroker(retBrokerEl);
			    } 
			    else
			    {
        			brk_manager.updateBroker(retBrokerEl, true); 
			    }
	        }
	        catch(NullPointerException ex)
	        {
	            m_logger.debug(m_bundle.getStringFormat("PTCL00003", Util.convertEl2String(retBrokerEl)));
	        }
	        catch(MIException ex) 
	        {
	        	m_logger.debug(m_bundle.getStringFormat(ex.getMsgCode(), ex.getMsgObjs()));
			}
	    }
	    
	    // Broker directories the manager no longer knows about are removed
	    for (int y=0; y<currentBrkList.size(); y++)
	    {
	        File tempFile = (File)currentBrkList.get(y);
	        FileUtils.deleteAll(tempFile);
	    }

	    // An agent update failure is only logged; login continues.
	    AgentAManager a_manager = AgentAManager.getInstance();
	    try {
			a_manager.updateAgent(rcvAgentEl, true);
		} catch (MIException e1) {
			m_logger.debug(e1.getMessage());
		}

	    // Returning 1 here makes the caller stop the container, after the broker directories have
	    // already been changed.
	    if (!m_container.initRuntime())
	    {
	        return 1;
	    }
	    
	    String strAgentHAStatus = System.getProperty("ha.status");
	    if (!strAgentHAStatus.equals("true"))
	    {
		    // Only entries with a name and a run_mode child whose type is AUTO, in any case, get a
		    // start worker; every other entry is skipped.
		    for (int i=0; i<retBrokerList.size(); i++)
		    {
		        Element retBrokerEl = (Element)retBrokerList.get(i);
		        String strBrokerName = retBrokerEl.getAttributeValue("name");
		        if (strBrokerName == null)
		        {
		            continue;
		        }
		        
		        Element runmodeEl = retBrokerEl.getChild("run_mode");
		        
		        if (runmodeEl != null)
		        {
		            String strRunMode = runmodeEl.getAttributeValue("type");
		            
		            if (strRunMode != null)
		            {
		                if (strRunMode.equalsIgnoreCase("AUTO"))
		                {
		                    BrokerStartWorker worker = new BrokerStartWorker(strBrokerName, false);
		                    worker.start();
		                }
		            }
		        }
		    }
	    }
	    
	    boolean bAgentUpdate = false;
	    boolean bBrokerUpdate = false;
	    
        Element rcvAgentUpdateEl = null;
        Element rcvBrokerUpdateEl = null;
    	    
	    // If several update entries have the same type, the last one wins.
	    List rcvUpdateList = update_info_el.getChildren("update");
		for (int x=0; x<rcvUpdateList.size(); x++)
		{
		    Element updateEl = (Element)rcvUpdateList.get(x);
		    String strType = updateEl.getAttributeValue("type"); 
		    if (strType.equals("agent"))
		    {
		        rcvAgentUpdateEl = updateEl;
		    }
		    else if (strType.equals("runner"))
		    {
		        rcvBrokerUpdateEl = updateEl;
		    }
		}
	    
		// x == 0 compares the agent version, x == 1 the runner version
		outter:
		for (int x=0; x<2; x++)
		{
    		// A missing or non-numeric received version skips that object with no update. A
    		// missing version file, a read error, a null installed version or a non-numeric
    		// installed version all request an update. Otherwise an update is requested only when
    		// the received version is strictly newer.
    		String strRcvVersion = null;
    		String strExistVersion = null;
    		
    		StringTokenizer token = null;
    		StringBuffer buf = null;
    		long lRcvVersion = 0;
    		long lExistVersion = 0;
    		String strObjectName = null;
    		
    	    if (x == 0)
    	    {
    	        if (rcvAgentUpdateEl == null)
    	        {
    	            continue;
    	        }
    	        
    		    strRcvVersion = rcvAgentUpdateEl.getChildText("version");
    		    strObjectName = "Agent";
    	    }
    	    else
    	    {
    	        if (rcvBrokerUpdateEl == null)
    	        {
    	            continue;
    	        }
    	        
    		    strRcvVersion = rcvBrokerUpdateEl.getChildText("version");
    		    strObjectName = "Runner";
    	    }

    	    if (strRcvVersion == null)
    		{
    	        m_logger.debug(m_bundle.getStringFormat("UPMD00018", strObjectName));
    	        continue outter;
    		}

    		// Dots are removed and the remaining digits are parsed as one long to check that the
    		// version is numeric; the comparison below goes component by component.
    		token = new StringTokenizer(strRcvVersion, ".");
    	    buf = new StringBuffer();
    	    
    	    while (token.hasMoreElements())
    	    {
    	        buf.append(token.nextToken());
    	    }
    	    
    	    try
    	    {
    	        // Example: "3.1.10" becomes "3110" and parses. "3.1a", or a string too long for a
    	        // long, throws NumberFormatException and the object is skipped.
    	        lRcvVersion = Long.parseLong(buf.toString());
    	    }
    	    catch(NumberFormatException e3)
    	    {
            	m_logger.debug(m_bundle.getStringFormat("UPMD00017", strObjectName, strRcvVersion));
    	        e3.printStackTrace();
    	        continue outter;
    	    }
    	    
    		try 
    		{
    		    if (x == 0)
    		    {
        			// FileNotFoundException is caught before IOException because it is a subclass;
        			// both branches have the same effect.
        			strExistVersion = MIAgentContainer.getVersion(104);
    		    }
    		    else
    		    {
    		        strExistVersion = MIAgentContainer.getVersion(105);
    		    }
    		} 
    		catch(FileNotFoundException e) 
    		{
    		    if (x == 0)
    		    {
    		        bAgentUpdate = true;
    		    }
    		    else
    		    {
    		        bBrokerUpdate = true;
    		    }
    		    
    		    continue outter;
    		}
    	    catch(IOException e)
    	    {
                if (x == 0)
                {
                    bAgentUpdate = true;
                }
                else
                {
                    bBrokerUpdate = true;
                }
                
                continue outter;        		    
    	    }
    		    	    
    	    if (strExistVersion == null)
    	    {
                if (x == 0)
                {
                    bAgentUpdate = true;
                }
                else
                {
                    bBrokerUpdate = true;
                }        		    
    	    }
    	    else
    	    {
	    		token = new StringTokenizer(strExistVersion, ".");
	    	    buf = new StringBuffer();
	    	    
	    	    while (token.hasMoreElements())
	    	    {
	    	        buf.append(token.nextToken());
	    	    }

	    	    try
	    	    {
	    	        // The parsed value is only a format check; the decision below uses
	    	        // compareVersion instead.
	    	        lExistVersion = Long.parseLong(buf.toString());
	    	    }
	    	    catch(NumberFormatException e3)
	    	    {
	    	        e3.printStackTrace();

	                if (x == 0)
	                {
	                    bAgentUpdate = true;
	                }
	                else
	                {
	                    bBrokerUpdate = true;
	                }
	                
	                continue outter;   
	    	    }
				
	    	    // Compared per component because the dot-stripped numbers can order wrongly.
	    	    // Example: received "2.0" against installed "1.99" gives 20 < 199 as stripped
	    	    // numbers, but 2 > 1 on the first component, so an update is flagged.
	    	    if (compareVersion(strRcvVersion, strExistVersion) > 0)
	    	    {
	                if (x == 0)
	                {
	                    bAgentUpdate = true;
	                }
	                else
	                {
	                    bBrokerUpdate = true;
	                }	    	        
	    	    }
    	    }
		}
        
		if (bAgentUpdate || bBrokerUpdate) 
		{
			// Lists only the types that need an update. A send failure is logged at error level,
			// and login still reports success.
			MIContent sndContent = MIContent.getBasicContent(MIProtocol2.AS_REQ_UPDATE_CA_LIB, UUID.next(), System.getProperty("mi.uid"), true);			
        	Element sndRootEl 	= sndContent.getBody().getRootElement();
        	Element snd_update_info_el = new Element("update_info");
        	
        	sndRootEl.addContent(snd_update_info_el);
        	
        	if (bAgentUpdate)
        	{
        	    Element agentEl = new Element("update");
        	    agentEl.setAttribute("type", "agent");
        	    snd_update_info_el.addContent(agentEl);
        	}
        	
        	if (bBrokerUpdate)
        	{
        	    Element brokerEl = new Element("update");
        	    brokerEl.setAttribute("type", "runner");
        	    snd_update_info_el.addContent(brokerEl);
        	}
        	
        	try 
        	{
				send(sndContent);
			}
        	catch (IOException e) 
			{
		        m_logger.error(m_bundle.getStringFormat("CONN0003", "server", e.toString()));	
			}
		}
		
		m_logger.info(m_bundle.getString("AGNT00023"));
		// Reset on every successful login, so the AGNT00016 retry limit applies to each run of
		// failures separately.
		MIAgentContainer.RETRY_COUNT = 0;
		return 0;
    }
    
    /**
     * On success, rewrites the reply's header to SA_RES_PLUGIN_LIST before the plugin worker is
     * initialized, so the worker reads the reply as a plugin list. It then marks the socket
     * connected and asks every broker-role peer for runtime info.
     */
    private boolean process_SA_RES_AGENT_RELOGIN(MIContent retContent)
    {
		if (!retContent.getResult())
		{
		    m_logger.debug(retContent.getMessage());
		    return false;
		}
		
		PluginAWorker p_worker = new PluginAWorker();
		retContent.setHeader(MIProtocol2.SA_RES_PLUGIN_LIST);
		p_worker.init(this, retContent);
		p_worker.start();
		
		m_bConnected = true;
		
		MIContent brokerContent = MIContent.getBasicContent(MIProtocol2.AB_REQ_BROKER_RUNTIME_INFO, UUID.next("content"), System.getProperty("mi.uid"));
		CAConnectionManager.getInstance().broadcast(MIProtocol2.ROLE_BROKER, brokerContent);
		m_logger.info(m_bundle.getString("CMRM0112I"));
		
		return true;
    }
    
    /**
     * Logs at XLevel.SERVER before writing, so the log shows the message even when the write then
     * fails.
     */
    public void send(MIContent content) throws IOException
    {
    	if (content != null)
    	{
    		m_logger.log(XLevel.SERVER, 
    		             "[SEND TO MANAGER]\n" + content.toString());
    	}
  
    	super.send(content);
    }
    
    
    /**
     * Returns -1, 0 or 1 comparing numeric components from left to right; a missing component
     * counts as 0. Example: "1.2" against "1.10" gives 1 = 1, then 2 < 10, so -1; "1.2" and
     * "1.2.0" are equal. Long.parseLong throws NumberFormatException on a non-numeric component.
     */
    private static int compareVersion(String strA, String strB)
    {
        StringTokenizer tokA = new StringTokenizer(strA, ".");
        StringTokenizer tokB = new StringTokenizer(strB, ".");
        while (tokA.hasMoreTokens() || tokB.hasMoreTokens())
        {
            long lA = tokA.hasMoreTokens() ? Long.parseLong(tokA.nextToken()) : 0;
            long lB = tokB.hasMoreTokens() ? Long.parseLong(tokB.nextToken()) : 0;
            if (lA != lB)
            {
                return lA < lB ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Only a failed reply is logged; a successful one needs no action.
     */
    private void process_SF_RES_AGENT_RUNTIME_INFO(MIContent rcvContent)
    {
        if (!rcvContent.getResult())
        {
            m_logger.error(rcvContent.getMessage());
            return;
        }
    }
 
}
