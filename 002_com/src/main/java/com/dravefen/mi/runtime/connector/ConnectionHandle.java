/*
 * Keeps the broker's socket to the agent and turns each incoming MI message into a Worker that
 * runs on its own daemon thread. connect sends the start announcement, onReceive dispatches by
 * header, and disconnect sends the stop notice synchronously before closing the socket. Workers
 * receive this handle so they can reply through sendMessage. Both agentStopped and disconnect end
 * in stopSocket, after which connect must be called again to resume.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.TCPDataSocket;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * The broker's link to its Control Agent, on the MI wire protocol as the agent's own CAClient. Each
 * request from the agent runs on its own thread in the WorkerAB_* class of its header; the broker's
 * notices are the WorkerBA_* classes.
 */
public class ConnectionHandle extends TCPDataSocket implements Connection, MIProtocol2 {

    /**
     * @param socketType TCPSocketBase.TCP_SOCKET (101) or SSL_TCP_SOCKET (102)
     */
    public ConnectionHandle(int socketType) {
        super(socketType);
        // Marks this end as the broker in the MI protocol before any message is sent.
        m_nRole = MIProtocol2.ROLE_BROKER;
        setLogger(Logger.getLogger("AgentConnector.ConnectionHandle"));
    }

    /**
     * Connects and announces the broker: a request (6311) on the first connect of this run, a
     * start notice (6306) on each reconnect.
     */
    public void connect(String addr, int port, boolean firstMessage)
        throws UnknownHostException, IOException {
        // The announcement is queued only after the socket connect returns, so a failed connect
        // throws before any worker starts.
        connect(addr, port);

        if (firstMessage) {
            enqueue(new WorkerBA_REQ_BROKER_START(this, null));
        } else {
            enqueue(new WorkerBA_RES_BROKER_START(this, null));
        }
    }

    /**
     * Tells the agent that the broker stops (6331), then closes the link.
     */
    public void disconnect() throws Exception {
        if (isConnected()) {
            // run is called on the caller's thread instead of going through enqueue, so the stop
            // notice is sent before stopSocket closes the link.
            new WorkerBA_REQ_BROKER_STOP(this, null).run();
        }
        stopSocket();
    }

    public void agentStarted() {
        getLogger().info("Agent started.");
    }

    /**
     * The agent goes down: the link is closed, and the AgentConnector connects again once the
     * agent is back.
     */
    public void agentStopped() {
        getLogger().info("Agent stopped.");
        stopSocket();
    }

    public void sendMessage(MIContent content) throws IOException {
        send(content);
    }

    public void enqueue(Worker worker) {
        // Starts one new thread per worker, in AgentConnector's thread group and named by
        // Worker.getClassName for its class; as a daemon thread it does not keep the JVM alive.
        Thread thread = new Thread(AgentConnector.THREAD_GROUP, worker, Worker.getClassName(worker.getClass()));
        thread.setDaemon(true);
        thread.start();
    }

    public void onReceive(MIContent content) {
        Worker worker = null;

        // Each request gets its own thread, so nothing here keeps two requests from the agent in
        // order.
        switch (content.getHeader()) {
            case AB_REQ_AGENT_STOP :
                worker = new WorkerAB_REQ_AGENT_STOP(this, content);
                break;
            case AB_REQ_BROKER_STOP :
                worker = new WorkerAB_REQ_BROKER_STOP(this, content);
                break;
            case AB_REQ_BROKER_HA_STOP :
                worker = new WorkerAB_REQ_BROKER_HA_STOP(this, content);
                break;
            case AB_REQ_BROKER_TAKE_OVER :
                worker = new WorkerAB_REQ_BROKER_TAKE_OVER(this, content);
                break;
            case AB_REQ_START_BIZ_FLOW :
                worker = new WorkerAB_REQ_START_BIZ_FLOW(this, content);
                break;
            case AB_REQ_STOP_BIZ_FLOW :
                worker = new WorkerAB_REQ_STOP_BIZ_FLOW(this, content);
                break;
            case AB_REQ_SUSPEND_BIZ_FLOW :
                worker = new WorkerAB_REQ_SUSPEND_BIZ_FLOW(this, content);
                break;
            case AB_REQ_RESUME_BIZ_FLOW :
                worker = new WorkerAB_REQ_RESUME_BIZ_FLOW(this, content);
                break;
            // A scheduled start of a unit flow is handled by the same worker as a plain start.
            case AB_REQ_START_UNIT_FLOW :
            case AB_REQ_START_SCHEDULE_UNIT_FLOW :
                worker = new WorkerAB_REQ_START_UNIT_FLOW(this, content);
                break;
            case AB_REQ_STOP_UNIT_FLOW :
                worker = new WorkerAB_REQ_STOP_UNIT_FLOW(this, content);
                break;
            case AB_REQ_FORCE_STOP_UNIT_FLOW :
                worker = new WorkerAB_REQ_FORCE_STOP_UNIT_FLOW(this, content);
                break;
            case AB_REQ_BROKER_RUNTIME_INFO :
                worker = new WorkerAB_REQ_BROKER_RUNTIME_INFO(this, content);
                break;
            case AB_REQ_BROKER_LIB_INFO :
                worker = new WorkerAB_REQ_BROKER_LIB_INFO(this, content);
                break;
            // Any other header is only logged at debug level and dropped, so no worker runs and
            // nothing goes back to the agent.
            default :
                getLogger().debug("Unhandled content from agent: " + content.getHeader());
                break;
        }

        if (worker != null) {
            enqueue(worker);
        }
    }

    public void close() {
        // Only logs; the socket is closed by stopSocket in disconnect and agentStopped.
        getLogger().info("Connection to agent closed.");
    }
}
