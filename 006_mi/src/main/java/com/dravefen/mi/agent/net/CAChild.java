/*
 * Each accepted socket gets a CAChild, whose reading thread calls onReceive once per content. The
 * first content registers the peer, and every content is then dispatched by header. Broker
 * messages are relayed to the server or queued, unit-flow and schedule requests go to a worker,
 * and console requests are answered at once on this socket through send. agentshutdown requests
 * are answered before the container is stopped. Both onReceive and close first block in waitReady,
 * and close undoes the registration made on the first content.
 */
package com.dravefen.mi.agent.net;

import com.dravefen.logging.XLevel;
import com.dravefen.mi.agent.MIAgentContainer;
import com.dravefen.mi.agent.resource.BrokerAManager;
import com.dravefen.mi.agent.service.BrokerStartWorker;
import com.dravefen.mi.agent.worker.AgentWorker;
import com.dravefen.mi.agent.worker.OperationAWorker;
import com.dravefen.mi.agent.worker.ScheduleAWorker;
import com.dravefen.mi.monitor.FlowMonitor;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MICummunication;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.MessageQueueManager;
import com.dravefen.mi.net.TCPDataSocket;
import com.dravefen.util.FileUtils;
import com.dravefen.util.StringBundle;
import com.dravefen.util.UUID;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.jdom.Element;

/**
 * Agent-side end of one local connection accepted by CAServer: a broker (role 206), the casc
 * console (209), agentshutdown (201) or UnitInvoker (202). The first content tells who is calling;
 * the peer is then registered with CAConnectionManager until the socket closes.
 */
public class CAChild extends TCPDataSocket
{
    /**
     * Held so that an agentshutdown request can stop the container.
     */
    private MIAgentContainer m_container;
    /**
     * Monitor for this connection's broker runtime info; its being non-null is also the ready
     * signal that waitReady waits for.
     */
    private FlowMonitor m_monitor;

    /**
     * The reading thread starts inside the super constructor, so onReceive and close wait in
     * waitReady() until the fields below are set.
     */
    public CAChild(Socket s, MIAgentContainer container) throws IOException
    {
        super(TCP_SOCKET, s.getChannel());
        // Bundle named by the bundle.pkz.name system property; it is assigned before the monitor,
        // so a thread released by waitReady already sees it.
        m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
        m_container = container;
        // m_monitor is assigned last and under this object's lock, and notifyAll wakes a reader
        // thread already inside waitReady; taking the same lock makes the earlier writes to
        // m_bundle and m_container visible to that thread.
        synchronized (this)
        {
            m_monitor = new FlowMonitor();
            notifyAll();
        }
        m_logger.debug(m_bundle.getStringFormat("CONN0001", getPeerAddress()));
    }

