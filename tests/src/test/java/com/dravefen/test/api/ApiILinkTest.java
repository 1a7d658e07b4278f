/*
 * Each test gets a fresh ILinkServerStub with queue manager QM1 holding queue Q1 plus an admin
 * listener, and a fresh MIServer answered by ManagerRequests, with ConnectionManager pointing the
 * Manager API handlers at that server. Handlers are then called with the ILink ports as strings,
 * so each request goes from the handler through the MIServer to the ILink server. put writes
 * messages carrying the property color=red through LinkMessageHandler and checks how many were
 * sent, setting up the queue and message tests. tearDown closes both servers after every test.
 */
package com.dravefen.test.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravefen.mi.server.api.ConnectionManager;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.LinkMessageObject;
import com.dravefen.mi.server.api.data.LinkMessagePropObject;
import com.dravefen.mi.server.api.data.QManagerObject;
import com.dravefen.mi.server.api.data.QueueObject;
import com.dravefen.mi.server.api.handler.LinkMessageHandler;
import com.dravefen.mi.server.api.handler.LinkServerHandler;
import com.dravefen.mi.server.api.handler.QManagerHandler;
import com.dravefen.stub.ilink.ILinkServerStub;
import com.dravefen.stub.miserver.MIServer;
import com.dravefen.stub.miserver.api.ManagerRequests;
import com.dravefen.util.Base64;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Manager API's ILink handlers through the MI server stand-in to the ILink stand-in: queue
 * managers listed and created; a queue created, listed and flushed; messages put, browsed, read and deleted.
 */
public class ApiILinkTest {
	private static final String IP = "127.0.0.1";
	private MIServer server;
	private ILinkServerStub ilink;
	/**
	 * Kept as strings because the handlers take ports as strings.
	 */
	private String qmPort, adminPort;

	@Before
	public void setUp() throws Exception {
		ilink = new ILinkServerStub();
		// Port 0 lets the manager pick a port; the queue list is wrapped in an ArrayList so it can
		// be changed.
		qmPort = String.valueOf(ilink.startManager("QM1", 0, new ArrayList(Arrays.asList(new String[] { "Q1" }))));
		adminPort = String.valueOf(ilink.startAdmin(0));
		server = new MIServer(InetAddress.getByName(IP), 0);
		server.setHandler(new ManagerRequests(server));
		ConnectionManager.getInstance().setConnectionInfo(IP, server.getPort());
	}

	@After
	public void tearDown() {
		server.close();
		ilink.shutdown();
	}

	@Test
	public void queueManagerListed() throws Exception {
		// The admin port lists the managers; QM1's port must equal the one its listener got.
		List list = new LinkServerHandler("U", "u").getQManagerList("srv", IP, adminPort, "A", "a");
		assertEquals(1, list.size());
		assertEquals("QM1", ((QManagerObject)list.get(0)).getName());
		assertEquals(qmPort, ((QManagerObject)list.get(0)).getPort());
	}

	@Test
	public void queueManagerCreated() throws Exception {
		LinkServerHandler h = new LinkServerHandler("U", "u");
		assertTrue(h.createQManager("srv", IP, adminPort, "A", "a", "QM2", IP, "0", "1", "Y", "1024", "2", "Y", "7", "N", "N", "0"));
		// The new manager comes second, after QM1, and the two checked fields match the "Y" and
		// "7" passed to createQManager.
		QManagerObject qm = (QManagerObject)h.getQManagerList("srv", IP, adminPort, "A", "a").get(1);
		assertEquals("QM2", qm.getName());
		assertEquals("Y", qm.getTrans_log_file_del_mode());
		assertEquals("7", qm.getTrans_log_file_cnt());
	}

	@Test
	public void queueCreatedListedAndFlushed() throws Exception {
		QManagerHandler h = new QManagerHandler("U", "u");
		// The last argument becomes Q2's desc, which the list shows after Q1.
		assertTrue(h.createQueue("A", "a", "QM1", IP, qmPort, "Q2", "1", "", "", "false", "0", "0", "0", "0", "0", "", "", "", "second"));
		List queues = h.getQueueList("A", "a", "QM1", IP, qmPort);
		assertEquals(2, queues.size());
		assertEquals("second", ((QueueObject)queues.get(1)).getDesc());
		put("Q2", "x", 3);
		assertEquals(3, h.getQueueDepth("A", "a", "QM1", IP, qmPort, "Q2"));
		assertTrue(h.flushQueue("A", "a", "QM1", IP, qmPort, "Q2"));
		assertEquals(0, h.getQueueDepth("A", "a", "QM1", IP, qmPort, "Q2"));
		// A socket bound to port 0 and closed leaves a port nothing listens on, so the depth
		// request must fail with the connection message.
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		free.close();
		try {
			h.getQueueDepth("A", "a", "QM1", IP, String.valueOf(free.getLocalPort()), "Q2");
			fail("a queue manager that is not there answered");
		} catch (MIManagerAPIException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("Queue manager cannot be connected") >= 0);
		}
	}

	@Test
	public void messagePutBrowsedAndDeleted() throws Exception {
		LinkMessageHandler h = new LinkMessageHandler("U", "u");
		put("Q1", "hello", 1);
		List list = h.getMessageList("Q1", IP, qmPort, "A", "a", "", "0", "10");
		assertEquals(1, list.size());
		LinkMessageObject msg = (LinkMessageObject)list.get(0);
		// The message data comes back in Base64 and is decoded to compare with the text put.
		assertEquals("hello", new String(Base64.decode(msg.getData().getBytes("US-ASCII")), "US-ASCII"));

		LinkMessageObject full = h.getMessage("Q1", IP, qmPort, "A", "a", msg.getId());
		// The full read carries the property put set; the blue selector matches nothing since
		// every message put is red.
		assertEquals("color", ((LinkMessagePropObject)full.getPropertyList().get(0)).getName());
		assertEquals("red", ((LinkMessagePropObject)full.getPropertyList().get(0)).getValue());

		assertTrue(h.getMessageList("Q1", IP, qmPort, "A", "a", "color = 'blue'", "0", "10").isEmpty());
		assertTrue(h.deleteMessages("Q1", IP, qmPort, "A", "a", Arrays.asList(new String[] { msg.getId() })));
		assertTrue(h.getMessageList("Q1", IP, qmPort, "A", "a", "", "0", "10").isEmpty());
	}

	private void put(String strQueue, String strData, int nCount) throws Exception {
		LinkMessageObject msg = new LinkMessageObject();
		msg.setData(strData);
		LinkMessagePropObject prop = new LinkMessagePropObject();
		prop.setName("color");
		prop.setValue("red");
		msg.addProperty(prop);
		// The count goes as a string and the answer lists one entry per message sent, so the size
		// must equal nCount.
		List sent = new LinkMessageHandler("U", "u").createMessage(strQueue, IP, qmPort, "A", "a", String.valueOf(nCount), msg, "2", "4", null);
		assertEquals(nCount, sent.size());
	}
}
