package com.dravefen.test.agent;

import com.dravefen.stub.miserver.MIServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * An agent home laid out by scripts/agent-home.sh from the jars of the test class path, the MI
 * server stand-in on a free port, and the agent started by its bin/agent.sh (Startup).
 */
class AgentFixture {
	final File dir;
	final File bin;
	final File data;
	final int agentPort;
	final MIServer server;
	final String name;
	/**
	 * Every Process that start launched, in launch order; its size numbers the agent-N.out files,
	 * and stop destroys each one.
	 */
	private final List processes = new ArrayList();

	AgentFixture(String strName) throws Exception {
		name = strName;
		// createTempFile gives a unique name under target (relative to the working directory);
		// that file is deleted at once and a folder is made under the same name.
		dir = File.createTempFile("agent", "", new File("target")).getAbsoluteFile();
		dir.delete();
		dir.mkdirs();
		bin = new File(dir, "bin");
		data = new File(dir, "data");
		// Port 0 lets the system pick a free port; the socket is closed again so the agent can
		// bind the port once it starts.
		ServerSocket ss = new ServerSocket(0);
		agentPort = ss.getLocalPort();
		ss.close();
		server = new MIServer(InetAddress.getByName("127.0.0.1"), 0);

		ProcessBuilder pb = new ProcessBuilder("bash", new File("../scripts/agent-home.sh").getAbsolutePath(), bin.getPath(),
				data.getPath(), String.valueOf(agentPort), String.valueOf(server.getPort()), name);
		pb.directory(dir);
		// AGENT_CP and BROKER_CP are colon-joined jar paths taken from this JVM's own class path
		// and chosen by file-name prefix (see jars).
		pb.environment().put("AGENT_CP", jars(new String[] { "agent-", "common-", "ilink-5", "log4j-", "jdom-", "jug-",
				"commons-lang-", "concurrent-", "jta-", "jms-api-", "xercesImpl-", "wrapper-" }));
		pb.environment().put("BROKER_CP", jars(new String[] { "runtime-", "broker-", "iastarter-", "wrapper-", "common-",
				"ilink-5", "log4j-", "jdom-", "jug-", "commons-lang-", "commons-cli-1.2", "concurrent-", "jta-", "jms-api-",
				"xercesImpl-" }));
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File(dir, "layout.out"));
		// A non-zero exit of the layout script stops the fixture; the script's combined output
		// stays in layout.out.
		if (pb.start().waitFor() != 0)
			throw new IOException("layout failed, see " + dir + "/layout.out");
		// reconnect at once in the tests (ia.xml's longInterval is in minutes)
		File ia = new File(data, "conf/ia.xml");
		// The literal text must match ia.xml as laid out; if it does not, the file is written back
		// unchanged.
		write(ia, read(ia).replace("name=\"longInterval\" value=\"1\"", "name=\"longInterval\" value=\"0\""));
		// This runs after the edit, so the server is given the record with longInterval 0.
		server.addAgent(record());
	}

	/** The agent record of the home, as the stand-in is given it. */
	Element record() throws Exception {
		// JDOM's clone gives a copy detached from its parsed document, so the element can be
		// handed on alone.
		return (Element)new SAXBuilder().build(new File(data, "conf/ia.xml")).getRootElement().clone();
	}

	/** Starts bin/agent.sh of this home; the output goes to agent-N.out. */
	Process start() throws IOException {
		return start(null, null);
	}

	/** linkHome: LINK_HOME; strJavaOptions: system properties the JVM takes from JAVA_TOOL_OPTIONS. */
	Process start(File linkHome, String strJavaOptions) throws IOException {
		// The script is at bin/bin/agent.sh, because bin is itself the home's bin folder.
		ProcessBuilder pb = new ProcessBuilder(new File(bin, "bin/agent.sh").getAbsolutePath());
		if (linkHome != null)
			pb.environment().put("LINK_HOME", linkHome.getAbsolutePath());
		if (strJavaOptions != null)
			pb.environment().put("JAVA_TOOL_OPTIONS", strJavaOptions);
		pb.directory(dir);
		pb.environment().put("CA_BIN", bin.getAbsolutePath());
		pb.environment().put("CA_DATA", data.getAbsolutePath());
		pb.redirectErrorStream(true);
		// The first agent started writes agent-0.out, the next writes agent-1.out, and so on.
		pb.redirectOutput(new File(dir, "agent-" + processes.size() + ".out"));
		Process p = pb.start();
		processes.add(p);
		return p;
	}

	boolean waitOnline(long lTimeout) throws InterruptedException {
		long lEnd = System.currentTimeMillis() + lTimeout;
		while (!server.isOnline(name) && System.currentTimeMillis() < lEnd)
			Thread.sleep(100);
		// The state is checked once more after the loop, so an agent that connects right at the
		// deadline still counts as online.
		return server.isOnline(name);
	}

	/** The processes (pid and command line) that run from this home, one a line. */
	String processes() throws IOException {
		Process ps = new ProcessBuilder("ps", "-eo", "pid,args").start();
		BufferedReader in = new BufferedReader(new InputStreamReader(ps.getInputStream()));
		StringBuffer buf = new StringBuffer();
		String strLine;
		while ((strLine = in.readLine()) != null)
			if (strLine.indexOf(dir.getAbsolutePath() + "/") > 0)
				buf.append(strLine.trim()).append('\n');
		return buf.toString();
	}

	/** Ends the agents this fixture started and the processes (brokers) they started in its home. */
	void stop() throws Exception {
		for (int x = 0; x < processes.size(); x++)
			((Process)processes.get(x)).destroy();
		// Only lines that name this home are killed. Splitting an empty listing gives one empty
		// string, which the length check skips. After the trim, the first blank-separated token of
		// each line is the pid.
		String[] lines = processes().split("\n");
		for (int x = 0; x < lines.length; x++)
			if (lines[x].length() > 0)
				new ProcessBuilder("kill", lines[x].split(" ")[0]).start().waitFor();
		server.close();
	}

	static String jars(String[] prefixes) {
		StringBuffer buf = new StringBuffer();
		String[] cp = System.getProperty("java.class.path").split(File.pathSeparator);
		for (int x = 0; x < cp.length; x++)
			for (int y = 0; y < prefixes.length; y++)
				if (new File(cp[x]).getName().startsWith(prefixes[y]) && cp[x].endsWith(".jar")) {
					buf.append(buf.length() == 0 ? "" : ":").append(cp[x]);
					break;
				}
		return buf.toString();
	}

	static String read(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		// The buffer is sized to the file's current length and decoded as UTF-8.
		byte[] buf = new byte[(int)file.length()];
		in.read(buf);
		in.close();
		return new String(buf, "UTF-8");
	}

	static void write(File file, String str) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		// The file is overwritten, not appended to.
		out.write(str.getBytes("UTF-8"));
		out.close();
	}
}