    public void onReceive(MIContent content)
    {
        waitReady();
        m_logger.log(XLevel.BROKER, "[RECEIVE FROM " + m_strName + "]\n" + content.toString());

        int nHeader = content.getHeader();
        // Only the first content carries identity: its role, uid and name are kept for the life of
        // the connection, and the peer is registered under that uid, which close later removes.
        if (m_strUUID == null)
        {
            // The casc console has no uid before its login; it gets one here.
            m_nRole = content.getRole();
            m_strUUID = (nHeader == MIProtocol2.TA_REQ_SC_LOGIN) ? UUID.next() : content.getSenderUUID();
            m_strName = content.getSenderName();
            CAConnectionManager.getInstance().addPeer(m_strUUID, m_strName, this);
        }

        CAConnectionManager conn_manager = CAConnectionManager.getInstance();
        AgentWorker worker = null;
        MIContent retContent = null;

        switch (nHeader)
        {
            // broker -> agent
            case MIProtocol2.BA_RES_BROKER_START :
            // Both the broker's start request and its start response record the broker in the
            // runtime info and reach the server as AS_REQ_BROKER_START.
            case MIProtocol2.BA_REQ_BROKER_START :
                BrokerAManager.getInstance().addBrokerRuntimeInfo(m_strUUID, m_strName);
                relay(MIProtocol2.AS_REQ_BROKER_START, content);
                break;

            case MIProtocol2.BA_REQ_BROKER_STOP :
                relay(MIProtocol2.AS_REQ_BROKER_STOP, content);
                break;

            // Relayed under their own header; relay readdresses them to "server" and keeps the
            // content UUID.
            case MIProtocol2.AB_REQ_BROKER_TAKE_OVER :
            case MIProtocol2.BA_RES_START_BIZ_FLOW :
            case MIProtocol2.BA_RES_STOP_BIZ_FLOW :
            case MIProtocol2.BA_RES_SUSPEND_BIZ_FLOW :
            case MIProtocol2.BA_RES_RESUME_BIZ_FLOW :
                relay(nHeader, content);
                break;

            case MIProtocol2.BA_RES_BROKER_STOP :
            case MIProtocol2.BA_RES_BROKER_LIB_INFO :
                // Not relayed: these replies are put on the message queue named "broker" for the
                // reader of that queue instead of being handled here.
                MessageQueueManager.getInstance().getQueue("broker").put(content);
                break;

            case MIProtocol2.BA_RES_BROKER_RUNTIME_INFO :
                try
                {
                    // A content without body, root or <broker> child raises NullPointerException,
                    // which is logged as PTCL00003; when check returns null, nothing is sent.
                    Element brokerEl = content.getBody().getRootElement().getChild("broker");
                    MIContent monContent = m_monitor.check(brokerEl);
                    if (monContent != null)
                    {
                        conn_manager.send("server", monContent);
                    }
                }
                catch (NullPointerException ex)
                {
                    m_logger.debug(m_bundle.getStringFormat("PTCL00003", content.toString()));
                }
                catch (IOException e)
                {
                    // A failed send to the server is only logged, and the broker is not told.
                    m_logger.debug(m_bundle.getStringFormat("CONN0003", "server", e.toString()));
                }
                break;

            case MIProtocol2.BA_RES_START_UNIT_FLOW :
            case MIProtocol2.BA_RES_STOP_UNIT_FLOW :
            case MIProtocol2.BA_RES_FORCE_STOP_UNIT_FLOW :
            // UnitInvoker
            case MIProtocol2.IA_REQ_INVOKE_UNIT_FLOW :
            case MIProtocol2.IA_REQ_STOP_INVOKE_UNIT_FLOW :
                // The operation runs in OperationAWorker, started below, so onReceive does not
                // carry it out itself.
                worker = new OperationAWorker();
                break;

            // casc -> agent
            case MIProtocol2.TA_REQ_SC_LOGIN :
                // The login reply gives the console the uid generated above, both as the reply's
                // receiver and in <script uid>.
                retContent = MIContent.getBasicContent(MIProtocol2.AT_RES_SC_LOGIN, content.getContentUUID(), m_strUUID, true);
                retContent.getBody().getRootElement().addContent(new Element("script").setAttribute("uid", m_strUUID));
                break;

            case MIProtocol2.TA_REQ_SC_LOGOUT :
                // Logout stops this socket and sends no reply.
                stopSocket();
                break;

            case MIProtocol2.TA_REQ_CA_INFO :
                retContent = MIContent.getBasicContent(MIProtocol2.AT_RES_CA_INFO, content.getContentUUID(), m_strUUID, true);
                // The text reads "<version> NAME(<mi.name>)\n UID(<mi.uid>)\n
                // SERVER(<server.addr>:<server.port>)\n"; string concatenation prints an unset
                // property as null.
                retContent.getBody().getRootElement().setText(MIAgentContainer.getVersionString()
                        + " NAME(" + System.getProperty("mi.name") + ")\n UID(" + System.getProperty("mi.uid")
                        + ")\n SERVER(" + System.getProperty("server.addr") + ":" + System.getProperty("server.port") + ")\n");
                break;

            case MIProtocol2.TA_REQ_CONN_LIST :
            {
                retContent = MIContent.getBasicContent(MIProtocol2.AT_RES_CONN_LIST, content.getContentUUID(), m_strUUID, true);
                Element connInfoEl = new Element("conn_info");
                // Only brokers (role 206) and casc consoles (role 209) are listed; agentshutdown
                // and UnitInvoker connections are left out.
                connInfoEl.addContent(conn_manager.getConnInfo(206));
                connInfoEl.addContent(conn_manager.getConnInfo(209));
                retContent.getBody().getRootElement().addContent(connInfoEl);
                break;
            }

            case MIProtocol2.TA_REQ_SCHEDULE_LIST :
            case MIProtocol2.TA_REQ_SCHEDULE_INFO :
                worker = new ScheduleAWorker();
                break;

            case MIProtocol2.TA_REQ_BROKER_START :
            case MIProtocol2.TA_REQ_BROKER_STOP :
                retContent = process_TA_REQ_BROKER(content);
                break;

            case MIProtocol2.TA_REQ_SEND_FILE :
                retContent = process_TA_REQ_SEND_FILE(content);
                break;

            // agentshutdown
            case MIProtocol2.MA_REQ_AGENT_HA_STOP :
            case MIProtocol2.MA_REQ_AGENT_STOP :
                // The reply header is the request header plus one, addressed to the sender's uid.
                // It is sent below, before the container is stopped, so agentshutdown gets its
                // answer first.
                retContent = MIContent.getBasicContent(nHeader + 1, content.getContentUUID(), content.getSenderUUID(), true);
                break;

            default :
                break;
        }

        if (worker != null)
        {
            // init comes before start, because the worker's run reads the request it was given.
            worker.init(this, content);
            worker.start();
        }

        if (retContent != null)
        {
            try
            {
                // A reply that cannot be sent is only logged with the peer's name.
                send(retContent);
            }
            catch (IOException e)
            {
                m_logger.debug(m_bundle.getStringFormat("CONN0003", m_strName, e.toString()));
            }
        }

        // An HA stop leaves runtime.xml listing the running brokers and stops them for a take-over
        // at the next HA start; a normal stop tells the brokers and logs out.
        if (nHeader == MIProtocol2.MA_REQ_AGENT_HA_STOP)
        {
            // HA status is set before the brokers are told to stop, so their disconnects, which
            // reach close, leave runtime.xml as it is.
            BrokerAManager.getInstance().setHAStatus(true);
            conn_manager.broadcast(MIProtocol2.ROLE_BROKER, MIContent.getBasicContent(MIProtocol2.AB_REQ_BROKER_HA_STOP, UUID.next("content"), System.getProperty("mi.uid")));
            m_container.stopContainer(5036);
        }
        else if (nHeader == MIProtocol2.MA_REQ_AGENT_STOP)
        {
            m_container.stopContainer(312);
        }
    }

