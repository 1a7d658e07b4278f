package com.dravefen.test.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dravefen.stub.miserver.MIServer;
import com.zerog.ia.api.pub.IAHost;

import org.jdom.input.SAXBuilder;

/**
 * The MI server's and the agent's installers run in console mode in the InstallAnywhere stand-in,
 * fed from a script of answers, with the Oracle driver stand-in laid down in the install folder.
 */
public class InstallSequencesTest
{
    private static final File DIST = new File("../011_install/src/main/dist");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ClassLoader contextLoader;
    private Locale locale;
    private IAHost host;
    private String output;
    private MIServer server;
    private Process agent;

    @Before
    public void save()
    {
        contextLoader = Thread.currentThread().getContextClassLoader();
        locale = Locale.getDefault();
    }

    @After
    public void restore()
    {
        // the database steps leave their driver loader as the context loader and set the locale
        Thread.currentThread().setContextClassLoader(contextLoader);
        Locale.setDefault(locale);
        if (agent != null)
            agent.destroy();
        if (server != null)
            server.close();
    }

    private int run(String project, String... answers) throws Exception
    {
        host = new IAHost(new File(DIST, project));
        host.setVariable("INSTALLER_LOCALE", "en");
        StringBuilder in = new StringBuilder();
        for (String answer : answers)
            in.append(answer).append('\n');
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int code = host.runConsole(new ByteArrayInputStream(in.toString().getBytes()), new PrintStream(out, true));
        output = out.toString();
        return code;
    }

    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static int count(String text, String part)
    {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
            n++;
        return n;
    }

    /**
     * MI server: wrong heap and port entries are asked again; the DBMS follows the server's
     * version (9.x chosen, a 10g server answers), and table creation connects for 10.x too.
     */
    @Test
    public void miServerSequenceWritesImXmlWrapperConfAndScript() throws Exception
    {
        File dir = tmp.newFolder("im");
        assertEquals(0, run("installer-im.properties", dir.getPath(),
            "MI_HOME", "abc", "64", "", "MI server",            // home variable, heap (wrong, then 64), max heap, service name
            "2", "ORCL", "", "x", "1521", "mi", "mi", "2",      // 9.x, SID, address, port (wrong, then 1521), user, password, 10 connections
            "ORCL",                                             // TNS name
            "2", "", "9001"));                                  // Korean, bind address, bind port
        assertEquals(1, count(output, "The initial heap size must be a number."));
        assertEquals(1, count(output, "The port must be a number."));
        assertEquals("MI server", host.getVariable("SERVICE_NAME"));
        assertEquals("ORACLE 10.x", host.getVariable("DB_DBMS"));
        assertEquals("true", host.getVariable("CRT_DB_TABLE"));
        assertEquals("ORCL", host.getVariable("DB_TNS_NAME"));

        String im = read(new File(dir, "conf/im.xml"));
        assertTrue(im, im.contains("<lang>ko</lang>"));
        assertTrue(im, im.contains("<address>localhost</address>"));
        assertTrue(im, im.contains("<port>9001</port>"));
        assertTrue(im, im.contains("<pool_name>ORACLE 10.x</pool_name>"));
        assertTrue(im, im.contains("<driver>oracle.jdbc.driver.OracleDriver</driver>"));
        assertTrue(im, im.contains("<url>jdbc:oracle:thin:@localhost:1521:ORCL</url>"));
        assertTrue(im, im.contains("<uid>mi</uid>"));
        assertTrue(im, im.contains("<max_conn>10</max_conn>"));
        String conf = read(new File(dir, "conf/wrapper.conf"));
        assertTrue(conf, conf.contains("wrapper.java.mainclass=com.dravefen.mi.server.Startup\n"));
        assertTrue(conf, conf.contains("wrapper.java.classpath.2=%MI_HOME%/lib/start/imstarter.jar\n"));
        assertTrue(conf, conf.contains("wrapper.java.additional.1=-DIM_HOME=%MI_HOME%\n"));
        assertTrue(conf, conf.contains("wrapper.java.initmemory=64\n"));
        assertTrue(conf, conf.contains("wrapper.java.maxmemory=512\n"));
        String script = read(new File(dir, "bin/im.sh"));
        assertTrue(script, script.contains("cd \"$MI_HOME\""));
        assertFalse(script, script.contains("IM_HOME"));
    }

    /** A refused login (wrong password) not retried leaves table creation off, and the settings are still written. */
    @Test
    public void refusedDatabaseLoginLeavesTableCreationOff() throws Exception
    {
        File dir = tmp.newFolder("im");
        assertEquals(0, run("installer-im.properties", dir.getPath(),
            "", "", "", "",
            "1", "ORCL", "", "", "mi", "wrong", "", "n",       // 8.x ... wrong password, do not retry
            "",                                                 // no TNS name: no tables
            "", "", ""));
        assertTrue(output, output.contains("ORA-01017"));
        assertEquals("false", host.getVariable("CRT_DB_TABLE"));
        assertEquals(null, host.getVariable("DB_TNS_NAME"));
        assertTrue(read(new File(dir, "conf/im.xml")).contains("<pwd>wrong</pwd>"));
    }

