/*
 * Runs a real agent process per test through AgentFixture, each with its own MIServer that plays
 * the server side, and checks the agent's login lifecycle from both sides. Tests drive the agent
 * with server requests and observe it by waiting for the messages it sends or for files it writes
 * under the fixture's data and bin directories. Because the agent runs in another JVM, every
 * observation is bounded by a wait or a polling deadline inside the test's own timeout. home and
 * other hold the current test's fixtures, and tearDown stops whichever was started.
 */
package com.dravefen.test.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIILinkConnectionFactory;
import com.dravefen.mi.server.api.ConnectionManager;
import com.dravefen.mi.server.api.data.AgentObject;
import com.dravefen.mi.server.api.data.HostObject;
import com.dravefen.mi.server.api.handler.AgentHandler;
import com.dravefen.mi.server.api.handler.HostHandler;
import com.dravefen.mi.server.api.handler.ModuleUpdateHandler;
import com.dravefen.stub.ilink.ILinkServerStub;
import com.dravefen.stub.miserver.QueueBridge;
import com.dravefen.stub.miserver.api.ManagerRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The agent started through Startup logs in to the MI server stand-in (over TCP, or over ILink
 * queues), logs in again after the link drops, stops on a refused login, retries while it is logged
 * in elsewhere, stops or restarts when the server asks, and updates itself on its next start (sent
 * by the server, or asked for at login when the server holds a newer module).
 */
public class AgentLoginTest {
	/**
	 * home is the fixture whose server every test watches; other is set only in the retry test, as
	 * a second agent pointed at home's server.
	 */
	private AgentFixture home;
	private AgentFixture other;

	@After
	public void tearDown() throws Exception {
		// Runs after failed assertions and timeouts too, so no agent JVM outlives its test; the
		// null checks cover tests that never made the second fixture.
		if (home != null) home.stop();
		if (other != null) other.stop();
	}

	@Test(timeout = 60000)
	public void loginAndRelogin() throws Exception {
		home = new AgentFixture("A_login_1");
		home.start();
		assertTrue(home.waitOnline(30000));
		// logged in, the agent asks for its runtime info; the server's record, with the uid it gave,
		// is the agent's ia.xml now
		assertNotNull(home.server.waitFor("A_login_1", 5061, 10000));
		// The uid is read from the server's own record, so the file check shows the agent stored
		// what the server gave it; indexOf > 0 only needs the uid to appear somewhere past the
		// first character.
		String strUid = home.server.getAgent("A_login_1").record.getAttributeValue("uid");
		assertTrue(AgentFixture.read(new File(home.data, "conf/ia.xml")).indexOf(strUid) > 0);

		// Dropping the socket from the server side makes the agent reconnect by itself, and its
		// new login (5047) must carry the same uid from the agent child of the body's root.
		home.server.getAgent("A_login_1").link.stopSocket();
		MIContent relogin = home.server.waitFor("A_login_1", 5047, 30000);
		assertNotNull(relogin);
		assertEquals(strUid, relogin.getBody().getRootElement().getChild("agent").getAttributeValue("uid"));
		assertTrue(home.waitOnline(10000));
	}

	@Test(timeout = 60000)
	public void refusedLoginStopsTheAgent() throws Exception {
		home = new AgentFixture("A_login_2");
		// The server's record now holds a pwd the agent does not log in with, so the login fails
		// and the agent logs the text checked below.
		home.server.getAgent("A_login_2").record.setAttribute("pwd", "other");
		Process p = home.start();
		// No timeout here: the agent process must end by itself after the refusal, or only the
		// test's 60-second timeout ends it.
		p.waitFor();
		assertFalse(home.server.isOnline("A_login_2"));
		// The agent name is null because the refused agent is not online under its name; a short
		// wait is enough since the process has already ended.
		assertNotNull(home.server.waitFor(null, 5043, 1000));
		// the text of AGNT00015, which the agent logs before it stops
		assertTrue(AgentFixture.read(new File(home.dir, "agent-0.out")).indexOf("password incorrect") > 0);
	}

