/*
 * Tests the ILink management APIs against an ILinkServerStub that is created fresh for every test.
 * The stub runs one queue manager, QM, holding the local queue TEST.LQ, and a separate admin
 * daemon. QManagerAPI and QMgrConnection talk to the manager port, while LinkServerAPI and
 * ILSAdminConnection talk to the admin port. JMSMessageAPI and ILConnectionFactory put messages or
 * open sessions on the manager port, which gives the management views something to count. No test
 * relies on another, because tearDown shuts the stub down after each one.
 */
package com.dravefen.test.ilink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravefen.ILinkAPI.jms.ILConnectionFactory;
import com.dravefen.ILinkAPI.manager.ILSAdminConnection;
import com.dravefen.ILinkAPI.manager.ILinkException;
import com.dravefen.ILinkAPI.manager.JMSMessageAPI;
import com.dravefen.ILinkAPI.manager.LinkServerAPI;
import com.dravefen.ILinkAPI.manager.MISocketConnectionInfo;
import com.dravefen.ILinkAPI.manager.QManagerAPI;
import com.dravefen.ILinkAPI.manager.QMgrConnection;
import com.dravefen.ILinkAPI.manager.QMgrProperty;
import com.dravefen.ILinkAPI.manager.QProperty;
import com.dravefen.ILinkAPI.manager.TransmitterChannelProperty;
import com.dravefen.stub.ilink.ILinkServerStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The ILink manager APIs (queue manager, server daemon, message workbench) against the stand-in.
 */
public class ILinkManagerTest {
    private ILinkServerStub server;
    private int port;
    private int adminPort;

