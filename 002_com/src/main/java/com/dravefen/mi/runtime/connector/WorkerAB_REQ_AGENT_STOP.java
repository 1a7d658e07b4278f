/*
 * Handles an agent-stop request by calling agentStopped() on the connection; the received content
 * is not read.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.net.MIContent;

public class WorkerAB_REQ_AGENT_STOP extends Worker {
    /**
     * Constructor for WorkerAB_REQ_AGENT_STOP
     */
    public WorkerAB_REQ_AGENT_STOP(Connection connection, MIContent rcvContent) {
        super(connection, rcvContent);
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        conn.agentStopped();
    }
}