    /**
     * Control Agent: a reserved variable name, empty required entries and a port that is not a
     * number are asked again; ia.xml carries the name and password entered.
     */
    @Test
    public void agentSequenceWritesIaXmlWrapperConfAndScripts() throws Exception
    {
        File dir = tmp.newFolder("ca");
        File data = new File(tmp.getRoot(), "cadata");
        assertEquals(0, run("installer-ca.properties", dir.getPath(),
            "CA_BIN", "", "",                                   // program variable (reserved, then AGENT_BIN), data variable
            data.getPath(),
            "", "127.0.0.1", "", "", "", "agent1", "pw1", "x", "18992", "",  // IM address (empty, then set), port, bind, name (empty, then set), password, listen port (wrong, then set), English
            "", "", "", "", "3", "agent service",               // heaps, timeout, delay, failed restarts (3 -> 10), service name
            "48", ""));                                         // broker heaps
        assertEquals(1, count(output, "The environment variable CA_BIN already exists."));
        assertEquals(2, count(output, "MI server address: "));
        assertEquals(2, count(output, "Agent name: "));
        assertEquals(1, count(output, "The listen port must be a number."));
        assertEquals("agent service", host.getVariable("SERVICE_NAME"));

        String ia = read(new File(data, "conf/ia.xml"));
        assertTrue(ia, ia.contains(" host_address=\"localhost\" name=\"agent1\" pwd=\"pw1\" port=\"18992\" language=\"en\""));
        assertTrue(ia, ia.contains("<property name=\"address\" value=\"127.0.0.1\" />"));
        assertTrue(ia, ia.contains("<property name=\"port\" value=\"8991\" />"));
        String conf = read(new File(dir, "bin/wrapper.conf"));
        assertTrue(conf, conf.contains("wrapper.java.mainclass=com.dravefen.mi.agent.Startup\n"));
        assertTrue(conf, conf.contains("wrapper.java.classpath.2=%AGENT_BIN%/lib/start/iastarter.jar\n"));
        assertTrue(conf, conf.contains("wrapper.java.additional.1=-DCA_BIN=%AGENT_BIN%\n"));
        assertTrue(conf, conf.contains("wrapper.java.additional.2=-DCA_DATA=%AGENT_DATA%\n"));
        assertTrue(conf, conf.contains("wrapper.java.maxmemory=256\n"));
        assertTrue(conf, conf.contains("wrapper.max_failed_invocations=10\n"));
        String irstart = read(new File(dir, "runtime/bin/irstart.sh"));
        assertTrue(irstart, irstart.contains("-Xms48m -Xmx512m"));
        assertTrue(irstart, irstart.contains("-Dmi.runtime.bin=\"$AGENT_BIN/runtime\" -Dmi.runtime.data=\"$AGENT_DATA/runtime\""));
        assertFalse(irstart, irstart.contains("CA_BIN") || irstart.contains("CA_DATA") || irstart.contains("IR_"));
        String agent = read(new File(dir, "bin/agent.sh"));
        assertTrue(agent, agent.contains("-cp \"$AGENT_BIN/lib/start/wrapper.jar:$AGENT_BIN/lib/start/iastarter.jar\""));
        assertFalse(agent, agent.contains("CA_BIN"));
    }

    /**
     * An agent home laid out by scripts/agent-home.sh, installed over by the agent's installer,
     * starts with bin/agent.sh from the installer's variables and logs in to the MI server
     * stand-in with the record (ia.xml) the installer wrote.
     */
    @Test
    public void installedAgentLogsInToTheMIServer() throws Exception
    {
        File bin = tmp.newFolder("agent");
        File data = new File(tmp.getRoot(), "agentdata");
        ServerSocket free = new ServerSocket(0);
        int agentPort = free.getLocalPort();
        free.close();
        server = new MIServer(InetAddress.getByName("127.0.0.1"), 0);
        ProcessBuilder layout = new ProcessBuilder("bash", new File("../scripts/agent-home.sh").getAbsolutePath(),
            bin.getPath(), data.getPath(), String.valueOf(agentPort), String.valueOf(server.getPort()));
        layout.environment().put("AGENT_CP", jars("agent-", "common-", "ilink-5", "log4j-", "jdom-", "jug-",
            "commons-lang-", "concurrent-", "jta-", "jms-api-", "xercesImpl-", "wrapper-"));
        layout.environment().put("BROKER_CP", jars("runtime-", "broker-", "iastarter-", "wrapper-", "common-", "ilink-5",
            "log4j-", "jdom-", "jug-", "commons-lang-", "commons-cli-1.2", "concurrent-", "jta-", "jms-api-", "xercesImpl-"));
        layout.redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "layout.out"));
        assertEquals(0, layout.start().waitFor());

        assertEquals(0, run("installer-ca.properties", bin.getPath(), "", "", data.getPath(),
            "127.0.0.1", String.valueOf(server.getPort()), "127.0.0.1", "agent9", "pw9", String.valueOf(agentPort), "",
            "", "", "", "", "", "", "", ""));
        server.addAgent((org.jdom.Element) new SAXBuilder().build(new File(data, "conf/ia.xml")).getRootElement().clone());

        ProcessBuilder start = new ProcessBuilder(new File(bin, "bin/agent.sh").getAbsolutePath());
        start.environment().remove("CA_BIN");
        start.environment().remove("CA_DATA");
        start.environment().put((String) host.getVariable("CA_BIN_ENV"), bin.getPath());
        start.environment().put((String) host.getVariable("CA_DATA_ENV"), data.getPath());
        // with an ILink home given, Startup does not first add one to wrapper.conf and restart
        start.environment().put("LINK_HOME", tmp.getRoot().getPath());
        start.directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "agent.out"));
        agent = start.start();
        long end = System.currentTimeMillis() + 30000;
        while (!server.isOnline("agent9") && agent.isAlive() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertTrue(read(new File(tmp.getRoot(), "agent.out")), server.isOnline("agent9"));
    }

    private static String jars(String... prefixes)
    {
        StringBuilder cp = new StringBuilder();
        for (String jar : System.getProperty("java.class.path").split(File.pathSeparator))
            for (String prefix : prefixes)
                if (new File(jar).getName().startsWith(prefix) && jar.endsWith(".jar")) {
                    cp.append(cp.length() == 0 ? "" : ":").append(jar);
                    break;
                }
        return cp.toString();
    }
}
