/*
 * Drives the Manager API handlers over real sockets against an MIServer on a loopback port, seeded
 * by ManagerRequests with a single admin account. setUp starts the server, points the
 * ConnectionManager singleton at its port and logs in, so every test acts as that admin through
 * its uuid and name. tearDown closes the server, so each test starts from an empty store. Each
 * object test follows the same order: create, update, read back, check out and in, then delete.
 * The checkOutIn helper takes the handlers as plain Objects and calls their checkOut and checkIn
 * methods by reflection.
 */
package com.dravefen.test.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravefen.mi.server.api.ConnectionManager;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.AgentObject;
import com.dravefen.mi.server.api.data.BizGroupObject;
import com.dravefen.mi.server.api.data.BrokerObject;
import com.dravefen.mi.server.api.data.GroupObject;
import com.dravefen.mi.server.api.data.HostObject;
import com.dravefen.mi.server.api.data.UserObject;
import com.dravefen.mi.server.api.handler.AgentHandler;
import com.dravefen.mi.server.api.handler.BizGroupHandler;
import com.dravefen.mi.server.api.handler.BrokerHandler;
import com.dravefen.mi.server.api.handler.GroupHandler;
import com.dravefen.mi.server.api.handler.HostHandler;
import com.dravefen.mi.server.api.handler.ImportExportHandler;
import com.dravefen.mi.server.api.handler.LoginHandler;
import com.dravefen.mi.server.api.handler.UserHandler;
import com.dravefen.stub.miserver.MIServer;
import com.dravefen.stub.miserver.api.ManagerRequests;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Manager API's handlers against the MI server stand-in: log in (on-line until forced out),
 * and create, list, change, check out/in and remove each kind of object; export and import biz
 * groups.
 */
public class ApiObjectsTest {
	/**
	 * Created anew for each test, so objects made in one test never reach the next.
	 */
	private MIServer server;
	/**
	 * The admin returned by the login in setUp; groups() adds it to a group's member list.
	 */
	private UserObject me;
	/**
	 * Uuid and name of the logged-in admin, passed to every handler as the acting user.
	 */
	private String uid, name;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the operating system choose a free port, which is read back through
		// getPort() below.
		server = new MIServer(InetAddress.getByName("127.0.0.1"), 0);
		ManagerRequests requests = new ManagerRequests(server);
		// The only account on a fresh server; logInAndWrongPasswordRefused expects its uuid to be
		// U-ADMIN.
		requests.addUser("U-ADMIN", "admin", "secret");
		// The request handler must be installed before the login below sends the first request.
		server.setHandler(requests);
		// ConnectionManager is a singleton, so this test's port replaces the previous test's port,
		// and every handler created afterwards connects here.
		ConnectionManager.getInstance().setConnectionInfo("127.0.0.1", server.getPort());
		// Nobody is logged in yet, so the login handler gets null user fields; a refused login
		// throws here and fails every test.
		me = new LoginHandler(null, null).checkUser("admin", "secret");
		uid = me.getUuid();
		name = me.getName();
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void logInAndWrongPasswordRefused() throws Exception {
		// Confirms that setUp logged in as the seeded account and not as some other user.
		assertEquals("U-ADMIN", uid);
		try {
			new LoginHandler(null, null).checkUser("admin", "wrong");
			fail("wrong password accepted");
		} catch (MIManagerAPIException e) {
			// The message doubles as the assertion text, so a refusal for some other reason shows
			// up in the failure.
			assertTrue(e.getMessage(), e.getMessage().indexOf("password") >= 0);
		}
	}

	@Test
	public void onLineUntilForcedOut() throws Exception {
		UserHandler h = new UserHandler(uid, name);
		// The login in setUp is what makes the admin on-line.
		assertTrue(h.getUserInfo(uid, name).isOnline());
		assertTrue(h.forceLogout(uid, name));
		// The same handler still gets answers after forceLogout, so reading user info does not
		// need the caller to be on-line.
		assertFalse(h.getUserInfo(uid, name).isOnline());
	}

