/*
 * Contract for an agent connection: connect with address, port and a first-message flag,
 * disconnect, send MIContent, queue Worker tasks, and take agent start and stop notices.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.mi.net.MIContent;

import java.io.IOException;
import java.net.UnknownHostException;

public interface Connection {
    public void disconnect() throws Exception;

    public void connect(String addr, int port, boolean firstMessage)
        throws UnknownHostException, IOException;

    public void agentStarted();

    public void agentStopped();

    public void sendMessage(MIContent content) throws IOException;

    public void enqueue(Worker worker);
}
