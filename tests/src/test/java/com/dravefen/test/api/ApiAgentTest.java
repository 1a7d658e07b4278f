/*
 * A class-wide setup lays out one agent home with scripts/agent-home.sh, registers a host and
 * agent through the Manager API against an MIServer answered by ManagerRequests, then starts
 * bin/agent.sh and waits until the agent is online. Every test reuses that one agent through the
 * static fields, calling Manager API handlers that reach the MIServer set in ConnectionManager and
 * checking both the API's answers and files the agent writes under dir/data and dir/bin. Agent,
 * brokers and flows run in other processes, so results are awaited by polling with deadlines.
 * Tests make their own brokers (b1, b2) so they share only the agent. tearDown kills the agent and
 * every process whose command line names the home, then closes the server.
 */
package com.dravefen.test.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravefen.mi.server.api.ConnectionManager;
import com.dravefen.mi.server.api.data.AgentMonitorObject;
import com.dravefen.mi.server.api.data.AgentObject;
import com.dravefen.mi.server.api.data.BizFlowMonitorObject;
import com.dravefen.mi.server.api.data.BizFlowObject;
import com.dravefen.mi.server.api.data.BizGroupObject;
import com.dravefen.mi.server.api.data.BrokerMonitorObject;
import com.dravefen.mi.server.api.data.BrokerObject;
import com.dravefen.mi.server.api.data.HostMonitorObject;
import com.dravefen.mi.server.api.data.HostObject;
import com.dravefen.mi.server.api.data.LoggerObject;
import com.dravefen.mi.server.api.data.UnitFlowObject;
import com.dravefen.mi.server.api.handler.AgentHandler;
import com.dravefen.mi.server.api.handler.BizGroupHandler;
import com.dravefen.mi.server.api.handler.BrokerHandler;
import com.dravefen.mi.server.api.handler.DeployHandler;
import com.dravefen.mi.server.api.handler.DesignHandler;
import com.dravefen.mi.server.api.handler.HostHandler;
import com.dravefen.mi.server.api.handler.ImportExportHandler;
import com.dravefen.mi.server.api.handler.ModuleUpdateHandler;
import com.dravefen.mi.server.api.handler.OperationHandler;
import com.dravefen.mi.server.api.handler.SystemMonitorHandler;
import com.dravefen.stub.miserver.MIServer;
import com.dravefen.stub.miserver.api.ManagerRequests;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An agent made through the Manager API logs in to the MI server stand-in (a real agent, started
 * by the bin/agent.sh of a home laid out by scripts/agent-home.sh); the API then sees it online
 * and starts and stops a broker it made on that agent (and gets its log), and a unit flow it
 * imported and deployed there runs.
 */
public class ApiAgentTest {
	/**
	 * The agent's name, used for the home script, the agent record and every server lookup.
	 */
	private static final String A = "A_api_1";
	private static MIServer server;
	/**
	 * The temp agent home; its absolute path is also what tearDown looks for in process command
	 * lines.
	 */
	private static File dir;
	private static Process agentProcess;
	private static AgentObject agent;
	private static HostObject host;