	@Test(timeout = 90000)
	public void loginIsRetriedWhileLoggedInElsewhere() throws Exception {
		home = new AgentFixture("A_login_3");
		home.start();
		assertTrue(home.waitOnline(30000));
		// a second agent with the same record is refused with AGNT00016 and keeps trying
		other = new AgentFixture("A_login_3");
		// The second fixture's own server is closed and the port in its ia.xml rewritten to
		// home's, so both agents log in to one server with the same name; the replace matches the
		// whole value="port" text.
		other.server.close();
		AgentFixture.write(new File(other.data, "conf/ia.xml"), AgentFixture.read(new File(other.data, "conf/ia.xml"))
				.replace("value=\"" + other.server.getPort() + "\"", "value=\"" + home.server.getPort() + "\""));
		other.start();
		// Two 5043 messages in a row show the second agent tried more than once instead of
		// stopping, as it does on a refused password.
		assertNotNull(home.server.waitFor(null, 5043, 30000));
		assertNotNull(home.server.waitFor(null, 5043, 30000));

		// 5033 is the stop request that stopAndRestart shows ends in a logout (5045) and the
		// process exiting, which frees the name for the second agent.
		assertNotNull(home.server.request("A_login_3", 5033, "<agent name=\"A_login_3\"/>", null, 10000));
		// until the first has logged out, it is the one online
		assertNotNull(home.server.waitFor("A_login_3", 5045, 10000));
		// the second agent gets in once the first has logged out
		long lEnd = System.currentTimeMillis() + 40000;
		// Polls every 200 ms; 40 s leaves room within the test's 90-second timeout.
		while (System.currentTimeMillis() < lEnd && !home.server.isOnline("A_login_3"))
			Thread.sleep(200);
		assertTrue(home.server.isOnline("A_login_3"));
	}

	@Test(timeout = 60000)
	public void stopAndRestart() throws Exception {
		home = new AgentFixture("A_login_4");
		Process p = home.start();
		assertTrue(home.waitOnline(30000));
		assertNotNull(home.server.waitFor("A_login_4", 5061, 10000));
		// a record update is staged now and taken on the next start
		org.jdom.Element agentEl = home.record();
		agentEl.setAttribute("desc", "updated");
		// The reply is ignored and the timeout kept short, since this request is only a trigger.
		home.server.request("A_login_4", 50041, new org.jdom.output.XMLOutputter().outputString(agentEl), null, 2000);
		// 50041 gets no answer: staged once the agent has written the record, before it is stopped
		File update = new File(home.data, "conf/update/ia.xml");
		// The loop ends only when the file exists and holds the closing tag, so the stop below
		// cannot come before the record is fully written.
		for (long lEnd = System.currentTimeMillis() + 20000; (!update.isFile() || AgentFixture.read(update).indexOf("</agent>") < 0)
				&& System.currentTimeMillis() < lEnd;)
			Thread.sleep(100);
		// The stop is answered with 5034 and a true result, then the agent logs out and its
		// process ends.
		MIContent reply = home.server.request("A_login_4", 5033, "<agent name=\"A_login_4\"/>", null, 10000);
		assertTrue(reply.getResult());
		assertEquals(5034, reply.getHeader());
		assertNotNull(home.server.waitFor("A_login_4", 5045, 10000));
		p.waitFor();
		// The staged file is still there after the stop, so stopping does not apply it.
		assertTrue(AgentFixture.read(new File(home.data, "conf/update/ia.xml")).indexOf("desc=\"updated\"") > 0);

		// a restart is handed to the service wrapper: the agent logs out and its JVM ends
		p = home.start();
		assertTrue(home.waitOnline(30000));
		// the agent asks for its runtime info once it has written the login's record to ia.xml
		assertNotNull(home.server.waitFor("A_login_4", 5061, 10000));
		// After the restart the staging directory is gone and ia.xml holds the changed desc, so
		// the staged record was taken at start.
		assertFalse(new File(home.data, "conf/update").exists());
		assertTrue(AgentFixture.read(new File(home.data, "conf/ia.xml")).indexOf("desc=\"updated\"") > 0);
		// 5050 without a body is answered with 5051, then the agent logs out and its JVM ends, as
		// the restart comment above says.
		reply = home.server.request("A_login_4", 5050, null, null, 10000);
		assertEquals(5051, reply.getHeader());
		assertNotNull(home.server.waitFor("A_login_4", 5045, 10000));
		p.waitFor();
	}

