/*
 * Tests the agent's request handling end to end. One agent is started for the whole class; each
 * test sends numbered requests through MIServer and checks the answer header, the message code and
 * the files the agent leaves in its home. Requests go through request, which waits up to 40 s and
 * fails on no answer or a negative result. Where no answer or a refusal is expected, they go
 * straight through server.request. Each test works on its own runner name (d1, s1, f1, f2, y1, u1,
 * l1), so the tests share the agent without touching each other's runners in whatever order JUnit
 * runs them. Work that finishes after the answer is awaited by polling files until a deadline.
 */
package com.dravefen.test.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravefen.mi.agent.schedule.ScheduleInfo;
import com.dravefen.mi.net.MIContent;
import com.dravefen.stub.miserver.MIServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Requests from the MI server stand-in, each carried out by one agent started through Startup.
 */
public class AgentJobsTest {
	/**
	 * The agent name of the fixture; every request is addressed to it.
	 */
	private static final String A = "A_jobs_1";
	private static AgentFixture home;
	private static MIServer server;
	private static File inst;
	private static File linkHome;
	private static int linkPort;

	@BeforeClass
	public static void setUp() throws Exception {
		home = new AgentFixture(A);
		server = home.server;
		// The folder under the home's data where the agent keeps one subfolder per runner.
		inst = new File(home.data, "runtime/instance");
		// an ILink home whose ILinkServer starts the ILink stand-in (admin port in ILinkServerStartUp.xml)
		linkHome = new File(home.dir, "ilink");
		linkHome.mkdirs();
		// A free port for the ILink stub's admin port. It is written into ILinkServerStartUp.xml
		// so that the agent and the stub agree on it, and linkPort keeps it for
		// iLinkServerStartStopUpgrade.
		java.net.ServerSocket ss = new java.net.ServerSocket(0);
		int nPort = linkPort = ss.getLocalPort();
		ss.close();
		AgentFixture.write(new File(linkHome, "ILinkServerStartUp.xml"),
				"<ILinkServerStartUp><ListeningPort>" + nPort + "</ListeningPort></ILinkServerStartUp>");
		File script = new File(linkHome, "ILinkServer");
		// The ILinkServer script starts the stub in the background under nohup, so the stub
		// outlives the script, and sends its output to ilink.out.
		AgentFixture.write(script, "#!/bin/sh\nnohup java -Dhome='" + linkHome + "' -cp '"
				+ AgentFixture.jars(new String[] { "ilink-", "jms-api-", "jug-" }) + "' com.dravefen.stub.ilink.ILinkServerStub -a "
				+ nPort + " > '" + linkHome + "/ilink.out' 2>&1 &\n");
		// The script must be executable for the agent to run it.
		script.setExecutable(true);
		// LINK_HOME points the agent at this ILink home; the whole class then waits up to 30 s for
		// the agent to come online.
		home.start(linkHome, null);
		assertTrue(home.waitOnline(30000));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		home.stop();
	}

	/**
	 * A business flow Biz1, version 1, with unit flow Unit1 on runner f1. Tests reuse it by
	 * replacing f1 with another runner name, or by replacing the version attribute.
	 */
	private static final String BRX = "<biz_flow uid=\"BIZ-1\" name=\"Biz1\" version=\"1\"><broker uid=\"BRK-f1\" name=\"f1\">"
			+ "<unit_flow uid=\"UNIT-1\" name=\"Unit1\" entry_point=\"false\" run_type=\"ONLINE\">"
			+ "<task uid=\"T-IN\" name=\"in\" plugin=\"FolderIn\" version=\"1.0\"/></unit_flow></broker></biz_flow>";

	private static String runner(String strName) throws Exception {
		// The layout leaves runner-r1.txt in the home. Its text from the first '<' on is the
		// runner definition, which is renamed by plain text replacement of "r1" and BRK-r1.
		String strLine = AgentFixture.read(new File(home.dir, "runner-r1.txt"));
		// its console on a free port, not the layout's 17801
		java.net.ServerSocket ss = new java.net.ServerSocket(0);
		int nPort = ss.getLocalPort();
		ss.close();
		return strLine.substring(strLine.indexOf('<')).replace("\"r1\"", "\"" + strName + "\"").replace("BRK-r1", "BRK-" + strName)
				.replace("value=\"17801\"", "value=\"" + nPort + "\"");
	}

	private static MIContent request(int nHeader, String strXml, File[] files) throws Exception {
		// Waits up to 40 s; when the request is refused, the assertion message carries its code
		// and message.
		MIContent reply = server.request(A, nHeader, strXml, files, 40000);
		assertNotNull("no answer to " + nHeader, reply);
		assertTrue(reply.getMsgCode() + " " + reply.getMessage(), reply.getResult());
		return reply;
	}