	@BeforeClass
	public static void setUp() throws Exception {
		// Port 0 lets the server pick a free port; getPort then feeds the API connection, the home
		// script and the agent record.
		server = new MIServer(InetAddress.getByName("127.0.0.1"), 0);
		ManagerRequests requests = new ManagerRequests(server);
		// The handlers below are all built with the first two values registered here.
		requests.addUser("U-ADMIN", "admin", "secret");
		server.setHandler(requests);
		ConnectionManager.getInstance().setConnectionInfo("127.0.0.1", server.getPort());

		// createTempFile gives a unique name; the file is deleted and a directory made under the
		// same name. The relative target and ../scripts paths need the tests module as working
		// directory.
		dir = File.createTempFile("api-agent", "", new File("target")).getAbsoluteFile();
		dir.delete();
		dir.mkdirs();
		String strAgentPort = String.valueOf(freePort());
		// Arguments are the bin and data directories under dir, the agent's port, the server's
		// port and the agent name; a non-zero exit fails setup, with the script's output in
		// layout.out.
		ProcessBuilder pb = new ProcessBuilder("bash", new File("../scripts/agent-home.sh").getAbsolutePath(), "bin", "data",
				strAgentPort, String.valueOf(server.getPort()), A);
		pb.directory(dir);
		// Both class paths are built from jars on this test's class path, picked by name prefix,
		// for the script to use.
		pb.environment().put("AGENT_CP", jars("agent- common- ilink-5 log4j- jdom- jug- commons-lang- concurrent- jta- jms-api- xercesImpl- wrapper-"));
		pb.environment().put("BROKER_CP", jars("runtime- broker- iastarter- wrapper- common- ilink-5 log4j- jdom- jug- commons-lang- "
				+ "commons-cli-1.2 concurrent- jta- jms-api- xercesImpl-"));
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File(dir, "layout.out"));
		assertEquals(0, pb.start().waitFor());

		host = (HostObject)new HostHandler("U-ADMIN", "admin").createHost("h1", "127.0.0.1", "", "", "", "", "", "", "", "US", "", "", "", "").get(0);
		LoggerObject console = new LoggerObject();
		console.setType("console");
		console.setActive("true");
		console.setLayout("[%d{ABSOLUTE} %5p]%t- %m%n");
		console.addProperty("Target", "System.out");
		console.addProperty("Threshold", "DEBUG");
		// The agent record gets the console logger and the same port the home was laid out with,
		// so the record and the home agree.
		agent = (AgentObject)new AgentHandler("U-ADMIN", "admin").createAgent(A, host.getUuid(), "h1", A, strAgentPort, "US", "en", "", "",
				"127.0.0.1", String.valueOf(server.getPort()), "3", "1", "0", list(console)).get(0);