    /**
     * START RUNNER starts the broker through BrokerStartWorker; STOP RUNNER sends the broker 6325.
     */
    private MIContent process_TA_REQ_BROKER(MIContent rcvContent)
    {
        int nHeader = rcvContent.getHeader();
        // The reply header is the request's plus one, so START and STOP each get their own
        // response. The reply starts out successful and gets a clone of the request's <broker>,
        // because a JDOM element can have only one parent.
        MIContent retContent = MIContent.getBasicContent(nHeader + 1, rcvContent.getContentUUID(), m_strUUID, true);
        String strBrokerName = null;
        try
        {
            Element rcvBrokerEl = rcvContent.getBody().getRootElement().getChild("broker");
            strBrokerName = rcvBrokerEl.getAttribute("name").getValue();
            retContent.getBody().getRootElement().addContent((Element)rcvBrokerEl.clone());
        }
        catch (NullPointerException ex)
        {
            retContent.setResult(false);
            retContent.setMsgCode("PTCL00002");
            retContent.setMsgObject(rcvContent.toString());
            return retContent;
        }

        if (nHeader == MIProtocol2.TA_REQ_BROKER_START)
        {
            // The broker is started by a separate worker and the reply is returned at once, so a
            // successful START reply does not mean the broker is already connected.
            new BrokerStartWorker(strBrokerName, false).start();
            return retContent;
        }

        // Peers are looked up by broker name; a broker that never connected, or whose socket is
        // closed, fails the STOP with RUNR00008.
        MICummunication socket = (MICummunication)CAConnectionManager.getInstance().getPeerByName(strBrokerName);
        if (socket == null || !socket.isConnected())
        {
            retContent.setResult(false);
            retContent.setMsgCode("RUNR00008");
            retContent.setMsgObject(strBrokerName);
            return retContent;
        }

        // The stop request goes straight to the broker's own socket, addressed to its peer uid and
        // naming it in <broker uid name>; a successful reply only means the request was sent.
        MIContent sndContent = MIContent.getBasicContent(MIProtocol2.AB_REQ_BROKER_STOP, UUID.next("content"), socket.getPeerUUID(), true);
        sndContent.getBody().getRootElement().addContent(
                new Element("broker").setAttribute("uid", socket.getPeerUUID()).setAttribute("name", strBrokerName));
        try
        {
            socket.send(sndContent);
        }
        catch (IOException e)
        {
            retContent.setResult(false);
            retContent.setMsgCode("CONN0003");
            retContent.setMsgObject(strBrokerName, e.toString());
        }
        return retContent;
    }