	private static File zip(String strName, String strEntry, String strText) throws Exception {
		File file = new File(home.dir, strName);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(strEntry));
		out.write(strText.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test(timeout = 60000)
	public void brokerDefinitions() throws Exception {
		// 6003 creates the runner (answer 6004), 6007 updates it (6008) and 6011 removes it
		// (6012); removing it also deletes its folder under inst.
		assertEquals(6004, request(6003, runner("d1"), null).getHeader());
		assertTrue(new File(inst, "d1/conf/irconfig.xml").isFile());
		// an update is staged for the runner's next start
		assertEquals(6008, request(6007, runner("d1").replace("language=\"en\"", "language=\"ko\""), null).getHeader());
		assertTrue(AgentFixture.read(new File(inst, "d1/conf/update/irconfig.xml")).indexOf("\"ko\"") > 0);
		assertEquals(6012, request(6011, "<broker uid=\"BRK-d1\" name=\"d1\"/>", null).getHeader());
		assertFalse(new File(inst, "d1").exists());
	}

	@Test(timeout = 120000)
	public void brokerStartAndStop() throws Exception {
		request(6003, runner("s1"), null);
		assertEquals(6304, request(6303, "<broker uid=\"BRK-s1\" name=\"s1\"/>", null).getHeader());
		// the 6304 came once the real broker process had connected to the agent
		assertTrue(home.processes().indexOf("com.dravefen.mi.runtime.Main -name s1") > 0);
		// 6323 stops the runner and is answered with 6324.
		assertEquals(6324, request(6323, "<broker uid=\"BRK-s1\" name=\"s1\"/>", null).getHeader());
	}

	@Test(timeout = 60000)
	public void deployRedeployUndeploy() throws Exception {
		request(6003, runner("f1"), null);
		String strBrx = BRX;
		// The BRX file is named after runner, business flow and unit flow (f1_Biz1_Unit1.xml) and
		// is kept in the runner's brxs folder.
		File brx = new File(inst, "f1/brxs/f1_Biz1_Unit1.xml");
		assertEquals(8336, request(8335, strBrx, null).getHeader());
		assertTrue(brx.isFile());
		// agent-0.out is the output of the one agent that setUp started.
		assertTrue(AgentFixture.read(new File(home.dir, "agent-0.out")).indexOf("Unit flow Unit1 of business flow Biz1_1 deployed on runner f1.") > 0);

		// a redeploy is acknowledged at once and installed when the server commits it
		MIContent redeploy = request(8315, strBrx.replace("version=\"1\"", "version=\"2\""), null);
		assertEquals(8316, redeploy.getHeader());
		// The commit 8311 carries the content UUID of the redeploy answer. Its own answer is not
		// checked; instead, version 2 is awaited in the file for up to 20 s.
		MIContent commit = MIContent.getBasicContent(8311, redeploy.getContentUUID(), null, true);
		server.request(A, commit, 0);
		long lEnd = System.currentTimeMillis() + 20000;
		while (AgentFixture.read(brx).indexOf("version=\"2\"") < 0 && System.currentTimeMillis() < lEnd)
			Thread.sleep(200);
		assertTrue(AgentFixture.read(brx).indexOf("version=\"2\"") > 0);

		// 8341 undeploys the flow (answer 8342) and removes its BRX file.
		assertEquals(8342, request(8341, strBrx.replace("version=\"1\"", "version=\"2\""), null).getHeader());
		assertFalse(brx.exists());
	}

	@Test(timeout = 60000)
	public void redeployInstallsEveryScript() throws Exception {
		request(6003, runner("f2"), null);
		// a unit flow with two script tasks, each with its jar
		String strBrx = BRX.replace("f1", "f2").replace("</unit_flow>", "<task uid=\"T-S1\" name=\"s1\" plugin=\"script\" version=\"1.0\"/>"
				+ "<task uid=\"T-S2\" name=\"s2\" plugin=\"script\" version=\"1.0\"/></unit_flow>");
		// Each jar holds its own file name as text, so each installed copy can be told apart by
		// its content.
		File[] jars = { new File(home.dir, "T-S1_1.jar"), new File(home.dir, "T-S2_1.jar") };
		for (int x = 0; x < jars.length; x++)
			AgentFixture.write(jars[x], jars[x].getName());
		MIContent redeploy = request(8315, strBrx, jars);
		server.request(A, MIContent.getBasicContent(8311, redeploy.getContentUUID(), null, true), 0);
		File scripts = new File(home.data, "runtime/script");
		long lEnd = System.currentTimeMillis() + 20000;
		// Polls until T-S2_1.jar holds its full 10 bytes ("T-S2_1.jar".length()); a shorter length
		// means the copy is not yet written.
		while (new File(scripts, "T-S2_1.jar").length() < "T-S2_1.jar".length() && System.currentTimeMillis() < lEnd)
			Thread.sleep(200);
		assertEquals("T-S1_1.jar", AgentFixture.read(new File(scripts, "T-S1_1.jar")));
		assertEquals("T-S2_1.jar", AgentFixture.read(new File(scripts, "T-S2_1.jar")));
	}

	@Test(timeout = 60000)
	public void plugins() throws Exception {
		File adapters = new File(home.bin, "runtime/adapter");
		// The FolderIn stub's adapter.xml, with every FolderIn replaced by P1, defines a plug-in
		// named P1.
		String strXml = AgentFixture.read(new File("../stubs/broker-plugins/src/main/adapter/FolderIn/adapter.xml"))
				.replace("FolderIn", "P1");
		File zip = zip("p1.zip", "adapter.xml", strXml);
		// deploy: no answer, the adapter is unpacked
		assertNull(server.request(A, 1004, "<plugin name=\"P1\" fname=\"p1.zip\" version=\"1.0\"/>", new File[] { zip }, 3000));
		// unpacked once the agent has dropped its copy of the archive
		for (long lEnd = System.currentTimeMillis() + 20000; (!new File(adapters, "P1/adapter.xml").exists()
				|| new File(adapters, "P1/p1.zip").exists()) && System.currentTimeMillis() < lEnd;)
			Thread.sleep(200);
		assertTrue(new File(adapters, "P1/adapter.xml").isFile());

		// list: the agent keeps what the list names at that version and asks for the missing ones
		assertTrue(new File(adapters, "P1").renameTo(new File(adapters, "P2")));
		server.request(A, 1026, "<plugin_info><plugin name=\"P1\" version=\"1.0\"/></plugin_info>", null, 0);
		MIContent missing = server.waitFor(A, 1033, 20000);
		assertNotNull(missing);
		// download: the stand-in answered 1033 with the file it deployed
		lEnd(new File(adapters, "P1/adapter.xml"), 20000);
		assertFalse(new File(adapters, "P2").exists());

		// 1014 removes P1; no answer is expected within 3 s, and the folder is polled until it is
		// gone.
		assertNull(server.request(A, 1014, "<plugin name=\"P1\"/>", null, 3000));
		for (long lEnd = System.currentTimeMillis() + 20000; new File(adapters, "P1").exists() && System.currentTimeMillis() < lEnd;)
			Thread.sleep(200);
		assertFalse(new File(adapters, "P1").exists());
	}

	/**
	 * Waits up to lTimeout ms, in 200 ms steps, for file to exist, and fails with the file's path
	 * if it does not appear.
	 */
	private static void lEnd(File file, long lTimeout) throws InterruptedException {
		long lEnd = System.currentTimeMillis() + lTimeout;
		while (!file.exists() && System.currentTimeMillis() < lEnd)
			Thread.sleep(200);
		assertTrue(file.getPath(), file.exists());
	}

	@Test(timeout = 60000)
	public void runtimeSync() throws Exception {
		request(6003, runner("y1"), null);
		File conf = new File(inst, "y1/conf/irconfig.xml");
		conf.delete();
		new File(inst, "y1/conf").delete();
		com.dravefen.util.FileUtils.deleteAll(new File(inst, "y1"));
		// the runner the server lists is missing here: the agent asks for it (6021) and makes it again
		server.request(A, 5062, "<runtime_info><broker uid=\"BRK-y1\" name=\"y1\"/></runtime_info>", null, 0);
		assertNotNull(server.waitFor(A, 6021, 20000));
		lEnd(conf, 20000);

		// a BRX the server does not list goes; one it lists and the runner lacks is asked for (8213)
		request(8335, BRX.replace("f1", "y1"), null);
		request(8335, BRX.replace("f1", "y1").replace("Unit1", "Unit2"), null);
		File brx = new File(inst, "y1/brxs/y1_Biz1_Unit1.xml");
		File stale = new File(inst, "y1/brxs/y1_Old_Unit1.xml");
		// The stale BRX is a copy of Unit1's with another business flow uid and name, so only the
		// server's list tells it apart. Unit1's own file is then deleted, so that the agent has to
		// ask for it.
		AgentFixture.write(stale, AgentFixture.read(brx).replace("BIZ-1", "BIZ-OLD").replace("Biz1", "Old"));
		brx.delete();
		// one entry per BRX (Unit1, Unit2); the server answers 8213 with the BRX it keeps of each unit flow
		String strBiz = "<biz_flow uid=\"BIZ-1\" name=\"Biz1\" version=\"1\"/>";
		server.request(A, 5062, "<runtime_info><broker uid=\"BRK-y1\" name=\"y1\">" + strBiz + strBiz + "</broker></runtime_info>", null, 0);
		assertNotNull(server.waitFor(A, 8213, 20000));
		lEnd(brx, 20000);
		assertFalse(stale.exists());
	}

	@Test(timeout = 30000)
	public void scheduleList() throws Exception {
		MIContent reply = request(8767, null, null);
		assertEquals(8768, reply.getHeader());
		// The 8768 answer must hold an element scheudle_info under its root.
		assertNotNull(reply.getBody().getRootElement().getChild("scheudle_info"));
	}

	@Test(timeout = 20000)
	public void dailyScheduleAfterLongDowntime() throws Exception {
		// a daily run whose last run was 40 days ago: the next one is the first slot after now
		long lNow = System.currentTimeMillis();
		ScheduleInfo info = new ScheduleInfo(new ByteArrayInputStream(("broker.name=b\nbiz.name=B\nunit.name=U\nperiod=day\n"
				+ "run.hour=9\nrun.minute=0\ncondition.type=every\ncondition.value=1\nrun.last=" + (lNow - 40L * 24 * 60 * 60 * 1000)).getBytes()));
		info.getRunTime();
		long lNext = Long.parseLong(info.getProperty("run.next"));
		// A daily 9:00 slot is at most 24 h ahead. The upper bound of 25 h (90,000,000 ms) leaves
		// an hour of slack, and lNext > lNow rules out a slot in the past.
		assertTrue(lNext > lNow && lNext <= lNow + 25L * 60 * 60 * 1000);
	}

	private static String version(MIContent reply, int nIndex) {
		// Gives the version text of the nIndex-th update element under update_info; the tests read
		// index 1 for the runner.
		return ((Element)reply.getBody().getRootElement().getChild("update_info").getChildren("update").get(nIndex)).getChildText("version");
	}

	@Test(timeout = 150000)
	public void libraryInfoAndRunnerUpdate() throws Exception {
		MIContent reply = request(11006, null, null);
		assertEquals(11007, reply.getHeader());
		assertEquals("5.1", version(reply, 0));
		assertEquals("5.1", version(reply, 1));

		// a running runner is stopped for the update and started again (it announces itself, 6313; the
		// start's own 6313 may come just after the 6304)
		request(6003, runner("u1"), null);
		request(6303, "<broker uid=\"BRK-u1\" name=\"u1\"/>", null);
		// Drains every 6313 that arrives within 2 s of the previous one, so that the wait after
		// 11011 sees only the one sent after the restart.
		while (server.waitFor(A, 6313, 2000) != null)
			;
		File zip = zip("runner.zip", "lib/runner-update.txt", "runner");
		// 11011 carries the zip with its size and version 5.2; the zip's entry
		// lib/runner-update.txt must land under bin/runtime/lib.
		server.request(A, 11011, "<update_info><update type=\"runner\"><fname>runner.zip</fname><size>" + zip.length()
				+ "</size><version>5.2</version></update></update_info>", new File[] { zip }, 0);
		assertNotNull(server.waitFor(A, 6313, 120000));
		assertTrue(new File(home.bin, "runtime/lib/runner-update.txt").isFile());
		// the version recorded with the update is answered
		assertEquals("5.2", version(request(11006, null, null), 1));
	}

	@Test(timeout = 60000)
	public void shellCommandsAndFiles() throws Exception {
		MIContent reply = request(913, "<shell>echo first; echo second | tr s S</shell>", null);
		assertEquals(914, reply.getHeader());
		// The shell output comes back Base64-encoded as the text of the shell element; tr turns
		// second into Second.
		String strOut = new String(com.dravefen.util.Base64.decode(reply.getBody().getRootElement().getChildText("shell").getBytes()));
		assertEquals("first\nSecond", strOut.trim());

		File script = new File(home.dir, "s.sh");
		AgentFixture.write(script, "echo script-ok\n");
		// 916 runs the attached script instead of a command.
		reply = request(916, null, new File[] { script });
		strOut = new String(com.dravefen.util.Base64.decode(reply.getBody().getRootElement().getChildText("shell").getBytes()));
		assertEquals("script-ok", strOut.trim());

		File target = new File(home.dir, "received");
		AgentFixture.write(script, "file-ok");
		// 16003 copies the attached file into the folder given by path and keeps its name.
		server.request(A, 16003, "<file path=\"" + target + "\"/>", new File[] { script }, 0);
		// the copy is made empty first and then filled
		for (long lEnd = System.currentTimeMillis() + 20000; new File(target, "s.sh").length() < "file-ok".length() && System.currentTimeMillis() < lEnd;)
			Thread.sleep(200);
		assertEquals("file-ok", AgentFixture.read(new File(target, "s.sh")));
	}

	@Test(timeout = 60000)
	public void logFiles() throws Exception {
		MIContent reply = request(13002, null, null);
		assertEquals(13003, reply.getHeader());
		// 13002 returns the agent's log as one file; the received copy is deleted after the check.
		assertEquals(1, reply.getFileCount());
		assertTrue(reply.getFile(0).length() > 0);
		reply.getFile(0).delete();

		request(6003, runner("l1"), null);
		new File(inst, "l1/log").mkdirs();
		AgentFixture.write(new File(inst, "l1/log/l1.log"), "log");
		// 13012 returns the named runner's log from its log folder, which was written just above.
		reply = request(13012, "<broker name=\"l1\"/>", null);
		assertEquals(13013, reply.getHeader());
		assertEquals(1, reply.getFileCount());
		reply.getFile(0).delete();
	}

	private static boolean listening(int nPort) {
		try {
			// Any accepted connection counts as listening; a refused or failed connect counts as
			// not listening.
			new java.net.Socket("127.0.0.1", nPort).close();
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	@Test(timeout = 120000)
	public void iLinkServerStartStopUpgrade() throws Exception {
		MIContent reply = request(15003, null, null);
		// 15003 starts the ILink server through the ILinkServer script written in setUp; the
		// server takes a while before it listens.
		assertEquals("start", reply.getBody().getRootElement().getChild("ilink").getAttributeValue("status"));
		for (long lEnd = System.currentTimeMillis() + 20000; !listening(linkPort) && System.currentTimeMillis() < lEnd;)
			Thread.sleep(200);
		assertTrue(listening(linkPort));
		// a server that does not answer on the ListeningPort is found by ps and ended by kill -9
		// (answering there, it is shut down through the port and looked for again 60 s later)
		java.net.ServerSocket ss = new java.net.ServerSocket(0);
		// The port is free when picked and closed again before the stop, so nothing answers on it.
		AgentFixture.write(new File(linkHome, "ILinkServerStartUp.xml"),
				"<ILinkServerStartUp><ListeningPort>" + ss.getLocalPort() + "</ListeningPort></ILinkServerStartUp>");
		ss.close();
		reply = request(15006, null, null);
		assertEquals("stop", reply.getBody().getRootElement().getChild("ilink").getAttributeValue("status"));
		assertFalse(listening(linkPort));

		File zip = zip("ilink.zip", "lib/ilink-update.txt", "ilink");
		// 15023 unpacks the attached zip into the ILink home.
		reply = request(15023, null, new File[] { zip });
		assertEquals("upgrade", reply.getBody().getRootElement().getChild("ilink").getAttributeValue("status"));
		assertEquals("ilink", AgentFixture.read(new File(linkHome, "lib/ilink-update.txt")));

		// 15035: the agent asks for the upgrade zip (15043) and upgrades with the one the stand-in holds (15044)
		server.setILinkUpgrade(zip("ilink2.zip", "lib/ilink-upgrade2.txt", "ilink2"));
		assertEquals(15043, request(15035, null, null).getHeader());
		lEnd(new File(linkHome, "lib/ilink-upgrade2.txt"), 30000);
	}

	@Test(timeout = 30000)
	public void refusedRequests() throws Exception {
		// a request without the element it names is refused as invalid (PTCL00002)
		int[] headers = { 6303, 6323, 913, 13012, 6003 };
		for (int x = 0; x < headers.length; x++) {
			// Each header is sent with <other/>, which lacks the element that the request names.
			MIContent reply = server.request(A, headers[x], "<other/>", null, 10000);
			assertFalse(reply.getResult());
			assertEquals("PTCL00002", reply.getMsgCode());
		}
		// a flow for a runner the agent does not have, a log directory that is not there
		MIContent reply = server.request(A, 8335, BRX.replace("f1", "none"), null, 10000);
		assertEquals("BZFL00030", reply.getMsgCode());
		reply = server.request(A, 13012, "<broker name=\"none\"/>", null, 10000);
		assertEquals("LGBU00003", reply.getMsgCode());
	}
}