	@Test(timeout = 120000)
	public void selfUpdateOnTheNextStart() throws Exception {
		home = new AgentFixture("A_login_5");
		// the agent as the Manager API makes it
		home.server.setHandler(new ManagerRequests(home.server));
		// Points the Manager API handlers in this JVM at the fixture's server, which
		// ManagerRequests now answers, so the host and agent records made next are the ones the
		// agent logs in with.
		ConnectionManager.getInstance().setConnectionInfo("127.0.0.1", home.server.getPort());
		HostObject host = (HostObject)new HostHandler("U", "u").createHost("h1", "127.0.0.1", "", "", "", "", "", "", "", "", "", "", "", "").get(0);
		AgentObject agent = (AgentObject)new AgentHandler("U", "u").createAgent("A_login_5", host.getUuid(), "h1", "A_login_5",
				String.valueOf(home.agentPort), "US", "en", "", "", "127.0.0.1", String.valueOf(home.server.getPort()), "3", "1", "0", new ArrayList()).get(0);
		Process p = home.start();
		assertTrue(home.waitOnline(30000));
		// a newer agent module registered and sent through the API: the agent stages it, logs out and
		// hands its restart to the wrapper
		ModuleUpdateHandler h = new ModuleUpdateHandler("U-ADMIN", "admin");
		// The archive holds only lib/agent-update.txt with the text "agent", uploaded as module
		// "agent" version 5.2.
		h.uploadHostModule(zip(new File(home.dir, "agent.zip"), "agent"), "agent", "5.2", "");
		assertTrue(h.executeUpdateAgent(agent.getUuid(), "A_login_5", true, false));
		assertNotNull(home.server.waitFor("A_login_5", 5045, 20000));
		p.waitFor();
		// The module is staged under bin/update/agent, not yet applied.
		assertTrue(new File(home.bin, "update/agent/lib/agent-update.txt").isFile());

		// Startup applies it before it loads the container, then restarts again
		home.start().waitFor();
		assertEquals("agent", AgentFixture.read(new File(home.bin, "lib/agent-update.txt")));
		assertFalse(new File(home.bin, "update/agent").exists());

		// a newer module registered through the Manager API: its version comes in the login reply,
		// the agent asks for it (11112) and stages the file the stand-in answers with (11113)
		h.uploadHostModule(zip(new File(home.dir, "agent2.zip"), "agent2"), "agent", "5.2", "");
		p = home.start();
		assertNotNull(home.server.waitFor("A_login_5", 11112, 30000));
		assertNotNull(home.server.waitFor("A_login_5", 5045, 20000));
		p.waitFor();
		// Nothing has started the agent since, so the fetched module stays staged.
		assertEquals("agent2", AgentFixture.read(new File(home.bin, "update/agent/lib/agent-update.txt")));
	}

	@Test(timeout = 60000)
	public void olderModuleIsNotAskedFor() throws Exception {
		home = new AgentFixture("A_login_6");
		// 5.0.10 is older than the agent's 5.1, though its digits run together make the larger number
		org.jdom.Element updateEl = new org.jdom.Element("update").setAttribute("type", "agent");
		// The update element carries type "agent" and a version child; the second argument is
		// null.
		home.server.addUpdate(updateEl.addContent(new org.jdom.Element("version").setText("5.0.10")), null);
		home.start();
		assertNotNull(home.server.waitFor("A_login_6", 5061, 30000));
		// the login reply is handled before the next request is read, so an 11112 would come first
		assertEquals(8768, home.server.request("A_login_6", 8767, null, null, 20000).getHeader());
		// A timeout of 0 adds no wait: by the ordering above, any 11112 would already have arrived
		// before the 8768 answer.
		assertNull(home.server.waitFor("A_login_6", 11112, 0));
	}

	private static File zip(File file, String strText) throws Exception {
		// Writes one entry, lib/agent-update.txt, holding the text in the platform charset, and
		// returns the same file so it can go straight into uploadHostModule.
		java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file));
		out.putNextEntry(new java.util.zip.ZipEntry("lib/agent-update.txt"));
		out.write(strText.getBytes());
		out.close();
		return file;
	}

	@Test(timeout = 60000)
	public void loginAndRequestsOverILinkQueues() throws Exception {
		// COMMUN_MODE=LINK: the agent writes the queue "server" and reads its own, on the ILink stand-in
		ILinkServerStub ilink = new ILinkServerStub();
		QueueBridge bridge = null;
		try {
			// Port 0 lets the ILink manager choose its port; it gets the server's queue and the
			// agent's own queue.
			int nPort = ilink.startManager("QM", 0, Arrays.asList(new String[] { "server", "A_link_1" }));
			home = new AgentFixture("A_link_1");
			File ia = new File(home.data, "conf/ia.xml");
			// ia.xml's server port becomes the ILink port, so the agent reaches the queue manager
			// rather than the MIServer.
			AgentFixture.write(ia, AgentFixture.read(ia).replace("value=\"" + home.server.getPort() + "\"", "value=\"" + nPort + "\""));
			// This JVM's ILink client and the QueueBridge, given the MIServer's port, are set up
			// before the agent starts, so waitOnline and request still go through home.server.
			MIILinkConnectionFactory.getInstance().init("127.0.0.1", nPort);
			bridge = new QueueBridge(home.server.getPort());
			bridge.init();

			// The second argument is a JVM option for the agent process, selecting the queue
			// transport.
			home.start(null, "-DCOMMUN_MODE=LINK");
			assertTrue(home.waitOnline(30000));
			MIContent reply = home.server.request("A_link_1", 8767, null, null, 20000);
			assertEquals(8768, reply.getHeader());
		} finally {
			// Runs even on a failed assertion; the agent itself is stopped by tearDown.
			if (bridge != null) bridge.close();
			ilink.shutdown();
		}
	}
}