    /**
     * The attached file arrives in the working directory under a generated name; it is moved to
     * the agent's temp directory under the name given in the body.
     */
    private MIContent process_TA_REQ_SEND_FILE(MIContent rcvContent)
    {
        MIContent retContent = MIContent.getBasicContent(MIProtocol2.AT_RES_SEND_FILE, rcvContent.getContentUUID(), m_strUUID, true);
        File srcFile = rcvContent.getFile(0);
        try
        {
            // getName keeps only the last path element, so a body name of "dir/sub/a.txt" is
            // stored as agent.temp.path/a.txt.
            String strName = new File(rcvContent.getBody().getRootElement().getChild("file").getAttribute("name").getValue()).getName();
            FileUtils.copyFile(srcFile, new File(System.getProperty("agent.temp.path"), strName));
        }
        catch (NullPointerException ex)
        {
            retContent.setResult(false);
            retContent.setMsgCode("PTCL00002");
            retContent.setMsgObject(rcvContent.toString());
        }
        catch (IOException e)
        {
            retContent.setResult(false);
            retContent.setMsgCode("EXSH00001");
            retContent.setMsgObject(e.toString());
        }
        finally
        {
            // The received file is always deleted, whether the copy succeeded or failed.
            if (srcFile != null)
            {
                srcFile.delete();
            }
        }
        return retContent;
    }

    /**
     * Sends the broker's body on to the server under the given header.
     */
    private void relay(int nHeader, MIContent rcvContent)
    {
        // The relayed content keeps the broker's content UUID and is addressed to "server"; body,
        // result and message fields are carried over.
        MIContent sndContent = MIContent.getBasicContent(nHeader, rcvContent.getContentUUID(), "server");
        sndContent.setBody(rcvContent.getBody());
        sndContent.setResult(rcvContent.getResult());
        sndContent.setMsgCode(rcvContent.getMsgCode());
        sndContent.setMsgObject(rcvContent.getMsgObject());
        try
        {
            CAConnectionManager.getInstance().send("server", sndContent);
        }
        catch (IOException e)
        {
            m_logger.debug(m_bundle.getStringFormat("CONN0003", "server", e.toString()));
        }
    }

    public FlowMonitor getFlowMonitor()
    {
        return m_monitor;
    }

    public FlowMonitor getMonitorObject()
    {
        return m_monitor;
    }

    /**
     * Waits on this object's lock until the constructor's notifyAll has published m_monitor; the
     * loop checks again after every wakeup, and an interrupt ends the waiting.
     */
    private synchronized void waitReady()
    {
        while (m_monitor == null)
        {
            try
            {
                wait();
            }
            catch (InterruptedException ie)
            {
                return;
            }
        }
    }

    /**
     * A broker that goes away is dropped from runtime.xml, unless an HA stop froze that file.
     */
    public void close()
    {
        waitReady();
        // Drops the registration made under m_strUUID by the first content.
        CAConnectionManager.getInstance().removeClient(m_strUUID);
        // Role 206 is a broker, whose runtime info was recorded when it started.
        if (m_nRole == 206)
        {
            BrokerAManager.getInstance().removeBrokerRuntimeInfo(m_strUUID);
        }
    }
}
