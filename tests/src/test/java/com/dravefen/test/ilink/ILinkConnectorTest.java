/*
 * Connects ILinkConnector subclasses to an ILinkServerStub queue manager that has one queue,
 * LINK.LQ, on a free port. setUp gives the MIILinkConnectionFactory singleton that port before any
 * connector connects. It then builds a connector that reads and writes LINK.LQ, so whatever it
 * sends comes back to itself. The tests check a send followed by a committed receive, and that a
 * reading thread with nothing to read stays connected through its first poll.
 */
package com.dravefen.test.ilink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravefen.mi.net.ILinkConnector;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIILinkConnectionFactory;
import com.dravefen.stub.ilink.ILinkServerStub;

import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MI content carried over an ILink queue by 003's ILinkConnector, against the stand-in.
 */
public class ILinkConnectorTest {
    private ILinkServerStub server;
    private ILinkConnector connector;

    @Before
    public void setUp() throws Exception {
        server = new ILinkServerStub();
        // Port 0 asks for a free port, and startManager returns the one it got.
        int port = server.startManager("QM", 0, Arrays.asList(new String[] {"LINK.LQ"}));
        // Must run before any connector calls connect, because it carries the queue manager's real
        // port.
        MIILinkConnectionFactory.getInstance().init("127.0.0.1", port);
        connector = connector("LINK.LQ");
        connector.init();
    }

    /** A connector reading LINK.LQ and writing to targetQueue (none when null). */
    private static ILinkConnector connector(final String targetQueue) {
        // The anonymous subclass fills in the methods the tests need through the class's protected
        // fields and helpers; init sets both queue names before it connects.
        return new ILinkConnector() {
            public void init() throws IOException {
                m_strSourceQ = "LINK.LQ";
                m_strTargetQ = targetQueue;
                connect("127.0.0.1", 0);
            }
            public void close() { releaseResource(); }
            public void onReceive(MIContent content) { }
            public boolean IsConnected() { return isConnected(); }
            public org.apache.log4j.Logger getLogger() { return m_logger; }
            public String getPeerAddress() { return "127.0.0.1"; }
            public String getPeerHostName() { return "127.0.0.1"; }
        };
    }

    @After
    public void tearDown() {
        // The connector is closed before the server shuts down.
        connector.close();
        server.shutdown();
    }

    @Test
    public void sentContentIsReceivedFromTheQueueOnce() throws Exception {
        MIContent content = new MIContent();
        content.setContentUUID("content-1");
        content.setHeader(15003);
        connector.send(content);

        // The content comes back because the connector reads the same queue it writes to.
        MIContent received = connector.receiveContent();
        assertEquals(15003, received.getHeader());
        assertEquals("content-1", received.getContentUUID());
        // A second receive returns null, so the first receive removed the content from the queue.
        assertNull("the receive was committed", connector.receiveContent());
    }

    @Test(timeout = 30000)
    public void idleReaderStaysConnectedPastItsFirstPoll() throws Exception {
        // reads only, as the MI server stand-in's QueueBridge: nothing arrives in its first 10-second poll
        ILinkConnector reader = connector(null);
        reader.init();
        reader.start();
        // Waits 12 seconds, beyond the first 10-second poll, while the reader thread keeps
        // running.
        reader.join(12000);
        try {
            assertTrue(reader.isConnected());
        } finally {
            // These steps run in finally, so the reader is stopped even when the assertion fails,
            // and the join waits at most 5 seconds.
            reader.stopSocket();
            connector.send(null);
            reader.join(5000);
        }
    }
}