	@Test
	public void users() throws Exception {
		UserHandler h = new UserHandler(uid, name);
		// createGroup returns a list whose first element is the new group; the empty raw list
		// means no members.
		GroupObject g = (GroupObject)new GroupHandler(uid, name).createGroup("ops", "", new ArrayList()).get(0);
		// Bob is created as a member of ops, so the membership must show from the user side and
		// from the group side.
		h.createUser("bob", "pw", "U", "", "", "Bob", "KR", "", "", "", "", "", "", "", "", "bob@x", list(g));
		// Index 1 relies on the list holding the admin first and bob second.
		UserObject bob = (UserObject)h.getUserList().get(1);
		assertEquals("bob", bob.getName());
		assertEquals("ops", ((GroupObject)h.getUserInfo(bob.getUuid(), "bob").getGroupList().get(0)).getName());
		// The membership also shows from the group side, although the group itself was never
		// updated.
		assertEquals("bob", ((UserObject)new GroupHandler(uid, name).getGroupInfo(g.getUuid(), "ops").getUserList().get(0)).getName());

		// The empty group list in the update takes bob out of ops, which is checked below as zero
		// groups.
		h.updateUser(bob.getUuid(), "bob", "pw", "U", "", "", "Bob", "KR", "", "", "", "", "", "", "", "", "bob@y", new ArrayList());
		UserObject info = h.getUserInfo(bob.getUuid(), "bob");
		assertEquals("bob@y", info.getEmail());
		assertEquals(0, info.getGroupList().size());

		// U-OTHER is never added to the server; it only has to differ from the admin so that its
		// check-out is refused.
		checkOutIn(new UserHandler("U-OTHER", "other"), h, bob.getUuid(), "bob");

		// deleteUser returns a one-element list here, while the group, agent and host deletes
		// below return empty lists.
		assertEquals(1, h.deleteUser(bob.getUuid(), "bob").size());
	}

	@Test
	public void groups() throws Exception {
		GroupHandler h = new GroupHandler(uid, name);
		// The admin is the group's first member; the update below, given an empty list, removes
		// it.
		GroupObject g = (GroupObject)h.createGroup("ops", "first", list(me)).get(0);
		try {
			// A duplicate name must throw; the empty catch accepts the refusal whatever its
			// message.
			h.createGroup("ops", "", new ArrayList());
			fail("a second group named ops");
		} catch (MIManagerAPIException e) {
		}
		h.updateGroup(g.getUuid(), "ops", "second", new ArrayList());
		GroupObject info = h.getGroupInfo(g.getUuid(), "ops");
		assertEquals("second", info.getDesc());
		assertEquals(0, info.getUserList().size());
		checkOutIn(new GroupHandler("U-OTHER", "other"), h, g.getUuid(), "ops");
		// Deleting the only group empties the group list, and deleteGroup itself returns an empty
		// list.
		assertEquals(0, h.deleteGroup(g.getUuid(), "ops").size());
		assertEquals(0, h.getGroupList().size());
	}

	@Test
	public void hostsAgentsBrokers() throws Exception {
		HostHandler hh = new HostHandler(uid, name);
		// Host fields are positional strings; of these, only the one read back through getMem_size
		// changes in the update, from 512 to 1024.
		HostObject host = (HostObject)hh.createHost("h1", "127.0.0.1", "v", "t", "1", "2", "512", "s", "9", "KR", "", "", "", "").get(0);
		hh.updateHost(host.getUuid(), "h1", "127.0.0.1", "v", "t", "1", "2", "1024", "s", "9", "KR", "", "", "", "");
		assertEquals("1024", hh.getHostInfo(host.getUuid(), "h1").getMem_size());
		checkOutIn(new HostHandler("U-OTHER", "other"), hh, host.getUuid(), "h1");

		AgentHandler ah = new AgentHandler(uid, name);
		// The agent is tied to the host by the host's uuid and name; the update only moves its
		// port from 27500 to 27501.
		AgentObject agent = (AgentObject)ah.createAgent("A1", host.getUuid(), "h1", "pw", "27500", "US", "en", "", "", "127.0.0.1",
				"27000", "3", "5", "1", new ArrayList()).get(0);
		ah.updateAgent(agent.getUuid(), "A1", host.getUuid(), "h1", "pw", "27501", "US", "en", "", "", "127.0.0.1", "27000", "3", "5",
				"1", new ArrayList());
		assertEquals("27501", ah.getAgentInfo(agent.getUuid(), "A1").getPort());
		// The new port reaches the server's own agent record, not only the handler's reply.
		assertEquals("27501", server.getAgent("A1").record.getAttributeValue("port"));
		assertEquals(1, ah.getAgentList(host.getUuid(), "h1").size());
		checkOutIn(new AgentHandler("U-OTHER", "other"), ah, agent.getUuid(), "A1");

		BrokerHandler bh = new BrokerHandler(uid, name);
		BrokerObject broker = (BrokerObject)bh.createBroker("r1", agent.getUuid(), "A1", "US", "en", "", "", "3", "5", "1", "ILINK", "QM",
				"Q", "127.0.0.1", "9999", "10", "60000", "17801", "120", "127.0.0.1", "normal", new ArrayList(), new ArrayList()).get(0);
		// updateBroker takes the old name and then the new one, so r1 becomes r2, and every later
		// call uses r2.
		bh.updateBroker(broker.getUuid(), "r1", "r2", agent.getUuid(), "A1", "US", "en", "", "", "3", "5", "1", "ILINK", "QM", "Q",
				"127.0.0.1", "9999", "10", "60000", "17802", "120", "127.0.0.1", "normal", new ArrayList(), new ArrayList());
		BrokerObject info = bh.getBrokerInfo(broker.getUuid(), "r2");
		assertEquals("r2", info.getName());
		assertEquals("17802", info.getCtrl_port());
		// The server keeps the broker as the first runtime element of agent A1, and the rename
		// shows there too.
		assertEquals("r2", ((org.jdom.Element)server.getAgent("A1").runtimes.get(0)).getAttributeValue("name"));
		assertEquals(1, bh.getBrokerList(agent.getUuid(), "A1").size());
		checkOutIn(new BrokerHandler("U-OTHER", "other"), bh, broker.getUuid(), "r2");
		try {
			// Nothing in this test logs agent A1 in to the server, so starting the broker must be
			// refused.
			bh.start(broker.getUuid(), "r2");
			fail("started on an agent that is not logged in");
		} catch (MIManagerAPIException e) {
			// The check indexOf > 0 also requires that the phrase is not at the very start of the
			// message.
			assertTrue(e.getMessage(), e.getMessage().indexOf("no login") > 0);
		}

		try {
			// Order matters: the host still has agent A1, so deleting it must fail; the host is
			// removed again at the end, once the broker and agent are gone.
			hh.deleteHost(host.getUuid(), "h1");
			fail("host with an agent removed");
		} catch (MIManagerAPIException e) {
		}
		assertTrue(bh.deleteBroker(broker.getUuid(), "r2"));
		// Deleting the broker also removes it from the agent's runtimes.
		assertEquals(0, server.getAgent("A1").runtimes.size());
		assertEquals(0, ah.deleteAgent(agent.getUuid(), "A1").size());
		// After deleteAgent the server no longer knows A1, so getAgent returns null.
		assertEquals(null, server.getAgent("A1"));
		assertEquals(0, hh.deleteHost(host.getUuid(), "h1").size());
	}