    @Before
    public void setUp() throws Exception {
        server = new ILinkServerStub();
        // Port 0 is passed in, but the port this call returns is the one every client in the tests
        // connects to.
        port = server.startManager("QM", 0, Arrays.asList(new String[] {"TEST.LQ"}));
        adminPort = server.startAdmin(0);
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /**
     * Reduces the manager's queue list to its names and keeps list order, so the assertions also
     * check that TEST.LQ comes first and newly created queues follow it.
     */
    private static List queueNames(LinkedList queues) {
        List names = new ArrayList();
        for (Iterator i = queues.iterator(); i.hasNext();) names.add(((QProperty)i.next()).getQueueName());
        return names;
    }

    @Test
    public void queueManagerApiCreatesListsCountsAndRemovesQueues() throws Exception {
        QManagerAPI api = new QManagerAPI("127.0.0.1", port, "QM");
        api.createQProperty(new QProperty("NEW.LQ"));
        assertEquals(Arrays.asList(new String[] {"TEST.LQ", "NEW.LQ"}), queueNames(api.getQueueList()));

        // The last argument is the number of copies put: with 2 here, the depth read back is 2,
        // and the browse test below passes 1 and gets one message each time.
        new JMSMessageAPI("127.0.0.1", port, "NEW.LQ").executePut("body", new HashMap(), new HashMap(), 2);
        assertEquals(2, api.getQDepth("NEW.LQ"));

        api.removeQProperty("NEW.LQ");
        assertEquals(Arrays.asList(new String[] {"TEST.LQ"}), queueNames(api.getQueueList()));
        // Removing the same queue a second time must throw, and the error code stays on the
        // connection returned by getManagerConnection, where it is read after the exception.
        try {
            api.removeQProperty("NEW.LQ");
            fail();
        } catch (ILinkException e) {
            assertEquals(5001, api.getManagerConnection().getLastErrorCode());
        }
    }

    @Test
    public void transmitterChannelListGivesTheStoredCryptKeys() throws Exception {
        QManagerAPI api = new QManagerAPI("127.0.0.1", port, "QM");
        TransmitterChannelProperty channel = new TransmitterChannelProperty("TO.QM2");
        // The unindexed key and the key at index 1 are stored separately; reading them from the
        // listed channel checks that both survive the round trip through the manager, not just the
        // local object.
        channel.setCryptKey("secret");
        channel.setCryptKey("second", 1);
        api.createChannelProperty(channel);

        TransmitterChannelProperty listed = (TransmitterChannelProperty)api.getTransmitterChannelList().get(0);
        assertEquals("TO.QM2", listed.getName());
        assertEquals("secret", listed.getCryptKey());
        assertEquals("second", listed.getCryptKey(1));
    }

    @Test
    public void connectionInfoListShowsEverySession() throws Exception {
        Connection connection = new ILConnectionFactory("127.0.0.1", port).createConnection();
        connection.setClientID("infoClient");
        connection.createSession(true, 0);
        connection.createSession(true, 0);
        QMgrConnection manager = new QMgrConnection("127.0.0.1", port, "QM");
        // connect() reports success as 0; a refused connection gives -1 instead of throwing, as
        // the stopped manager shows further down.
        assertEquals(0, manager.connect());

        LinkedList infos = manager.getConnectionInfoList();
        int clients = 0;
        for (Iterator i = infos.iterator(); i.hasNext();) {
            MISocketConnectionInfo info = (MISocketConnectionInfo)i.next();
            if (info.getClientName().equals("infoClient")) clients++;
            assertEquals("127.0.0.1", info.getRemoteIP());
        }
        // Three entries are expected: the two JMS sessions, both reported under the client ID
        // infoClient, and the connection that manager.connect() opened, which carries a different
        // name.
        assertEquals(3, infos.size());
        assertEquals(2, clients);
        connection.close();
    }

    @Test
    public void linkServerApiCreatesStartsAndStopsAManager() throws Exception {
        LinkServerAPI api = new LinkServerAPI("127.0.0.1", adminPort);
        // The daemon already knows QM from setUp, so the list starts at 1 and grows to 2 once
        // NEWQM exists.
        assertEquals(1, api.getQMgrList().size());

        // the listening address given, not the daemon's (the stand-in listens on 127.0.0.1 all the same)
        api.createQMgr("NEWQM", "127.0.0.2", 0, 0, 3, "NORMAL");
        // A created manager is in state 0 until startQMngr moves it to 1; port 0 was given, so the
        // real port is taken from the property read after the start.
        assertEquals(0, api.getQMgrProperty("NEWQM").getState());
        assertEquals("127.0.0.2", api.getQMgrProperty("NEWQM").getListeingIP());
        api.startQMngr("NEWQM");
        QMgrProperty started = api.getQMgrProperty("NEWQM");
        assertEquals(1, started.getState());
        QMgrConnection manager = new QMgrConnection("127.0.0.1", started.getPort(), "NEWQM");
        assertEquals(0, manager.connect());
        manager.disconnect();

        api.stopQMngr("NEWQM");
        assertEquals(0, api.getQMgrProperty("NEWQM").getState());
        // After the stop, nothing answers on the manager's old port any more.
        assertEquals(-1, new QMgrConnection("127.0.0.1", started.getPort(), "NEWQM").connect());
        assertEquals(2, api.getQMgrList().size());
    }

    @Test
    public void linkServerApiFailsWhenTheDaemonIsDown() throws Exception {
        server.shutdown();
        try {
            // The constructor contacts the daemon itself, so a stopped daemon makes construction
            // throw ILinkException.
            new LinkServerAPI("127.0.0.1", adminPort);
            fail();
        } catch (ILinkException e) {
        }
        try {
            // the agent's stop loop ends only on this exception
            new ILSAdminConnection("127.0.0.1", adminPort).shutDown();
            fail();
        } catch (ILinkException e) {
        }
    }

    @Test
    public void messageApiPutsBrowsesAndDeletesById() throws Exception {
        JMSMessageAPI api = new JMSMessageAPI("127.0.0.1", port, "TEST.LQ");
        HashMap properties = new HashMap();
        properties.put("username", "tester");
        // executePut returns the messages it sent, so each message ID is taken from the first
        // element.
        String first = ((Message)api.executePut("first", properties, new HashMap(), 1).get(0)).getJMSMessageID();
        String second = ((Message)api.executePut("second", new HashMap(), new HashMap(), 1).get(0)).getJMSMessageID();

        assertEquals(2, api.executeBrowse("").size());
        // Only the first message carries the username property, so the selector matches that
        // message alone.
        assertEquals(first, ((Message)api.executeBrowse("username = 'tester'").get(0)).getJMSMessageID());

        // Deleting by ID removes only the first message, which leaves the second as the one
        // remaining.
        api.deleteMessage(new String[] {first});
        LinkedList left = api.executeBrowse("");
        assertEquals(1, left.size());
        assertEquals(second, ((Message)left.get(0)).getJMSMessageID());
    }
}
