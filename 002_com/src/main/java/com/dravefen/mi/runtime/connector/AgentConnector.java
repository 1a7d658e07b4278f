/*
 * Keeps one live agent connection for the runtime. start() reads address, port, retry count and
 * intervals from the service config and hands a daemon Checker thread to the base service.
 * Whenever conn is null or disconnected, that thread opens a new ConnectionHandle and rebinds it
 * in the initial context under BIND_NAME. Failed connects back off with short sleeps and then a
 * long one, and an unknown host ends the loop. The conn field is shared by Checker,
 * ConnectionLogger and stop(), which disconnects it after the base service stops. State moves
 * STOPPED, STARTING, RUNNING on start and STOPPING, STOPPED on stop.
 */
package com.dravefen.mi.runtime.connector;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.service.ThreadedService;
import com.dravefen.util.Properties;
import com.dravefen.util.StringBundle;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.naming.Context;

public class AgentConnector extends ThreadedService {
    Logger logger = LoggerManager.getLogger("AgentConnector");
    /**
     * Written only by the Checker thread on each reconnect attempt and read by ConnectionLogger
     * and stop(), so it may hold a handle that never connected.
     */
    ConnectionHandle conn;

    private static final boolean DEBUG = false;
    /**
     * agentConnectorClass is declared further down with no initializer, so it is still null when
     * this runs; the class is loaded by name through loadClass and cached there.
     */
    static private StringBundle sb = StringBundle.getBundle(AgentConnector.agentConnectorClass == null ? AgentConnector.agentConnectorClass = loadClass("com.dravefen.mi.runtime.connector.AgentConnector") : AgentConnector.agentConnectorClass);
    /**
     * Name under which each new connection is rebound in the initial context.
     */
    static final String BIND_NAME = sb.getString("connector.bindName");
    /**
     * Shared by the Checker and ConnectionLogger threads.
     */
    protected static final ThreadGroup THREAD_GROUP = new ThreadGroup("AgentConnector");

    /**
     * Reconnect loop for its own thread; the intervals it receives are already in milliseconds.
     */
    class Checker implements Runnable {
        Logger logger = LoggerManager.getLogger("AgentConnector")
                                     .getChildLogger("Checker");
        private long iLongInterval;
        private long iShortInterval;
        private int iTurnCount;
        private int iPort;
        private String iAddress;
        private String iSocketType;
        private int iIntSocketType;
        /**
         * Passed to connect() and cleared once the loop sees a connection up, so only attempts
         * before that carry true.
         */
        private boolean firstMessage = true;

        /**
         * Constructor for Checker
         */
        public Checker(String addresss, int port, int turnCount,
            int shortInterval, int longInterval, 
            String socketType) {
            iAddress = addresss;
            iPort = port;
            iTurnCount = turnCount;
            iShortInterval = shortInterval;
            iLongInterval = longInterval;
            // Only the exact string SSL_TCP_SOCKET selects the SSL code; any other value,
            // TCP_SOCKET included, falls to plain TCP.
            iSocketType = socketType;

            // 102: SSL socket, 101: plain TCP socket
            if ("SSL_TCP_SOCKET".equals(iSocketType)) {
                iIntSocketType = 102;
            } else {
                iIntSocketType = 101;
            }
        } 