		ProcessBuilder agentPb = new ProcessBuilder(new File(dir, "bin/bin/agent.sh").getAbsolutePath());
		agentPb.directory(dir);
		// CA_BIN and CA_DATA point the script at the two laid-out directories; output goes to
		// agent.out.
		agentPb.environment().put("CA_BIN", new File(dir, "bin").getAbsolutePath());
		agentPb.environment().put("CA_DATA", new File(dir, "data").getAbsolutePath());
		agentPb.redirectErrorStream(true);
		agentPb.redirectOutput(new File(dir, "agent.out"));
		agentProcess = agentPb.start();
		// Polls every 100 ms for up to 30 s; the assertion message tells a login failure apart
		// from later test failures.
		long lEnd = System.currentTimeMillis() + 30000;
		while (!server.isOnline(A) && System.currentTimeMillis() < lEnd)
			Thread.sleep(100);
		assertTrue("the agent made through the API did not log in", server.isOnline(A));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (agentProcess != null)
			agentProcess.destroy();
		// the brokers the agent started in this home
		Process ps = new ProcessBuilder("ps", "-eo", "pid,args").start();
		// ps prints a right-aligned pid then the arguments; a line whose arguments contain dir
		// plus a slash past its start is killed by its first field after trim, so "  4711 java -cp
		// /x/target/api-agent12/bin/..." gives "4711".
		BufferedReader in = new BufferedReader(new InputStreamReader(ps.getInputStream()));
		String strLine;
		while ((strLine = in.readLine()) != null)
			if (strLine.indexOf(dir.getAbsolutePath() + "/") > 0)
				new ProcessBuilder("kill", strLine.trim().split(" ")[0]).start().waitFor();
		server.close();
	}

	@Test
	public void agentOnlineInSystemMonitor() throws Exception {
		assertTrue(new AgentHandler("U-ADMIN", "admin").getAgentInfo(agent.getUuid(), A).isOnline());
		// Only one host and one agent are registered, so the first entries are h1 and this agent.
		HostMonitorObject h = (HostMonitorObject)new SystemMonitorHandler("U-ADMIN", "admin").getSystemMonitorInfo().get(0);
		assertEquals("h1", h.getHostName());
		AgentMonitorObject a = (AgentMonitorObject)h.getAgentList().get(0);
		assertEquals(A, a.getAgentName());
		assertTrue(a.isBOnline());
	}

	@Test(timeout = 120000)
	public void brokerStartedAndStopped() throws Exception {
		BrokerHandler h = new BrokerHandler("U-ADMIN", "admin");
		// the list of all brokers comes back, the new one last
		List brokers = h.createBroker("b1", agent.getUuid(), A, "US", "en", "", "", "3", "1", "1", "ILINK", "", "", "",
				"", "10", "60000", String.valueOf(freePort()), "120", "127.0.0.1", "normal", list(fileLogger("b1")), new ArrayList());
		BrokerObject broker = (BrokerObject)brokers.get(brokers.size() - 1);
		assertTrue(new File(dir, "data/runtime/instance/b1/conf/irconfig.xml").isFile());

		assertTrue(h.start(broker.getUuid(), "b1"));
		// ps arguments contain "-name b1" only while that broker process runs.
		assertTrue(processes().indexOf("-name b1") > 0);
		AgentMonitorObject a = (AgentMonitorObject)((HostMonitorObject)new SystemMonitorHandler("U-ADMIN", "admin")
				.getSystemMonitorInfo().get(0)).getAgentList().get(0);
		assertTrue(((BrokerMonitorObject)a.getBrokerList().get(a.getBrokerList().size() - 1)).isBOnline());
		// the running broker's log, zipped by the agent once the broker has made it
		for (long lEnd = System.currentTimeMillis() + 20000; !new File(dir, "data/runtime/instance/b1/log/b1.log").isFile()
				&& System.currentTimeMillis() < lEnd;)
			Thread.sleep(100);
		// The answer is a zip that must hold the log as entry b1.log; the local copy is then
		// deleted.
		File log = h.getLogFile("broker", agent.getUuid(), A, broker.getUuid(), "b1", 1, 10000);
		assertNotNull(new ZipFile(log).getEntry("b1.log"));
		log.delete();

		assertTrue(h.stop(broker.getUuid(), "b1"));
		// After stop, the broker's info reports it offline.
		assertFalse(h.getBrokerInfo(broker.getUuid(), "b1").isOnline());
	}

	@Test(timeout = 120000)
	public void unitFlowStartedRunsOnBroker() throws Exception {
		List brokers = new BrokerHandler("U-ADMIN", "admin").createBroker("b2", agent.getUuid(), A, "US", "en", "",
				"", "3", "1", "1", "ILINK", "", "", "", "", "10", "60000", String.valueOf(freePort()), "120", "127.0.0.1", "normal",
				list(fileLogger("b2")), new ArrayList());
		BrokerObject broker = (BrokerObject)brokers.get(brokers.size() - 1);
		BizGroupObject group = (BizGroupObject)new BizGroupHandler("U-ADMIN", "admin").createBizGroup("G1", "").get(0);
		File in = new File(dir, "in"), out = new File(dir, "out");
		in.mkdirs();
		out.mkdirs();
		File flow = new File(dir, "flow.xml");
		FileOutputStream fos = new FileOutputStream(flow);
		// FolderIn reads the in directory and links to FolderOut, which writes the out directory;
		// dir is absolute, so both folder properties hold absolute paths.
		fos.write(("<MI><biz_flow uid=\"BIZ-1\" name=\"Biz1\" version=\"1\"><desc/>"
				+ "<unit_flow uid=\"UNIT-1\" name=\"Unit1\" error_policy=\"STOP\" thread_count=\"1\" run_type=\"ONLINE\" poll_time=\"200\" process_mode=\"BRKR\" entry_point=\"false\"><desc/>"
				+ "<task uid=\"T-IN\" name=\"in\" plugin=\"FolderIn\" version=\"1.0\"><desc/><property_group name=\"basic\"><property name=\"folder\">"
				+ in + "</property></property_group><links><link target=\"out\" task_uid=\"T-OUT\" outbound=\"no\"/></links></task>"
				+ "<task uid=\"T-OUT\" name=\"out\" plugin=\"FolderOut\" version=\"1.0\"><desc/><property_group name=\"basic\"><property name=\"folder\">"
				+ out + "</property></property_group><links/></task></unit_flow></biz_flow></MI>").getBytes("UTF-8"));
		fos.close();
		// imported with new uids, exported, and the export imported with new uids as G2: that copy runs
		ImportExportHandler ie = new ImportExportHandler("U-ADMIN", "admin");
		assertEquals(1, ie.importBizFlow(group.getUuid(), flow, true).getBizFlowList().size());
		assertTrue(ie.importBizGroup("G2", ie.exportBizGroup(group.getUuid(), "G1", new File(dir, "G1.xml").getPath()), true));
		// G1 and G2 are the only groups made, so index 1 is the imported copy; its single biz flow
		// and unit give the uuids used from here on.
		String strG2 = ((BizGroupObject)new BizGroupHandler("U-ADMIN", "admin").getBizGroupList().get(1)).getUuid();
		String strBiz = ((BizFlowObject)new DesignHandler("U-ADMIN", "admin").getBizFlowList(strG2, "G2").get(0)).getUuid();
		OperationHandler h = new OperationHandler("U-ADMIN", "admin");
		String strUnit = ((UnitFlowObject)h.getOperationBizFlowInfo(strBiz, "Biz1", "1").getUnitList().get(0)).getUuid();

		// the folder adapters, deployed to the agent by the stand-in itself (the API has no plug-in call)
		String[] plugins = { "FolderIn", "FolderOut" };
		for (int x = 0; x < plugins.length; x++) {
			File zip = new File(dir, plugins[x] + ".zip");
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
			zos.putNextEntry(new ZipEntry("adapter.xml"));
			// Each archive holds the adapter's adapter.xml from the broker-plugins source tree and
			// the folder adapters jar from the class path.
			zos.write(Files.readAllBytes(new File("../stubs/broker-plugins/src/main/adapter/" + plugins[x] + "/adapter.xml").toPath()));
			zos.putNextEntry(new ZipEntry("folder-adapters.jar"));
			zos.write(Files.readAllBytes(new File(jars("broker-plugins-")).toPath()));
			zos.close();
			server.request(A, 1004, "<plugin name=\"" + plugins[x] + "\" fname=\"" + zip.getName() + "\" version=\"1.0\"/>",
					new File[] { zip }, 3000);
			// 1004 gets no answer: unpacked once the agent has dropped its copy of the archive
			File adapter = new File(dir, "bin/runtime/adapter/" + plugins[x]);
			// Done only when the jar is unpacked and the archive removed; the wait has no
			// assertion, so a late unpack shows up as a deploy failure.
			for (long lEnd = System.currentTimeMillis() + 20000; (!new File(adapter, "folder-adapters.jar").exists()
					|| new File(adapter, zip.getName()).exists()) && System.currentTimeMillis() < lEnd;)
				Thread.sleep(100);
		}

		// deployed to the broker, then started there
		BizFlowObject biz = new BizFlowObject();
		// Only the uuids and names the deploy uses are set; the target broker is b2 on this host
		// and agent.
		biz.setUuid(strBiz);
		biz.setName("Biz1");
		biz.setVersion("1");
		UnitFlowObject unit = new UnitFlowObject();
		unit.setUuid(strUnit);
		unit.setName("Unit1");
		biz.addUnitInfo(unit);
		BrokerObject target = new BrokerObject();
		target.setUuid(broker.getUuid());
		target.setName("b2");
		target.setHost_uuid(host.getUuid());
		target.setHost_name("h1");
		target.setAgent_uuid(agent.getUuid());
		target.setAgent_name(A);
		unit.addDeployInfo(target);
		BrokerObject deployed = (BrokerObject)((UnitFlowObject)new DeployHandler("U-ADMIN", "admin").deployFlow(biz).getUnitList().get(0))
				.getDeployList().get(0);
		// The deploy's error message is the assertion message; the brxs file is named
		// broker_biz_unit.
		assertTrue(deployed.getDeployErrorMessage(), deployed.isDeployedSuccessfully());
		assertTrue(new File(dir, "data/runtime/instance/b2/brxs/b2_Biz1_Unit1.xml").isFile());

		UnitFlowObject info = (UnitFlowObject)h.getOperationBizFlowInfo(strBiz, "Biz1", "1").getUnitList().get(0);
		assertEquals("b2", ((BrokerObject)info.getDeployList().get(0)).getName());
		assertTrue(h.startUnitFlow(strBiz, "Biz1", "1", strUnit, "Unit1", broker.getUuid(), "b2"));
		// Written after the unit flow is started so FolderIn picks it up; one file in out shows
		// the message went through the broker.
		fos = new FileOutputStream(new File(in, "m1.xml"));
		fos.write("<m>1</m>".getBytes("UTF-8"));
		fos.close();
		long lEnd = System.currentTimeMillis() + 30000;
		while (out.list().length == 0 && System.currentTimeMillis() < lEnd)
			Thread.sleep(200);
		assertEquals(1, out.list().length);
		status(h, strBiz, strUnit, broker.getUuid(), "RUNNING");
		// After stop, status() waits for STOP, then the broker is stopped and the flow undeployed,
		// which removes the brxs file.
		assertTrue(h.stopUnitFlow(strBiz, "Biz1", "1", strUnit, "Unit1", broker.getUuid(), "b2", false));
		status(h, strBiz, strUnit, broker.getUuid(), "STOP");
		assertTrue(new BrokerHandler("U-ADMIN", "admin").stop(broker.getUuid(), "b2"));
		BizFlowObject undeployed = (BizFlowObject)new DeployHandler("U-ADMIN", "admin").undeployFlow(biz).getBizFlowList().get(0);
		assertFalse(undeployed.isDeployed());
		assertFalse(new File(dir, "data/runtime/instance/b2/brxs/b2_Biz1_Unit1.xml").exists());
	}

	@Test(timeout = 60000)
	public void agentChangedWhileLoggedIn() throws Exception {
		AgentObject info = new AgentHandler("U-ADMIN", "admin").getAgentInfo(agent.getUuid(), A);
		// The port and loggers are taken from the agent's current info, so the only value changed
		// is "changed".
		new AgentHandler("U-ADMIN", "admin").updateAgent(agent.getUuid(), A, host.getUuid(), "h1", A, info.getPort(), "US", "en", "",
				"changed", "127.0.0.1", String.valueOf(server.getPort()), "3", "1", "0", info.getLoggerList());
		// the logged-in agent keeps the changed record for its next start
		File update = new File(dir, "data/conf/update/ia.xml");
		long lEnd = System.currentTimeMillis() + 20000;
		// the agent makes the file and then writes the record into it
		while (!(update.isFile() && new String(Files.readAllBytes(update.toPath()), "UTF-8").indexOf("</agent>") > 0)
				&& System.currentTimeMillis() < lEnd)
			Thread.sleep(100);
		assertTrue(new String(Files.readAllBytes(update.toPath()), "UTF-8").indexOf("\"changed\"") > 0);
	}

	@Test(timeout = 60000)
	public void scheduleAndLibraryInfoFromAgent() throws Exception {
		// Both answers come from the running agent; only that they arrive is checked.
		assertNotNull(new AgentHandler("U-ADMIN", "admin").getScheduleInfo(agent.getUuid(), A));
		assertNotNull(new ModuleUpdateHandler("U-ADMIN", "admin").getAgentModuleInfo(agent.getUuid(), A));
	}

	@Test(timeout = 60000)
	public void agentLogFile() throws Exception {
		// The agent's own log must come back non-empty; the copy is then deleted.
		File log = new AgentHandler("U-ADMIN", "admin").getLogFile("agent", agent.getUuid(), A, 1, 10000);
		assertNotNull(log);
		assertTrue(log.length() > 0);
		log.delete();
	}

	/** Waits (bounded) until the flow's monitor answer (8203) gives the unit this status; the broker's (6435) gives it too. */
	private static void status(OperationHandler h, String strBiz, String strUnit, String strBroker, String strStatus) throws Exception {
		// Polls the flow's view until it shows the status, then asserts it and, read once, the
		// first unit on broker b2.
		for (long lEnd = System.currentTimeMillis() + 30000; !strStatus.equals(((UnitFlowObject)h.getOperationBizFlowInfo(strBiz, "Biz1", "1")
				.getUnitList().get(0)).getStatus()) && System.currentTimeMillis() < lEnd;)
			Thread.sleep(200);
		assertEquals(strStatus, ((UnitFlowObject)h.getOperationBizFlowInfo(strBiz, "Biz1", "1").getUnitList().get(0)).getStatus());
		assertEquals(strStatus, ((BizFlowMonitorObject)h.getOperationUnitListOnBroker(strBroker, "b2").get(0)).getStatus());
	}

	private static LoggerObject fileLogger(String strBroker) {
		LoggerObject file = new LoggerObject();
		file.setType("file");
		file.setActive("true");
		file.setLayout("[%d %5p] %c - %m%n");
		file.addProperty("Threshold", "INFO");
		// ${mi.runtime.working} places the log in the broker's instance directory, where
		// brokerStarted waits for data/runtime/instance/b1/log/b1.log.
		file.addProperty("File", "${mi.runtime.working}/log/" + strBroker + ".log");
		file.addProperty("Append", "true");
		file.addProperty("MaxFileSize", "1MB");
		file.addProperty("MaxBackupIndex", "2");
		return file;
	}

	private static String processes() throws Exception {
		// One line per process with its full arguments, so a caller can search for a broker's
		// -name option.
		Process ps = new ProcessBuilder("ps", "-eo", "args").start();
		BufferedReader in = new BufferedReader(new InputStreamReader(ps.getInputStream()));
		StringBuffer buf = new StringBuffer();
		String strLine;
		while ((strLine = in.readLine()) != null)
			buf.append(strLine).append('\n');
		return buf.toString();
	}

	private static int freePort() throws Exception {
		// Binds port 0 to get a free port number and closes the socket before returning it.
		ServerSocket ss = new ServerSocket(0);
		int nPort = ss.getLocalPort();
		ss.close();
		return nPort;
	}

	/** The jars of the test class path whose names start with one of the prefixes. */
	private static String jars(String strPrefixes) {
		// Each jar is added once, for the first prefix it matches, in class path order: prefixes
		// "agent- common-" on ".../agent-5.1.jar:.../foo.jar:.../common-2.jar" give
		// ".../agent-5.1.jar:.../common-2.jar".
		String[] prefixes = strPrefixes.split(" ");
		StringBuffer buf = new StringBuffer();
		String[] cp = System.getProperty("java.class.path").split(File.pathSeparator);
		for (int x = 0; x < cp.length; x++)
			for (int y = 0; y < prefixes.length; y++)
				if (cp[x].endsWith(".jar") && new File(cp[x]).getName().startsWith(prefixes[y])) {
					buf.append(buf.length() == 0 ? "" : File.pathSeparator).append(cp[x]);
					break;
				}
		return buf.toString();
	}

	private static List list(Object obj) {
		// Wraps one object in the raw List the handlers take for loggers and properties.
		List list = new ArrayList();
		list.add(obj);
		return list;
	}
}
