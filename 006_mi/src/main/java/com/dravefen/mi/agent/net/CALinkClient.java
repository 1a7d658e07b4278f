/*
 * The constructor sets this link's role, peer identity and queue names and wraps a CAClient, so
 * the link itself only moves contents. onReceive hands every incoming content to that client, and
 * the client's replies come back through this class's send. init must be called once before use:
 * it connects, registers the link as the "server" peer and sends the login. close and stopSocket
 * both mark the link as terminated.
 */
package com.dravefen.mi.agent.net;

import com.dravefen.mi.agent.MIAgentContainer;
import com.dravefen.mi.net.ILinkConnector;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIILinkConnectionFactory;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.UUID;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * The agent's link to the server over ILink queues (COMMUN_MODE=LINK). The queue manager is the
 * ManagerConnector address and port; the agent reads the queue named after the agent (mi.name)
 * and writes to the queue "server". It logs in with 5043 (5047 once mi.uid is known) and hands
 * each received content to a CAClient whose replies go back over the queues, so the dispatch is
 * the same as over TCP.
 */
public class CALinkClient extends ILinkConnector
{
    private CAClient m_client = null;
    
    public CALinkClient(MIAgentContainer container)
    {
        m_nRole = MIProtocol2.ROLE_AGENT_LINK;
        // The link stands for the server, so its uid and name are both "server", the same peer key
        // that init and close use.
        m_strUUID = "server";
        m_strName = "server";
        m_strSourceQ = System.getProperty("mi.name");
        m_strTargetQ = "server";
        
        // Overriding send routes every reply the CAClient produces to the server queue instead of
        // to a TCP socket.
        m_client = new CAClient(container, 101)
        {
            public void send(MIContent content) throws IOException
            {
                CALinkClient.this.send(content);
            }
        };
    }
    
    public void init() throws IOException
    {
        String strAddr = System.getProperty("server.addr");
        int nPort = Integer.parseInt(System.getProperty("server.port"));
        
        // The connection factory is set up with the same address and port before connect is
        // called.
        MIILinkConnectionFactory.getInstance().init(strAddr, nPort);
        connect(strAddr, nPort);
        
        CAConnectionManager conn_manager = CAConnectionManager.getInstance();
        // Any peer already held as "server" is removed first, so the registration below replaces
        // it.
        conn_manager.removeClient("server");
        conn_manager.addPeer("server", "server", this);
        
        Element agentEl = new Element("agent");
        String strAgentUUID = System.getProperty("mi.uid");
        int nHeader = MIProtocol2.AS_REQ_AGENT_LOGIN;
        if (strAgentUUID != null)
        {
            nHeader = MIProtocol2.AS_REQ_AGENT_RELOGIN;
            agentEl.setAttribute("uid", strAgentUUID);
        }
        agentEl.setAttribute("name", System.getProperty("mi.name"));
        agentEl.setAttribute("pwd", System.getProperty("mi.pwd"));
        agentEl.setAttribute("run_mode", System.getProperty("agent.run.mode"));
        
        MIContent content = MIContent.getBasicContent(nHeader, UUID.next("content"), "server", true);
        content.getBody().getRootElement().addContent(agentEl);
        send(content);
    }
    
    public void onReceive(MIContent content)
    {
        m_client.onReceive(content);
    }
    
    public void close()
    {
        m_bTermination = true;
        releaseResource();
        CAConnectionManager.getInstance().removeClient("server");
        m_logger.info(m_bundle.getString("AGNT00028"));
    }
    
    public boolean IsConnected()
    {
        return m_bConnected;
    }
    
    public void stopSocket()
    {
        super.stopSocket();
        m_bTermination = true;
    }
    
    /**
     * Both address and host name report the configured server address rather than one read from a
     * connection.
     */
    public String getPeerAddress()
    {
        return System.getProperty("server.addr");
    }
    
    public String getPeerHostName()
    {
        return System.getProperty("server.addr");
    }
    
    public Logger getLogger()
    {
        return m_logger;
    }
}