        /**
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // Consecutive failed attempts since the last success or the last long wait.
            int count = 0;

            // An interrupt during any sleep leaves the loop and ends the thread without logging.
            try {
                while (m_shouldStop != true) {
                    // While the connection is up the thread only polls it every 500 ms.
                    if (conn != null && conn.isConnected()) {
                        firstMessage = false;

                        Thread.sleep(500);
                    } else {
                        // A fresh handle replaces conn before connecting, so other readers can see
                        // a handle that is not yet connected.
                        conn = new ConnectionHandle(iIntSocketType);

                        try {
                            conn.connect(iAddress, iPort, firstMessage);

                            try {
                                Context ctx = MIInitialContext.getInitialContext();
                                // rebind replaces any earlier binding; a binding failure is only
                                // logged, and the connection still counts as established.
                                ctx.rebind(BIND_NAME, conn);
                                logger.debug(sb.getStringFormat(
                                        "connector.successBinding",
                                        BIND_NAME));
                            } catch (Throwable e) {
                                logger.error(sb.getStringFormat(
                                        "connector.failBindingJNDI",
                                        BIND_NAME), e);
                            }
                            count = 0;
                            logger.info(sb.getString("connector.estabilished"));

                            Thread.sleep(500);
                        } catch (UnknownHostException e) {
                            // The stop flag is set, so an unresolvable address ends the loop
                            // instead of being retried.
                            logger.fatal("Unknown host address: " + iAddress);
                            m_shouldStop = true;
                        } catch (IOException e) {
                            // With turnCount 3, failures one to three each sleep the short
                            // interval and raise count to 3; the fourth failure finds count not
                            // below 3, resets it to 0 and sleeps the long interval, then the cycle
                            // repeats.
                            if (count < iTurnCount) {
                                count++;
                                Thread.sleep(iShortInterval);
                            } else {
                                count = 0;
                                Thread.sleep(iLongInterval);
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Once its start() is called, logs conn.isConnected() at debug level every 5 s on a daemon
     * thread until interrupted.
     */
    class ConnectionLogger implements Runnable {
        public void start() {
            Thread thread = new Thread(THREAD_GROUP, this, "ConnectionLogger");
            thread.setDaemon(true);
            thread.start(); 
        }
        
        public void run() {
            try {
                while (true) {
                    if (conn != null) {
                        logger.debug("isConnected() = " +
                            conn.isConnected());
                    }

                    Thread.sleep(5000);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * @see com.dravefen.service.Service#start()
     */
    public void start() throws Exception {
        // Only a stopped service is started; a call in any other state returns with no effect.
        if (!getState().equals("STOPPED")) {
            return;
        }
        setState("STARTING");
        Properties prop = getConfig();

        String iAddress = prop.getProperty("address", "127.0.0.1");
        int iPort = prop.getIntProperty("port");
        int iTurnCount = prop.getIntProperty("turnCount");
        // shortInterval is configured in seconds and longInterval in minutes, so 5 and 2 become
        // 5000 ms and 120000 ms.
        int iShortInterval = prop.getIntProperty("shortInterval") * 1000;
        int iLongInterval = prop.getIntProperty("longInterval") * 60 * 1000;

        // socket type: TCP_SOCKET or SSL_TCP_SOCKET
        String iConnectionType = prop.getProperty("socketType", "TCP_SOCKET");

        logger.debug(sb.getStringFormat("connector.socketType",
                iConnectionType));

        Thread thread = new Thread(THREAD_GROUP,
                new Checker(iAddress, iPort, iTurnCount, iShortInterval, iLongInterval, iConnectionType),
                "AgentConnector-Checker");
        
        // Daemon so this thread alone does not keep the JVM running; it is given to the base
        // service with setThread ahead of super.start().
        thread.setDaemon(true);
        setThread(thread);

        logger.info(sb.getString("connector.start"));
        
        super.start();
        setState("RUNNING");
    } 

    /**
     * @see com.dravefen.service.Service#stop()
     */
    public void stop() throws Exception {
        // STOPPED and STOPPING both return early, so repeated or overlapping stop calls do
        // nothing.
        if (getState().equals("STOPPED")) {
            return;
        }

        if (getState().equals("STOPPING")) {
            return;
        }
        setState("STOPPING");
        super.stop();

        // The disconnect comes after super.stop(), and conn keeps its reference afterwards.
        if (conn != null) {
            conn.disconnect();
        }
        setState("STOPPED");
    }

    public String getServiceName() {
        return "AgentConnector";
    }

    static private Class agentConnectorClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked error, so it can be
     * called from the static initializer above.
     */
    static private Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
