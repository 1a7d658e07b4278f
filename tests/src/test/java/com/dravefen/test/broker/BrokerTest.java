/*
 * Runs a real broker process from start to finish. A class-level setup lays out a broker home and
 * data folder in a temporary folder, adds a second flow built to fail, and starts the broker, and
 * all tests share that process. The tests run in name order because each builds on the state left
 * by the one before: a and c use the running broker, b lists it, d stops it, e starts it twice,
 * and f and g each shut it down, change a file and start it again. The helpers launch scripts with
 * CA_BIN and CA_DATA set, wait for the console port, send one console command at a time and move
 * input files into place.
 */
package com.dravefen.test.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * A broker home laid out by scripts/broker-home.sh from the built jars and the stand-in plug-ins,
 * a broker started with its irstart.sh on a free console port, driven through its console, listed
 * with -list and stopped with irstop.sh (ShutdownForName).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrokerTest {

    /**
     * One folder serves the whole class, because the broker home has to outlive each single test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static File caBin, caData, inst;
    static int port;
    /**
     * Reassigned on every startBroker call, so later waits and the final kill act on the latest
     * process.
     */
    static Process broker;

    @BeforeClass
    public static void layOutHomeAndStartBroker() throws Exception {
        caBin = new File(tmp.getRoot(), "bin");
        caData = new File(tmp.getRoot(), "data");
        // Binds port 0 to learn a free port and closes the socket at once, so the broker can take
        // that port.
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();

        // the libraries and, of this project's jars, only those the broker and its plug-ins are made of
        StringBuilder jars = new StringBuilder();
        // Library jars on the test class path always pass; jars from this project's build pass
        // only when they are one of the listed 5.1 artifacts.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            boolean ours = entry.contains("/com/dravefen/mi/") || entry.contains("/target/");
            if (entry.endsWith(".jar") && (!ours || new File(entry).getName()
                    .matches("(runtime|broker|iastarter|common|ilink|broker-plugins)-5\\.1\\.jar"))) {
                // Joined with ':' rather than File.pathSeparator, which gives the bash script a
                // Unix-style class path.
                jars.append(jars.length() == 0 ? "" : ":").append(entry);
            }
        }
        // The script receives the bin folder, the data folder, the broker name r1 and the console
        // port, and it gets the class path through BROKER_CP.
        ProcessBuilder layout = new ProcessBuilder("bash", new File("../scripts/broker-home.sh").getAbsolutePath(),
                caBin.getPath(), caData.getPath(), "r1", String.valueOf(port));
        layout.environment().put("BROKER_CP", jars.toString());
        // run waits at most 60 seconds and throws on timeout; exit code 0 means the home was laid
        // out.
        assertEquals(0, run(layout, 60).exitValue());

        inst = new File(caData, "runtime/instance/r1");
        // a ONCE flow whose output folder cannot be made (a file stands in its way)
        String brx = new String(Files.readAllBytes(new File(inst, "brxs/r1_Biz1_Unit1.xml").toPath()), "UTF-8")
                .replace("name=\"Unit1\"", "name=\"Fail\"").replace("ONLINE", "ONCE")
                .replace(inst + "/in<", inst + "/in2<").replace(inst + "/out<", inst + "/blocker/out<");
        // The replacements include the closing '<', so only the values ending exactly in in or out
        // change; the result is a ONCE flow named Fail that reads in2 and writes under
        // blocker/out.
        Files.write(new File(inst, "brxs/r1_Biz1_Fail.xml").toPath(), brx.getBytes("UTF-8"));
        // c_failingTaskRollsBackAndKeepsTheFile relies on this file to make the Fail flow's write
        // fail.
        new File(inst, "blocker").createNewFile();

        startBroker("-name", "r1");
    }

    /**
     * Starts irstart.sh with its output in broker.out, then tries the console port every 200 ms
     * for up to 30 seconds; it fails early if the process exits before the port opens.
     */
    static void startBroker(String... args) throws Exception {
        broker = irscript("irstart.sh", args).redirectErrorStream(true)
                .redirectOutput(new File(tmp.getRoot(), "broker.out")).start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                // A successful connect and close counts as ready; a refused connection lands in
                // the catch.
                new Socket("127.0.0.1", port).close();
                break;
            } catch (Exception e) {
                assertTrue("console port not open", System.currentTimeMillis() < end && broker.isAlive());
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void killBroker() {
        // Also ends a broker left running by a test that failed before stopping it.
        if (broker != null) broker.destroyForcibly();
    }

    /**
     * Builds the command for a script under runtime/bin of the laid-out home and passes the home
     * as CA_BIN and CA_DATA in the environment.
     */
    static ProcessBuilder irscript(String script, String... args) {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(caBin, "runtime/bin/" + script).getPath());
        for (String a : args) cmd.add(a);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        Map<String, String> env = pb.environment();
        env.put("CA_BIN", caBin.getPath());
        env.put("CA_DATA", caData.getPath());
        return pb;
    }

    static Process run(ProcessBuilder pb, int seconds) throws Exception {
        // Every run overwrites run.out, which b_listReportsTheBrokerRunning reads right after its
        // run.
        Process p = pb.redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "run.out")).start();
        // On timeout the process is killed and the test fails, so a hanging script cannot block
        // the suite.
        if (!p.waitFor(seconds, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("timed out: " + pb.command());
        }
        return p;
    }

    /** Sends one console command and returns the reply up to the next prompt. */
    static String console(String command) throws Exception {
        // Opens a fresh connection for each command and closes it in finally.
        Socket s = new Socket("127.0.0.1", port);
        try {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            // The first prompt arrives before any command, so it is read and thrown away.
            readToPrompt(in);
            Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            out.write(command + "\n");
            out.flush();
            String reply = readToPrompt(in);
            // Sends exit after the reply so the broker ends the console session.
            out.write("exit\n");
            out.flush();
            return reply;
        } finally {
            s.close();
        }
    }

    static String readToPrompt(BufferedReader in) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Reads one character at a time until the text ends with the prompt r1>; end of stream
        // returns what has arrived, and 10 silent seconds throw through the socket timeout set in
        // console.
        while (!sb.toString().endsWith("r1>")) {
            int c = in.read();
            if (c < 0) break;
            sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * Writes the file outside the watched folder and renames it in, so the broker never sees a
     * half-written file; the rename needs both folders on one file system.
     */
    static void drop(String folder, String name, String text) throws Exception {
        File staged = new File(tmp.getRoot(), name);
        Files.write(staged.toPath(), text.getBytes("UTF-8"));
        File dir = new File(inst, folder);
        dir.mkdirs();
        assertTrue(staged.renameTo(new File(dir, name)));
    }

    @Test
    public void a_flowStartedFromConsoleMovesFileToOutFolder() throws Exception {
        assertTrue(console("start Biz1@Unit1").contains("Biz1@Unit1 Successful start flow"));
        // Dropped after the start, because this flow is ONLINE and keeps watching the in folder.
        drop("in", "o1.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><order id=\"7\"><item>apple</item></order>");

        File moved = new File(inst, "out/o1.xml");
        // Waits up to 20 seconds; if the file never appears, the read below throws.
        long end = System.currentTimeMillis() + 20000;
        while (!moved.exists() && System.currentTimeMillis() < end) Thread.sleep(200);
        // The parser rewrites the output, with a newline after each tag and each text, so it is
        // not a byte-for-byte copy of the input.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<order id=\"7\">\n<item>\napple\n</item>\n</order>\n",
                new String(Files.readAllBytes(moved.toPath()), "UTF-8"));
        // the input is deleted when its task commits, after the output task's rename
        end = System.currentTimeMillis() + 20000;
        while (new File(inst, "in").list().length > 0 && System.currentTimeMillis() < end) Thread.sleep(200);
        // The in folder must end up empty, which shows the input task committed.
        assertEquals(0, new File(inst, "in").list().length);
    }

    @Test
    public void b_listReportsTheBrokerRunning() throws Exception {
        // -list runs as a separate process that exits; its output lands in run.out.
        Process list = run(irscript("irstart.sh", "-list"), 30);
        assertEquals(0, list.exitValue());
        String out = new String(Files.readAllBytes(new File(tmp.getRoot(), "run.out").toPath()), "UTF-8");
        // (?s) lets .* span lines; one row must show r1, the console port and RUNNING.
        assertTrue(out, out.matches("(?s).*r1\\s+" + port + "\\s+RUNNING.*"));
    }

    @Test
    public void c_failingTaskRollsBackAndKeepsTheFile() throws Exception {
        // Dropped before the start, because the Fail flow runs once over what is already there.
        drop("in2", "f1.xml", "<a/>");
        assertTrue(console("start Biz1@Fail").contains("Biz1@Fail Successful start flow"));
        // Waits up to 20 seconds for the flow to leave the flow list, which means it has finished.
        long end = System.currentTimeMillis() + 20000;
        while (console("list flow").contains("Biz1@Fail") && System.currentTimeMillis() < end) Thread.sleep(200);

        String errors = new String(Files.readAllBytes(new File(inst, "log/error/r1.err").toPath()), "UTF-8");
        // The error log names the flow, the failure and the file.
        assertTrue(errors, errors.contains("Biz1.Fail- FLOW FINISHED WITH ERROR: Cannot write f1.xml"));
        assertTrue(new File(inst, "in2/f1.xml").exists());
        // Rolled back: the input stays in in2, and nothing reaches blocker/out.
        assertFalse(new File(inst, "blocker/out/f1.xml").exists());
    }

    @Test
    public void d_shutdownForNameStopsTheBroker() throws Exception {
        // irstop.sh must succeed for r1, and then the broker process itself must end within 30
        // seconds.
        assertEquals(0, run(irscript("irstop.sh", "r1"), 30).exitValue());
        assertTrue(broker.waitFor(30, TimeUnit.SECONDS));
    }

    @Test
    public void e_haShutdownKeepsOnlineFlowsForTheHaRestart() throws Exception {
        // -flow starts Biz1@Unit1 together with the broker.
        startBroker("-name", "r1", "-flow", "Biz1@Unit1");
        // Fail is started too and waited out below, so the flow list saved at shutdown shows that
        // a finished ONCE flow is not kept.
        console("start Biz1@Fail");
        // One 20-second deadline covers both waits below.
        long end = System.currentTimeMillis() + 20000;
        while (!console("list flow").matches("(?s).*Biz1@Unit1\\s+RUNNING.*") && System.currentTimeMillis() < end) Thread.sleep(200);
        while (console("list flow").contains("Biz1@Fail") && System.currentTimeMillis() < end) Thread.sleep(200);
        console("hashutdown");
        assertTrue(broker.waitFor(30, TimeUnit.SECONDS));
        String flowlist = new String(Files.readAllBytes(new File(inst, "conf/flowlist.xml").toPath()), "UTF-8");
        // The saved list keeps the ONLINE flow and has no trace of Fail.
        assertTrue(flowlist, flowlist.contains("<flow biz-key=\"Biz1\" unit-key=\"Unit1\"/>") && !flowlist.contains("Fail"));

        // -ha starts from that saved list, so Unit1 must run without being named.
        startBroker("-name", "r1", "-ha");
        end = System.currentTimeMillis() + 20000;
        while (!console("list flow").matches("(?s).*Biz1@Unit1\\s+RUNNING.*")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    @Test
    public void f_brokerStartsWithoutLanguageAndCountry() throws Exception {
        // Begins with the broker that e_haShutdownKeepsOnlineFlowsForTheHaRestart left running.
        console("shutdown");
        assertTrue(broker.waitFor(30, TimeUnit.SECONDS));
        File conf = new File(inst, "conf/irconfig.xml");
        String xml = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
        // The replace matches both attributes only in this exact order and spacing; otherwise the
        // file stays unchanged.
        Files.write(conf.toPath(), xml.replace(" language=\"en\" country=\"US\"", "").getBytes("UTF-8"));

        startBroker("-name", "r1");
        assertTrue(console("start Biz1@Unit1").contains("Biz1@Unit1 Successful start flow"));
    }

    @Test
    public void g_parserNamedInTheJarsXmlIsRegistered() throws Exception {
        console("shutdown");
        assertTrue(broker.waitFor(30, TimeUnit.SECONDS));
        // the parser jar without its manifest entry: parser.xml names the class, the jar's pom.xml comes after it
        File jar = new File(caBin, "runtime/parser/xml-parser.jar");
        File staged = new File(tmp.getRoot(), "xml-parser.jar");
        ZipFile from = new ZipFile(jar);
        ZipOutputStream to = new ZipOutputStream(new FileOutputStream(staged));
        // parser.xml is written as the first entry, ahead of the copied ones.
        to.putNextEntry(new ZipEntry("parser.xml"));
        to.write("<parser><classname>com.dravefen.stub.broker.XmlMessageParser</classname></parser>".getBytes("UTF-8"));
        for (Enumeration e = from.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            // Only the manifest is left out, so the broker has to find the parser class through
            // parser.xml.
            if (entry.getName().equals("META-INF/MANIFEST.MF")) continue;
            to.putNextEntry(new ZipEntry(entry.getName()));
            InputStream in = from.getInputStream(entry);
            // Copies byte by byte; each entry is closed by the next putNextEntry or by close.
            for (int c = in.read(); c >= 0; c = in.read()) to.write(c);
            in.close();
        }
        to.close();
        from.close();
        // Replaces the jar with a single rename, after both zip files are closed.
        assertTrue(staged.renameTo(jar));

        startBroker("-name", "r1");
        // The parser registered from parser.xml shows in the console's parser list.
        assertTrue(console("list parser").contains(" XML"));
    }
}
