/*
 * Starts a single agent for the whole class from a home laid out by scripts/agent-home.sh and
 * registers it with an MIServer. setUp then deploys runner r1, two folder plug-ins and two unit
 * flows. The tests run in name order because they share this agent and build on each other: a_
 * starts r1, b_ and c_ run and stop Unit1, d_ waits for the scheduled Unit2, and f_ shuts the
 * agent down last. Each tool runs in its own JVM through java(), with its output appended to a
 * file in the temp folder, which the test then reads. tearDown kills the agent and every process
 * whose command line names the temp folder.
 */
package com.dravefen.test.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravefen.mi.net.MIContent;
import com.dravefen.stub.miserver.MIServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The programs on the agent's local port against one agent started through bin/agent.sh of a home
 * laid out by scripts/agent-home.sh, with the MI server stand-in and the runner r1 that the agent
 * starts: casc, a unit flow run from the server, UnitInvoker, the scheduler and agentshutdown (last).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ToolsTest {
	/**
	 * The agent's name: it is passed to agent-home.sh and used as the address for every
	 * server.request, waitFor and isOnline call.
	 */
	private static final String A = "A_tools_1";
	/**
	 * Used both as the class path of the child JVMs and as the source that jars() picks from.
	 */
	private static final String CP = System.getProperty("java.class.path");
	private static File dir;
	/**
	 * Runner r1's instance folder, which holds the flows' in and out folders, the BRX files and
	 * r1's log.
	 */
	private static File inst;
	private static MIServer server;
	private static int port;
	private static Process agent;

	@BeforeClass
	public static void setUp() throws Exception {
		// createTempFile reserves a unique name under target, and delete plus mkdirs turn that
		// name into a folder; the target folder must already exist.
		dir = File.createTempFile("tools", "", new File("target")).getAbsoluteFile();
		dir.delete();
		dir.mkdirs();
		inst = new File(dir, "data/runtime/instance/r1");
		port = freePort();
		server = new MIServer(InetAddress.getByName("127.0.0.1"), 0);
		ProcessBuilder pb = new ProcessBuilder("bash", new File("../scripts/agent-home.sh").getAbsolutePath(), "bin", "data",
				String.valueOf(port), String.valueOf(server.getPort()), A);
		pb.environment().put("AGENT_CP", jars("agent- common- ilink-5 log4j- jdom- jug- commons-lang- concurrent- jta- jms-api- xercesImpl- wrapper-"));
		pb.environment().put("BROKER_CP", jars("runtime- broker- iastarter- wrapper- common- ilink-5 log4j- jdom- jug- commons-lang- "
				+ "commons-cli- concurrent- jta- jms-api- xercesImpl-"));
		assertEquals(0, run(pb, null, "layout.out"));
		server.addAgent((org.jdom.Element)new SAXBuilder().build(new File(dir, "data/conf/ia.xml")).getRootElement().clone());

		// The home folder is itself named bin, so the script lies at bin/bin.
		pb = new ProcessBuilder(new File(dir, "bin/bin/agent.sh").getPath());
		pb.environment().put("CA_BIN", new File(dir, "bin").getPath());
		pb.environment().put("CA_DATA", new File(dir, "data").getPath());
		agent = pb.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "agent.out")).start();
		// Polls for up to 30 s for the agent to log in; the assertion below fails if it never
		// does.
		for (long lEnd = System.currentTimeMillis() + 30000; !server.isOnline(A) && System.currentTimeMillis() < lEnd;)
			Thread.sleep(100);
		assertTrue("agent not logged in", server.isOnline(A));

		// runner r1 on a free console port, the two folder plug-ins, a unit flow and a scheduled one
		String strRunner = read(new File(dir, "runner-r1.txt"));
		// runner-r1.txt comes from the layout script; the XML starts at its first '<', and the
		// fixed console port 17801 is swapped for a free port.
		request(6003, strRunner.substring(strRunner.indexOf('<')).replace("value=\"17801\"", "value=\"" + freePort() + "\""));
		// Each plug-in archive holds the adapter.xml from the plug-in sources and the
		// broker-plugins jar found on the class path; FileInputStream throws if no such jar is
		// present, because jars() then returns "".
		for (String strPlugin : new String[] { "FolderIn", "FolderOut" }) {
			File zip = new File(dir, strPlugin + ".zip");
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			out.putNextEntry(new ZipEntry("adapter.xml"));
			copy(new FileInputStream("../stubs/broker-plugins/src/main/adapter/" + strPlugin + "/adapter.xml"), out);
			out.putNextEntry(new ZipEntry("folder-adapters.jar"));
			copy(new FileInputStream(jars("broker-plugins-")), out);
			out.close();
			// The request waits only 500 ms, since no answer is expected.
			server.request(A, 1004, "<plugin name=\"" + strPlugin + "\" fname=\"" + zip.getName() + "\" version=\"1.0\"/>",
					new File[] { zip }, 500);
			// 1004 gets no answer: unpacked once the agent has dropped its copy of the archive
			File adapter = new File(dir, "bin/runtime/adapter/" + strPlugin);
			// Waits up to 20 s until the jar has been unpacked and the agent's copy of the archive
			// is gone.
			for (long lEnd = System.currentTimeMillis() + 20000; (!new File(adapter, "folder-adapters.jar").exists()
					|| new File(adapter, zip.getName()).exists()) && System.currentTimeMillis() < lEnd;)
				Thread.sleep(100);
			// the stand-in keeps it; the agent, without it, asks for it (1033) to start a flow
			com.dravefen.util.FileUtils.deleteAll(adapter);
		}
		// The run time is set to the next whole minute at least 90 s ahead: at 10:15:40, adding 90
		// s gives 10:17:10, and zeroing the seconds gives 10:17:00. The date comes from the same
		// moment, so a schedule that crosses midnight gets the next day.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, 90);
		cal.set(Calendar.SECOND, 0);
		// Unit1 has no schedule and is started by the tests; Unit2 is scheduled and runs by
		// itself.
		request(8335, flow("Unit1", ""));
		request(8335, flow("Unit2", "<schedule><period>day</period><execute><time hour=\"" + cal.get(Calendar.HOUR_OF_DAY)
				+ "\" minute=\"" + cal.get(Calendar.MINUTE) + "\"/><condition><type>every</type><value>1</value></condition><when>"
				+ new SimpleDateFormat("yyyyMMdd").format(cal.getTime()) + "</when></execute></schedule>"));
		// The input and output folders are created after both flows are deployed.
		for (String strDir : new String[] { "in1", "out1", "in2", "out2" })
			new File(inst, strDir).mkdirs();
		// The file for the scheduled flow is put in place now, and d_ waits for it to appear in
		// out2.
		write(new File(inst, "in2/scheduled.xml"), "<s/>");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		agent.destroy();
		// the brokers the agent started from this home
		Process ps = new ProcessBuilder("ps", "-eo", "pid,args").start();
		// Every process whose arguments contain the temp folder path is one started from this
		// home; the first field of each trimmed ps line is its pid.
		String[] lines = new String(readAll(ps.getInputStream()), "UTF-8").split("\n");
		for (int x = 0; x < lines.length; x++)
			if (lines[x].indexOf(dir.getPath() + "/") > 0)
				new ProcessBuilder("kill", lines[x].trim().split(" ")[0]).start().waitFor();
		server.close();
	}

	@Test(timeout = 60000)
	public void a_cascStartsRunnerAndListsIt() throws Exception {
		// The casc script is fed on standard input, and END ends it.
		assertEquals(0, java("START RUNNER(r1);\nEND\n", "casc1.out", "com.dravefen.mi.agent.sc.AgentScriptMain", "-port", "" + port));
		// the runner announced itself to the agent, which told the server
		MIContent started = server.waitFor(A, 6313, 30000);
		assertNotNull(started);
		assertEquals("BRK-r1", started.getBody().getRootElement().getChild("broker").getAttributeValue("uid"));
		// the agent's polling (9001) and the runner's answers (9002) reach the server as run info
		MIContent runInfo = server.waitFor(A, 6318, 15000);
		assertNotNull(runInfo);
		assertEquals("BRK-r1", runInfo.getBody().getRootElement().getChild("broker").getAttributeValue("uid"));
		assertEquals(0, java("SHOW AGENT CONN LIST;\nSEND FILE FPATH(missing.xml);\nEND\n", "casc2.out", "com.dravefen.mi.agent.sc.AgentScriptMain", "-port", "" + port));
		String strOut = read(new File(dir, "casc2.out"));
		assertTrue(strOut.indexOf("NAME(r1)\n\tROLE(RUNNER)") > 0);
		// A missing file is reported as a message, not an error exit.
		assertTrue(strOut, strOut.indexOf("missing.xml cannot be found or used.\n") > 0);
		// END closes the link without an exception trace
		assertTrue(strOut, strOut.indexOf("Exception") < 0);
	}

	@Test(timeout = 60000)
	public void b_unitFlowFromServerMovesFile() throws Exception {
		String strBody = "<biz_flow name=\"Biz1\" version=\"1\"><broker name=\"r1\"><unit_flow name=\"Unit1\"/></broker></biz_flow>";
		// a failure in the agent comes back too
		MIContent reply = server.request(A, 8503, strBody.replace("\"r1\"", "\"zz\""), null, 20000);
		assertEquals(8504, reply.getHeader());
		assertEquals("RUNR00020", reply.getMsgCode());
		// a unit flow the server has not deployed: no BRX for it
		reply = server.request(A, 8503, strBody.replace("Unit1", "Nope"), null, 20000);
		assertEquals("BZFL00017", reply.getMsgCode());
		// BRX files are named runner_biz_unit.xml, so none must exist for the unit flow that was
		// refused.
		assertFalse(new File(inst, "brxs/r1_Biz1_Nope.xml").exists());
		reply = request(8503, strBody);
		assertEquals(8504, reply.getHeader());
		assertEquals("RUNNING", reply.getBody().getRootElement().getChild("biz_flow").getChild("broker").getChild("unit_flow")
				.getAttributeValue("status"));
		write(new File(inst, "in1/f.xml"), "<f/>");
		File out = new File(inst, "out1/f.xml");
		// Polls for up to 20 s for FolderOut to write the file that FolderIn picked up.
		for (long lEnd = System.currentTimeMillis() + 20000; !out.exists() && System.currentTimeMillis() < lEnd;)
			Thread.sleep(200);
		assertTrue("file not moved", out.exists());
		// The stop request 8513 is answered with 8514, and the unit flow's status becomes STOP.
		reply = request(8513, strBody);
		assertEquals(8514, reply.getHeader());
		assertEquals("STOP", reply.getBody().getRootElement().getChild("biz_flow").getChild("broker").getChild("unit_flow")
				.getAttributeValue("status"));
	}

	@Test(timeout = 60000)
	public void c_unitInvokerStartsAndStops() throws Exception {
		String[] args = { "com.dravefen.mi.agent.schedule.UnitInvoker", "-p", "" + port, "-b", "Biz1", "-u", "Unit1", "-r", "r1", "-a", "start" };
		assertEquals(0, java(null, "invoker.out", args));
		// The same arguments are reused, with only the final action changed from start to stop.
		args[args.length - 1] = "stop";
		assertEquals(0, java(null, "invoker.out", args));
		// a unit flow the runner does not have: the failure is logged in silent mode too
		assertEquals(0, java(null, "invoker.out", "com.dravefen.mi.agent.schedule.UnitInvoker", "-p", "" + port, "-b", "NoBiz", "-u", "U",
				"-r", "r1", "-l", "silent"));
		// The log file is named Biz_Unit.log under the test folder, because java() runs each tool
		// there.
		assertTrue(read(new File(dir, "unitinvoker_log/NoBiz_U.log")).indexOf("[Result]        : false") > 0);
		String strLog = read(new File(dir, "unitinvoker_log/Biz1_Unit1.log"));
		int nStart = strLog.indexOf("AI_RES_INVOKE_UNIT_FLOW(8509)\n[Role]          : ROLE_AGENT(203)\n[Result]        : true");
		assertTrue(strLog, nStart > 0);
		// The stop entry must come after the start entry in the same log.
		assertTrue(strLog, strLog.indexOf("AI_RES_STOP_INVOKE_UNIT_FLOW(8552)\n[Role]          : ROLE_AGENT(203)\n[Result]        : true") > nStart);
	}

	@Test(timeout = 150000)
	public void d_scheduledUnitFlowRunsOnTime() throws Exception {
		File out = new File(inst, "out2/scheduled.xml");
		// There is no deadline in the loop; the test timeout of 150 s covers the schedule, which
		// is set to run at most about 150 s after setUp.
		while (!out.exists())
			Thread.sleep(500);
	}

	@Test(timeout = 30000)
	public void e_shutdownAgentUnreachable() throws Exception {
		// no agent on the port: the stop did not happen
		assertEquals(1, java(null, "unreachable.out", "com.dravefen.mi.agent.cmd.CAShutdownMain", "-p", "" + freePort(), "-m", "normal",
				"-addr", "127.0.0.1"));
	}

	@Test(timeout = 30000)
	public void e_shutdownRefused() throws Exception {
		// an agent that answers the stop request with a refusal
		final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// The timeout makes accept end after 20 s if the tool never connects.
		ss.setSoTimeout(20000);
		Thread fake = new Thread() {
			public void run() {
				try {
					Socket s = ss.accept();
					DataInputStream in = new DataInputStream(s.getInputStream());
					MIContent request = new MIContent();
					// the tool's version notice (997) comes first
					do {
						// Every content is preceded by an int that is read and discarded; the loop
						// skips over any 997 content until the real request arrives.
						in.readInt();
						request.receive(in);
					} while (request.getHeader() == 997);
					// The reply header is the request's header plus one, and it carries a false
					// result and a refusal code for the tool to report.
					MIContent reply = MIContent.getBasicContent(request.getHeader() + 1, request.getContentUUID(), "cmd.shutdown", true);
					reply.setResult(false);
					reply.setMsgCode("PTCL00004");
					reply.setMsgObject("cmd.shutdown");
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					// Written before the content, matching the int the fake reads ahead of each
					// incoming one.
					out.writeInt(2);
					reply.send(out);
					out.flush();
					// Keeps the socket open for a while so the tool can read the reply before the
					// connection closes.
					Thread.sleep(2000);
					s.close();
				} catch (Exception e) {
				}
			}
		};
		// A daemon thread cannot keep the JVM running if accept is still waiting.
		fake.setDaemon(true);
		fake.start();
		assertEquals(1, java(null, "refused.out", "com.dravefen.mi.agent.cmd.CAShutdownMain", "-p", "" + ss.getLocalPort(), "-m", "normal",
				"-addr", "127.0.0.1"));
		assertTrue(read(new File(dir, "refused.out")).indexOf("Error: not authorized. cmd.shutdown") >= 0);
		ss.close();
	}

	@Test(timeout = 60000)
	public void f_shutdownStopsAgentAndTellsRunner() throws Exception {
		// With -f the tool reads the address and port from the agent's ia.xml instead of taking
		// them on the command line.
		assertEquals(0, java(null, "shutdown.out", "com.dravefen.mi.agent.cmd.CAShutdownMain", "-f",
				new File(dir, "data/conf/ia.xml").getPath(), "-m", "normal"));
		// The server must hear from the agent before it exits, and only then does the test wait
		// for the process to end.
		assertNotNull(server.waitFor(A, 5045, 10000));
		agent.waitFor();
		File log = new File(inst, "log/r1.log");
		// The runner writes the stop notice to its log; this polls for up to 10 s, and read()
		// returns "" while the log is missing.
		for (long lEnd = System.currentTimeMillis() + 10000; read(log).indexOf("Agent stopped.") < 0 && System.currentTimeMillis() < lEnd;)
			Thread.sleep(200);
		assertTrue(read(log).indexOf("Agent stopped.") > 0);
	}

	/**
	 * Waits up to 40 s for an answer, then fails with the reply's message code and text unless the
	 * result is true.
	 */
	private static MIContent request(int nHeader, String strXml) throws Exception {
		MIContent reply = server.request(A, nHeader, strXml, null, 40000);
		assertNotNull("no answer to " + nHeader, reply);
		assertTrue(reply.getMsgCode() + " " + reply.getMessage(), reply.getResult());
		return reply;
	}

	/** A unit flow of r1 that moves each file from in<n> to out<n>, n the last digit of its name. */
	private static String flow(String strUnit, String strSchedule) {
		// Only the last character is used: Unit1 gives Biz1, BIZ-1, T-IN1 and the folders in1 and
		// out1, so unit names must end in a single digit.
		String n = strUnit.substring(strUnit.length() - 1);
		return "<biz_flow uid=\"BIZ-" + n + "\" name=\"Biz" + n + "\" version=\"1\"><broker uid=\"BRK-r1\" name=\"r1\">"
				+ "<unit_flow uid=\"UNIT-" + n + "\" name=\"" + strUnit + "\" entry_point=\"true\" error_policy=\"STOP\" thread_count=\"1\" "
				+ "run_type=\"ONLINE\" poll_time=\"500\" process_mode=\"BRKR\">" + strSchedule
				+ "<task uid=\"T-IN" + n + "\" name=\"in\" plugin=\"FolderIn\" version=\"1.0\"><property_group name=\"basic\">"
				+ "<property name=\"folder\">" + inst + "/in" + n + "</property></property_group>"
				+ "<links><link target=\"out\" task_uid=\"T-OUT" + n + "\" outbound=\"no\"/></links></task>"
				+ "<task uid=\"T-OUT" + n + "\" name=\"out\" plugin=\"FolderOut\" version=\"1.0\"><property_group name=\"basic\">"
				+ "<property name=\"folder\">" + inst + "/out" + n + "</property></property_group><links/></task></unit_flow></broker></biz_flow>";
	}

	/** Runs a tool's main class on the test class path in the test's folder; returns its exit code. */
	private static int java(String strInput, String strOut, String... args) throws Exception {
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		// English messages are forced so the output texts checked in the tests match.
		cmd[1] = "-Duser.language=en";
		cmd[2] = "-cp";
		cmd[3] = CP;
		System.arraycopy(args, 0, cmd, 4, args.length);
		return run(new ProcessBuilder(cmd), strInput, strOut);
	}

	private static int run(ProcessBuilder pb, String strInput, String strOut) throws Exception {
		// Every tool runs in dir, with stderr merged into stdout and appended to the named file,
		// so repeated runs such as those writing invoker.out accumulate in one file.
		Process p = pb.directory(dir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, strOut))).start();
		if (strInput != null)
			p.getOutputStream().write(strInput.getBytes("UTF-8"));
		// Standard input is closed even when no input is given, so a tool that reads it gets end
		// of stream instead of blocking.
		p.getOutputStream().close();
		return p.waitFor();
	}

	/**
	 * Takes space-separated prefixes; otherwise it works like the installer test's version,
	 * joining with ':' and adding each jar at most once.
	 */
	private static String jars(String strPrefixes) {
		StringBuilder buf = new StringBuilder();
		for (String strJar : CP.split(File.pathSeparator))
			for (String strPrefix : strPrefixes.split(" "))
				if (strJar.endsWith(".jar") && new File(strJar).getName().startsWith(strPrefix)) {
					buf.append(buf.length() == 0 ? "" : ":").append(strJar);
					break;
				}
		return buf.toString();
	}

	private static int freePort() throws Exception {
		ServerSocket ss = new ServerSocket(0);
		int n = ss.getLocalPort();
		ss.close();
		return n;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		out.write(readAll(in));
		in.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads until read() returns -1 at end of stream.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	private static String read(File file) throws Exception {
		// A file that does not exist yet reads as "", so the polling loops over logs and outputs
		// do not throw.
		return file.exists() ? new String(readAll(new FileInputStream(file)), "UTF-8") : "";
	}

	private static void write(File file, String str) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(str.getBytes("UTF-8"));
		out.close();
	}
}