	@Test
	public void bizGroupsExportedAndImported() throws Exception {
		BizGroupHandler h = new BizGroupHandler(uid, name);
		BizGroupObject g = (BizGroupObject)h.createBizGroup("G1", "first").get(0);
		h.updateBizGroup(g.getUuid(), "G1", "second");
		assertEquals("second", h.getBizGroupInfo(g.getUuid(), "G1").getDesc());
		checkOutIn(new BizGroupHandler("U-OTHER", "other"), h, g.getUuid(), "G1");

		// The nanoTime suffix keeps a run from reading an older export; the file goes under target
		// and is removed when the JVM exits.
		File target = new File("target", "export-" + System.nanoTime() + ".xml").getAbsoluteFile();
		target.deleteOnExit();
		// exportBizGroup returns the file it wrote, which must equal this absolute path.
		assertEquals(target, new ImportExportHandler(uid, name).exportBizGroup(g.getUuid(), "G1", target.getPath()));
		// The export contains the group's uuid, so the file carries the identity that the import
		// below replaces.
		assertTrue(new String(java.nio.file.Files.readAllBytes(target.toPath()), "UTF-8").indexOf(g.getUuid()) > 0);
		// The group is deleted first, so the list read after the import holds only the imported
		// group.
		assertEquals(0, h.deleteBizGroup(g.getUuid(), "G1").size());

		// Imports the exported file again, this time under the name G2.
		assertTrue(new ImportExportHandler(uid, name).importBizGroup("G2", target, true));
		BizGroupObject imported = (BizGroupObject)h.getBizGroupList().get(0);
		assertEquals("G2", imported.getName());
		// The import gives the group a new uuid instead of reusing the exported one.
		assertFalse(g.getUuid().equals(imported.getUuid()));
	}

	/** Check-out by the caller, refused to another user while checked out, then check-in. */
	private static void checkOutIn(Object other, Object mine, String strUUID, String strName) throws Exception {
		assertTrue(call(mine, "checkOut", strUUID, strName));
		// A second check-out by the holder still returns true, so repeating a check-out is allowed
		// for the same user.
		assertTrue(call(mine, "checkOut", strUUID, strName));
		try {
			call(other, "checkOut", strUUID, strName);
			fail("checked out twice");
		} catch (java.lang.reflect.InvocationTargetException e) {
			assertTrue(e.getCause() instanceof MIManagerAPIException);
		}
		// The check-in leaves the object free again for the steps that follow in the calling test.
		assertTrue(call(mine, "checkIn", strUUID, strName));
	}

	/**
	 * Finds a public method by name that takes two Strings and unboxes its Boolean result; any
	 * other return type fails the cast.
	 */
	private static boolean call(Object handler, String strMethod, String strUUID, String strName) throws Exception {
		return ((Boolean)handler.getClass().getMethod(strMethod, new Class[] { String.class, String.class })
				.invoke(handler, new Object[] { strUUID, strName })).booleanValue();
	}

	/**
	 * Builds a raw one-element list for the handlers' list parameters.
	 */
	private static List list(Object obj) {
		List list = new ArrayList();
		list.add(obj);
		return list;
	}
}
